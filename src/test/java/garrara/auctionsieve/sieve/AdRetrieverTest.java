package garrara.auctionsieve.sieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.ui.SieveControlPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SiteStandIn;

/**
 * AdRetriever against the sites' stand-in (stubs/items.txt), which the program reaches as its
 * proxy.
 */
class AdRetrieverTest
{
    /**
     * Set in a static block, so it is in place before any test builds the Swing-based
     * RecordingPanel, which can then be made without a display.
     */
    static
    {
	System.setProperty("java.awt.headless", "true");
    }

    /**
     * A new server for each test, stopped after it, so requestCount totals only this test's
     * fetches.
     */
    private SiteStandIn standIn;

    /**
     * Records the progress AdRetriever reports; onPage2 runs as page 2 is about to be fetched.
     */
    static class RecordingPanel extends SieveControlPanel
    {
	/**
	 * Each page number in the order AdRetriever reports it, for example [1, 2, 3] for a three-page
	 * search.
	 */
	List pages = new ArrayList();
	int totalPages;
	Runnable onPage2;

	RecordingPanel()
	{
	    super(null);
	}

	/**
	 * Keeps only the page total and ignores the text.
	 */
	public void setTotalPagesText(String text, int max)
	{
	    totalPages = max;
	}

	public void setGettingPageText(String text, int value)
	{
	    pages.add(Integer.valueOf(value));

	    // The hook runs inside the report, after the page number is recorded; the stop test shows
	    // that page 2 itself is still fetched.
	    if (value == 2 && onPage2 != null)
	    {
		onPage2.run();
	    }
	}
    }

    @BeforeEach
    void startStandIn() throws Exception
    {
	// Port 0 is passed in, and the port actually in use is read back through getPort below.
	standIn = SiteStandIn.start(0, "1.8.8.0");

	AuctionSieveOptions options = new AuctionSieveOptions();
	options.useProxy = true;
	options.proxyHost = "127.0.0.1";
	options.proxyPort = String.valueOf(standIn.getPort());
	// Off, so a failed fetch raises no error dialog while headless.
	options.displayErrorWhenRetrievalsFail = false;
	ProxyManager.initialise();
    }

    @AfterEach
    void stopStandIn()
    {
	standIn.stop();
    }

    private static SearchGetter search(String term, int type)
    {
	SearchGetter sg = new SearchGetter();
	sg.searchTerm = term;
	// The type indexes searchTermTypes; as the URL tests show, 0 is all words, 1 any words and 2
	// the exact phrase.
	sg.searchTermType = SearchGetter.searchTermTypes[type];
	return sg;
    }

    private static ArrayList getAds(SieveControlPanel panel, AuctionEndingTime endingTime, Getter[] getters)
    {
	// Arrays.asList gives a fixed-size List, not an ArrayList, so the getters are copied into the
	// ArrayList that getAds takes.
	return new AdRetriever(panel).getAds(new ArrayList(Arrays.asList(getters)), endingTime);
    }

    private static Set ids(ArrayList items)
    {
	// Only ids are kept, so two items with the same id count once.
	Set ids = new HashSet();

	for (Iterator it = items.iterator(); it.hasNext();)
	{
	    ids.add(((EbayItem)it.next()).id);
	}

	return ids;
    }

    private static Set set(String[] ids)
    {
	return new HashSet(Arrays.asList(ids));
    }

    @Test
    void eachSearchTypeGetsItsItemsAndOnlyRunningOnes()
    {
	ArrayList allWords = getAds(new RecordingPanel(), AuctionEndingTime.ALL,
				    new Getter[] {search("red clock", 0)});
	assertEquals(set(new String[] {"1001", "1002"}), ids(allWords));

	// The first item is read by its position, so this expects 1001 to come first in the list the
	// run returns.
	EbayItem item = (EbayItem)allWords.get(0);
	assertEquals("Red wall clock", item.title);
	assertEquals("GBP 12.50 (GBP 20.00)", item.priceInfo.displayPrice);
	assertEquals("bob", item.seller);
	assertEquals("amy", item.highBidder);
	assertEquals("http://www.ebay.co.uk/img/1001.jpg", item.imageUrl);
	assertEquals("Clock, red enamel & brass", ((EbayItem)allWords.get(1)).title);

	// With any words, either "brass" or "cuckoo" in a title is enough, which gives five items.
	assertEquals(set(new String[] {"1002", "1003", "1005", "1031", "1036"}),
		     ids(getAds(new RecordingPanel(), AuctionEndingTime.ALL,
				new Getter[] {search("brass cuckoo", 1)})));

	// "Blue wall clock" has ended.
	assertEquals(set(new String[] {"1001"}),
		     ids(getAds(new RecordingPanel(), AuctionEndingTime.ALL,
				new Getter[] {search("wall clock", 2)})));

	// Excluding "wall" from a "clock" search drops 1001, the "Red wall clock".
	SearchGetter excluding = search("clock", 0);
	excluding.setExcludeWords("wall");
	ArrayList found = getAds(new RecordingPanel(), AuctionEndingTime.ALL, new Getter[] {excluding});
	assertEquals(set(new String[] {"1002", "1003", "1005"}), ids(found));
	assertTrue(((EbayItem)found.get(1)).isDefaultPicture);
    }

    @Test
    void timeFramesStopAtTheFirstItemOutsideToday()
    {
	RecordingPanel panel = new RecordingPanel();
	// 150 items take three pages of 50, hence three requests and pages 1 to 3.
	assertEquals(150, getAds(panel, AuctionEndingTime.ALL, new Getter[] {search("desk lamp", 0)}).size());
	assertEquals(3, standIn.requestCount("/search/"));
	assertEquals(Arrays.asList(new Integer[] {1, 2, 3}), panel.pages);
	assertEquals(3, panel.totalPages);

	// Midnight at the start and at the end of today in the default time zone; the items are
	// checked against these bounds below.
	Calendar midnight = Calendar.getInstance();
	midnight.set(Calendar.HOUR_OF_DAY, 0);
	midnight.set(Calendar.MINUTE, 0);
	midnight.set(Calendar.SECOND, 0);
	midnight.set(Calendar.MILLISECOND, 0);
	long startOfToday = midnight.getTimeInMillis();
	midnight.add(Calendar.DAY_OF_MONTH, 1);
	long endOfToday = midnight.getTimeInMillis();

	// Sorted, so the first item outside today is on page size / 50 + 1, the last page fetched.
	ArrayList endingToday = getAds(new RecordingPanel(), AuctionEndingTime.END_TODAY,
				       new Getter[] {search("desk lamp", 0)});
	// Requests add up over the runs: 3 from the run above, then size / 50 + 1 for this one; with
	// 70 items ending today that is 70 / 50 + 1 = 2 pages, so 5 requests in all.
	assertEquals(3 + endingToday.size() / 50 + 1, standIn.requestCount("/search/"));

	ArrayList newToday = getAds(new RecordingPanel(), AuctionEndingTime.NEW_TODAY,
				    new Getter[] {search("desk lamp", 0)});
	assertEquals(3 + endingToday.size() / 50 + 1 + newToday.size() / 50 + 1, standIn.requestCount("/search/"));

	for (Iterator it = endingToday.iterator(); it.hasNext();)
	{
	    // For items ending today only the upper bound is checked.
	    assertTrue(((EbayItem)it.next()).endTime < endOfToday);
	}

	for (Iterator it = newToday.iterator(); it.hasNext();)
	{
	    assertTrue(((EbayItem)it.next()).startTime >= startOfToday);
	}
    }

    @Test
    void severalGettersGiveOneListWithoutDuplicates()
    {
	// Category 101 through CategoryGetter, with one search before it and one after, all in one
	// run.
	ArrayList getters = CategoryGetter.getCategoryGetters(Category.getCategories("101"));
	getters.add(0, search("red clock", 0));
	getters.add(search("brass", 0));

	ArrayList items = new AdRetriever(new RecordingPanel()).getAds(getters, AuctionEndingTime.ALL);

	assertEquals(set(new String[] {"1001", "1002", "1003", "1005", "1031", "1036"}), ids(items));
	// The set comparison above cannot see duplicates, so the size is checked as well: six ids and
	// six items.
	assertEquals(6, items.size());
	// The category's page is fetched only once.
	assertEquals(1, standIn.requestCount("/sch/101/i.html"));
    }

    @Test
    void aFailureKeepsWhatWasGotAndGoesOnWithTheNextGetter()
    {
	final RecordingPanel panel = new RecordingPanel();
	// Stopping the server as page 2 is reported makes the desk lamp search fail after its first
	// page.
	panel.onPage2 = new Runnable()
	{
	    public void run()
	    {
		standIn.stop();
	    }
	};

	// The option is off: no error dialog.
	ArrayList items = getAds(panel, AuctionEndingTime.ALL,
				 new Getter[] {search("desk lamp", 0), search("clock", 0)});

	// The first page's 50 items are kept, and the clock search that follows brings none because
	// the server is down.
	assertEquals(50, items.size());
	// The label shows the last getter the run reached, so the second search did start.
	assertEquals("Search clock", panel.gettingWhatLabel.getText());
    }

    @Test
    void stopEndsTheRunAfterThePageBeingFetched()
    {
	final RecordingPanel panel = new RecordingPanel();
	// Final, so the anonymous Runnable below can call requestStop on the same retriever.
	final AdRetriever adRetriever = new AdRetriever(panel);
	panel.onPage2 = new Runnable()
	{
	    public void run()
	    {
		adRetriever.requestStop();
	    }
	};

	ArrayList items = adRetriever.getAds(new ArrayList(Arrays.asList(new Getter[] {search("desk lamp", 0), search("clock", 0)})),
					     AuctionEndingTime.ALL);

	// A stop asked for while page 2 is reported still lets page 2 arrive: 100 items, two requests
	// and no third page.
	assertEquals(100, items.size());
	assertEquals(2, standIn.requestCount("/search/"));
	// The clock search never starts.
	assertFalse(panel.gettingWhatLabel.getText().equals("Search clock"));
    }
}
