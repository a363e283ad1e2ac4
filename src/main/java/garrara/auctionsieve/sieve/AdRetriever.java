package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.ui.SieveControlPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fetches the result pages of a sieve's getters, showing its progress on the sieve's control
 * panel. Runs on the retrieval thread; requestStop comes from the event thread.
 */
public class AdRetriever
{
    private static final int ITEMS_PER_PAGE = 50;

    private SieveControlPanel sieveControlPanel;

    /**
     * volatile, so the retrieval thread sees a stop set on the event thread.
     */
    private volatile boolean stopRequested;

    /**
     * These are set again at the start of each getAds run.
     */
    private long startOfToday;
    private long endOfToday;

    /** The page being fetched, for the error message. */
    private String pageURL;

    public AdRetriever(SieveControlPanel sieveControlPanel)
    {
	this.sieveControlPanel = sieveControlPanel;
    }

    /**
     * The items of every getter within the time frame, each once: an item several getters find
     * keeps the first copy. A getter that fails is reported when the options say so and the next
     * one goes on, keeping what was got so far.
     */
    public ArrayList getAds(ArrayList getters, AuctionEndingTime endingTime)
    {
	// Today is the local calendar day.
	Calendar today = Calendar.getInstance();
	// Midnight to the next midnight. Adding a calendar day rather than 24 hours keeps the 23- and
	// 25-hour days of a clock change right.
	today.set(Calendar.HOUR_OF_DAY, 0);
	today.set(Calendar.MINUTE, 0);
	today.set(Calendar.SECOND, 0);
	today.set(Calendar.MILLISECOND, 0);
	startOfToday = today.getTimeInMillis();
	today.add(Calendar.DAY_OF_MONTH, 1);
	endOfToday = today.getTimeInMillis();

	// The set keeps the order found, and add ignores an equal item already present, so the first
	// copy stays.
	Set items = new LinkedHashSet();

	// A stop is also checked between getters, so no new getter starts after it.
	for (Iterator it = getters.iterator(); it.hasNext() && !stopRequested;)
	{
	    Getter getter = (Getter)it.next();

	    try
	    {
		getAds(getter, endingTime, items);
	    }
	    catch (Exception e)
	    {
		// Any exception is caught, including parse failures, so one getter cannot end the run.
		if (AuctionSieveOptions.instance.displayErrorWhenRetrievalsFail)
		{
		    // pageURL is the last page started, which is the one that failed.
		    AuctionSieve.showGenericExceptionMessage(
			"getting the auctions of " + getter.getGettingLabel(), e, pageURL);
		}
	    }
	}

	return new ArrayList(items);
    }

    /**
     * Pages are fetched until the last one, or until the first item outside the time frame: "ending
     * today" pages are sorted by ending time and "new today" ones newest first, so every later item
     * is outside it too.
     */
    private void getAds(Getter getter, AuctionEndingTime endingTime, Set items) throws IOException
    {
	sieveControlPanel.gettingWhatLabel.setText(getter.getGettingLabel());
	sieveControlPanel.setTotalPagesText("", 0);

	getter.calculateTheURLPrefix(endingTime);

	// Known once the first page has the item count.
	int totalPages = 1;

	// totalPages starts at 1 so page 1 is fetched. 120 items give (120 + 49) / 50 = 3 pages; 0
	// items give 0, and the loop ends after page 1.
	for (int page = 1; page <= totalPages && !stopRequested; page++)
	{
	    sieveControlPanel.setGettingPageText(" page " + page, page);

	    pageURL = getter.getURL(page);
	    String html = ProxyManager.instance().getRawHtml(pageURL);

	    if (page == 1)
	    {
		int count = EbayItem.parseTotalCount(html);
		totalPages = (count + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
		sieveControlPanel.setTotalPagesText(" of " + totalPages, totalPages);
	    }

	    for (Iterator it = EbayItem.parseItems(html).iterator(); it.hasNext();)
	    {
		EbayItem item = (EbayItem)it.next();

		if (isOutsideTimeFrame(item, endingTime))
		{
		    return;
		}

		items.add(item);
	    }
	}
    }

    private boolean isOutsideTimeFrame(EbayItem item, AuctionEndingTime endingTime)
    {
	if (endingTime == AuctionEndingTime.END_TODAY)
	{
	    // endOfToday is exclusive: an item ending exactly at the next midnight is outside.
	    return item.endTime >= endOfToday;
	}

	if (endingTime == AuctionEndingTime.NEW_TODAY)
	{
	    return item.startTime < startOfToday;
	}

	// ALL never stops a getter early.
	return false;
    }

    /**
     * The run ends once the page being fetched is done; what was got so far is kept.
     */
    public void requestStop()
    {
	stopRequested = true;
    }
}
