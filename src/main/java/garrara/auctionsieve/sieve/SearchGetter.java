/*
 * Describes one saved keyword search and turns it into result-page URLs for an auction site's
 * search. Public fields hold the search settings, which the owning sieve fills in when it loads
 * them. calculateTheURLPrefix must run before getURL: it builds everything except the record
 * offset, and getURL then appends the offset for each page. getFullSearchTerm shapes the typed
 * words according to the chosen match type and appends any excluded words.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.util.NetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SearchGetter implements Getter
{
    /**
     * The position of each label matters: getSearchTermType maps index 0, 1 and 2 to search
     * options 1, 2 and 3, and saved sieves store the label text itself.
     */
    public static String[] searchTermTypes = {"All of these words",
					      "Any of these words",
					      "Exact phrase"};

    public String searchTerm = "";
    public String searchTermType = searchTermTypes[0];
    public boolean includeDescription;
    public String excludeWords = "";

    public EbaySite ebaySite = EbaySite.defaultEbaySite;
    public boolean useStoresInstead;
    public ArrayList categories = new ArrayList();
    public String minPrice = "";
    public String maxPrice = "";

    public boolean onlyPayPal;
    public boolean onlyBIN;
    public boolean quantityGreaterThanOne;

    /**
     * Built by calculateTheURLPrefix and ending in "&sorecordstoskip=", so getURL only has to add
     * a number.
     */
    private String urlPrefix;

    public String locatedIn = "";
    public String availableTo = "";

    /**
     * Any label that is not one of the last two, including one read from an older file, falls back
     * to 1 ("All of these words").
     */
    public int getSearchTermType()
    {
	if (searchTermType.equals(searchTermTypes[1]))
	{
	    return 2;
	}

	if (searchTermType.equals(searchTermTypes[2]))
	{
	    return 3;
	}

	return 1;
    }

    public String getFullSearchTerm()
    {
	String searchTermFormatted = searchTerm;

	// For "Any of these words", space-separated words become a parenthesised comma list, so "red
	// car" gives "(red, car)"; runs of spaces yield no empty entries because StringTokenizer skips
	// them.
	if (getSearchTermType() == 2)
	{
	    StringTokenizer st = new StringTokenizer(searchTerm, " ");
	    StringBuffer fullSearchTerm = new StringBuffer();
	    fullSearchTerm.append('(');
		
	    boolean firstWord = true;
	    
	    while (st.hasMoreTokens())
	    {
		if (firstWord)
		{
		    firstWord = false;
		}
		else
		{
		    fullSearchTerm.append(", ");
		}
		
		fullSearchTerm.append(st.nextToken());
	    }
	    
	    fullSearchTerm.append(')');

	    searchTermFormatted = fullSearchTerm.toString();
	}
	else if (getSearchTermType() == 3)
	{
	    searchTermFormatted = '"' + searchTerm + '"';
	}

	// Exclusions that are blank or only spaces are left out, so no stray " -" is added; for
	// example, "red car" with exclude "blue" gives "(red, car) -blue".
	if (excludeWords.trim().length() == 0)
	{
	    return searchTermFormatted;
	}

	return searchTermFormatted + formatExcludeWords();
    }

    public String getExcludeWords()
    {
	return excludeWords;
    }

    public void setExcludeWords(String excludeWords)
    {
	this.excludeWords = excludeWords;
    }

    /**
     * The leading " -" marks the first word, and each run of spaces starts another, so "foo bar"
     * gives " -foo -bar"; spaces at either end are dropped.
     */
    private String formatExcludeWords()
    {
	StringBuffer formatted = new StringBuffer();
	formatted.append(" -");
	String words = excludeWords.trim();

	for (int i = 0; i < words.length(); i++)
	{
	    char c = words.charAt(i);

	    if (c == ' ')
	    {
		if (words.charAt(i - 1) != ' ')
		{
		    formatted.append(" -");
		}
	    }
	    else
	    {
		formatted.append(c);
	    }
	}

	return formatted.toString();
    }

    public void calculateTheURLPrefix(AuctionEndingTime endingTime)
    {
	StringBuffer baseURL = new StringBuffer();

	try
	{
	    if (useStoresInstead)
	    {
		baseURL.append(ebaySite.getStoresSearchString());
	    }
	    else
	    {
		baseURL.append(ebaySite.getSearchString());
	    }	

	    // Parameters are appended in a fixed order, but the record-skip parameter must stay last,
	    // because getURL adds its value by simple concatenation.
	    baseURL.append("exclude=&ht=1");

	    if (endingTime == AuctionEndingTime.NEW_TODAY)
	    {
		// Sort by Time Just Listed
		baseURL.append("&sosortproperty=2");
		baseURL.append("&sosortorder=2");
	    }
	    else
	    {
		// Sort by time ending soonest
		baseURL.append("&sosortproperty=1");
	    }

	    baseURL.append("&from=R7");

	    // Sends the numeric option (1, 2 or 3), not the label text.
	    baseURL.append("&search_option=" +
						getSearchTermType());

	    if (includeDescription)
	    {
		baseURL.append("&sotextsearched=2");
	    }

	    if (onlyPayPal)
	    {
		baseURL.append("&pt=2");
	    }

	    if (onlyBIN)
	    {
		baseURL.append("&itf=2");
	    }

	    if (quantityGreaterThanOne)
	    {
		baseURL.append("&qty=y");
	    }

	    // Prices go in exactly as typed; an empty string means no limit.
	    if (minPrice.length() > 0)
	    {
		baseURL.append("&minPrice=").append(minPrice);
	    }

	    if (maxPrice.length() > 0)
	    {
		baseURL.append("&maxPrice=").append(maxPrice);
	    }

	    StringBuffer categoryBuffer = new StringBuffer();

	    // Each category adds its own repeated "&sacategory=" parameter; an empty list adds none.
	    for (Iterator it = categories.iterator(); it.hasNext();)
	    {
		Category category = (Category)it.next();
		categoryBuffer.append("&sacategory=");
		categoryBuffer.append(category.id);
	    }

	    baseURL.append(categoryBuffer);

	    // Search title
	    String searchTitleParameter = "&satitle=" + NetUtils.urlEncode(getFullSearchTerm());

	    if (isLocatedInSet())
	    {
		baseURL.append("&salocatedincountry=").append(locatedIn);
	    }

	    if (isAvailableToSet())
	    {
		baseURL.append("&saatc=").append(availableTo);
	    }

	    baseURL.append(searchTitleParameter);

	    // Records to skip
	    baseURL.append("&sorecordstoskip=");

	    urlPrefix = baseURL.toString();
	}
	catch (Throwable e)
	{
	    AuctionSieve.showGenericExceptionMessage(
		"Got error encoding string <" + baseURL.toString() + ">", e,
		"Only managed to do <" + baseURL.toString() + ">");
	}
    }

    /**
     * Pages count from 1 in steps of 50 records: page 1 skips 0 and page 3 skips 100.
     */
    public String getURL(int pageNumber)
    {
	int recordsToSkip = (50 * (pageNumber - 1));
	return urlPrefix + recordsToSkip;
    }

    public String getGettingLabel()
    {
	return "Search " + searchTerm;
    }

    public EbaySite getEbaySite()
    {
	return ebaySite;
    }

    public boolean useJavaScript()
    {
	return false;
    }

    public boolean usingStoresInstead()
    {
	return useStoresInstead;
    }

    public void setLocatedIn(String locatedIn)
    {
	this.locatedIn = locatedIn;
    }

    public boolean isLocatedInSet()
    {
	return !locatedIn.equals("");
    }

    public void setAvailableTo(String availableTo)
    {
	this.availableTo = availableTo;
    }

    public boolean isAvailableToSet()
    {
	return !availableTo.equals("");
    }
}
