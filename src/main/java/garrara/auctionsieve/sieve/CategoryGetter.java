package garrara.auctionsieve.sieve;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gets the listing of one category on the default site, for sieves without searches.
 * calculateTheURLPrefix must run before getURL, as with SearchGetter.
 */
public class CategoryGetter implements Getter
{
    private Category category;
    private EbaySite ebaySite;
    private String urlPrefix;

    public CategoryGetter(Category category, EbaySite ebaySite)
    {
	this.category = category;
	this.ebaySite = ebaySite;
    }

    /**
     * One getter for each category, in the same order.
     */
    public static ArrayList getCategoryGetters(ArrayList categories)
    {
	ArrayList getters = new ArrayList();

	for (Iterator it = categories.iterator(); it.hasNext();)
	{
	    getters.add(new CategoryGetter((Category)it.next(), EbaySite.defaultEbaySite));
	}

	return getters;
    }

    public void calculateTheURLPrefix(AuctionEndingTime endingTime)
    {
	StringBuffer baseURL = new StringBuffer();
	// Plain http on the site's host.
	baseURL.append("http://").append(ebaySite.getHost());
	baseURL.append("/sch/").append(category.id).append("/i.html?");

	if (endingTime == AuctionEndingTime.NEW_TODAY)
	{
	    // Sort by Time Just Listed
	    baseURL.append("sosortproperty=2&sosortorder=2");
	}
	else
	{
	    // Sort by time ending soonest
	    baseURL.append("sosortproperty=1");
	}

	// The prefix ends with the parameter name, so getURL only appends the count.
	baseURL.append("&sorecordstoskip=");

	urlPrefix = baseURL.toString();
    }

    public String getURL(int pageNumber)
    {
	// 50 results per page, as with searches.
	int recordsToSkip = (50 * (pageNumber - 1));
	// Page 1 skips 0 records and page 3 skips 100. The 50 must match AdRetriever's ITEMS_PER_PAGE.
	return urlPrefix + recordsToSkip;
    }

    public String getGettingLabel()
    {
	return "Category " + category.id;
    }

    public EbaySite getEbaySite()
    {
	return ebaySite;
    }
}
