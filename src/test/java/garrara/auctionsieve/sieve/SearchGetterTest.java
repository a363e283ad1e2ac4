/*
 * Checks the search URLs SearchGetter builds: each test sets the fields, calls
 * calculateTheURLPrefix for an ending time, then getURL for a page number, which adds the title
 * and the number of records to skip.
 */
package garrara.auctionsieve.sieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;

import org.junit.jupiter.api.Test;

class SearchGetterTest
{
    private SearchGetter getter(String term, int type)
    {
	SearchGetter sg = new SearchGetter();
	sg.searchTerm = term;
	sg.searchTermType = SearchGetter.searchTermTypes[type];
	// The UK site is fixed, so the expected URLs can start with its search string.
	sg.ebaySite = EbaySite.UK;
	return sg;
    }

    @Test
    void allWordsSearchWithEveryOptionBuildsTheFullUrl()
    {
	SearchGetter sg = getter("red shoes", 0);
	sg.setExcludeWords("blue green");
	sg.minPrice = "5";
	sg.maxPrice = "20";
	sg.onlyBIN = true;
	sg.categories = Category.getCategories("11, 22");
	sg.setLocatedIn("GB");
	sg.setAvailableTo("US");

	sg.calculateTheURLPrefix(AuctionEndingTime.END_TODAY);

	// Page 3 skips (3 - 1) × 50 = 100 records. Each exclude word joins the title with a minus,
	// categories repeat sacategory in the order given, and exclude= stays empty.
	assertEquals(EbaySite.UK.getSearchString() + "exclude=&ht=1&sosortproperty=1&from=R7"
		     + "&search_option=1&itf=2&minPrice=5&maxPrice=20&sacategory=11&sacategory=22"
		     + "&salocatedincountry=GB&saatc=US&satitle=red%20shoes%20-blue%20-green&sorecordstoskip=100",
		     sg.getURL(3));
    }

    @Test
    void anyWordsAndExactPhraseFormatTheTitle()
    {
	SearchGetter any = getter("red shoes", 1);
	any.calculateTheURLPrefix(AuctionEndingTime.ALL);
	// Any words wrap the terms, comma-separated, in brackets, percent-encoded: (red, shoes).
	assertTrue(any.getURL(1).endsWith("&search_option=2&satitle=%28red%2C%20shoes%29&sorecordstoskip=0"));

	SearchGetter exact = getter("red shoes", 2);
	exact.calculateTheURLPrefix(AuctionEndingTime.ALL);
	// The exact phrase puts the term in double quotes.
	assertTrue(exact.getURL(1).endsWith("&search_option=3&satitle=%22red%20shoes%22&sorecordstoskip=0"));
    }

    @Test
    void newTodaySortsByNewestAndStoresUseTheStoresSearch()
    {
	SearchGetter sg = getter("lamp", 0);
	sg.useStoresInstead = true;
	sg.calculateTheURLPrefix(AuctionEndingTime.NEW_TODAY);

	// NEW_TODAY sorts by property 2 in order 2, and useStoresInstead swaps in the stores search
	// string as the base.
	assertTrue(sg.getURL(1).startsWith(EbaySite.UK.getStoresSearchString()
					   + "exclude=&ht=1&sosortproperty=2&sosortorder=2&from=R7"));
    }
}
