package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.net.ProxyManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SiteStandIn;

class WatchListTest {
	
	private static final long HOUR = 60 * 60 * 1000L;
	
	@BeforeEach
	void startClean() {
		new AuctionSieveOptions();
		new File("watchlist.items").delete();
		new File("pricehistory.items").delete();
		// The shared instances may still hold items from an earlier test, so they are replaced
		// once the files are gone.
		WatchList.instance = new WatchList();
		PriceHistory.instance = new PriceHistory();
	}
	
	private static EbayItem item(String id, long endTime) {
		// The title holds =, quotes, &, angle brackets and a tab, characters a text or markup file
		// format has to escape, so reading it back checks that escaping.
		EbayItem item = new EbayItem(id, "Lamp = \"brass\" & <glass>\tshade");
		item.bids = 3;
		item.hasPicture = true;
		item.isDefaultPicture = true;
		item.priceInfo = new PriceInfo("GBP", 12.5, 20);
		item.ebaySite = EbaySite.UK;
		item.categoryId = "1234";
		item.seller = "bob";
		item.highBidder = "amy";
		item.imageUrl = "http://www.ebay.co.uk/img/" + id + ".jpg";
		item.endTime = endTime;
		item.startTime = endTime - 70 * HOUR;
		item.lastUpdated = endTime - 2 * HOUR;
		return item;
	}
	
	private static String fields(EbayItem item) {
		// PriceInfo is compared through its displayPrice, and the three times are listed so any
		// change to them shows.
		return Arrays.asList(item.id, item.title, item.bids, item.hasPicture, item.isDefaultPicture,
				item.priceInfo.displayPrice, item.ebaySite, item.categoryId, item.seller,
				item.highBidder, item.imageUrl, item.endTime, item.startTime, item.lastUpdated).toString();
	}
	
	@Test
	void theWatchListIsReadBackWithEveryFieldAfterARestart() {
		EbayItem watched = item("110000000001", System.currentTimeMillis() + HOUR);
		// addEbayItems must save at once, since the next line reads the file through a new
		// WatchList.
		WatchList.instance.addEbayItems(Collections.singleton(watched));
		
		EbayItem readBack = (EbayItem) new WatchList().getEbayItems().iterator().next();
		
		assertEquals(fields(watched), fields(readBack));
	}
	
	@Test
	void shutdownMovesTheEndedItemsToThePriceHistory() {
		long now = System.currentTimeMillis();
		EbayItem running = item("110000000001", now + HOUR);
		EbayItem ended = item("110000000002", now - HOUR);
		WatchList.instance.addEbayItems(Arrays.asList(running, ended));
		AuctionSieve.firstRun = false;
		
		// shutdown must split the list by end time: the item that ended an hour ago moves to the
		// price history, and the running one stays.
		new AuctionSieve().shutdown();
		
		assertEquals(Collections.singleton(running), new WatchList().getEbayItems());
		assertEquals(Collections.singleton(ended), new PriceHistory().getEbayItems());
	}
	
	@Test
	void refreshReadsEachItemsPageAgainAndGoesOnPastAPageThatFails() throws Exception {
		SiteStandIn standIn = SiteStandIn.start(0, "1.8.8.0");
		try {
			AuctionSieveOptions.instance.useProxy = true;
			AuctionSieveOptions.instance.proxyHost = "127.0.0.1";
			AuctionSieveOptions.instance.proxyPort = String.valueOf(standIn.getPort());
			ProxyManager.initialise();
			// With stale two hours back, each item ends an hour from now and was last updated an
			// hour ago.
			long stale = System.currentTimeMillis() - 2 * HOUR;
			EbayItem unknown = item("999999", stale + 3 * HOUR);
			EbayItem known = item("1001", stale + 3 * HOUR);
			// Bids start at 0, so the 3 seen after refresh must come from the page.
			known.bids = 0;
			WatchList.instance.addEbayItems(Arrays.asList(unknown, known));
			
			WatchList.instance.refresh();
			
			Map readBack = new HashMap();
			for (Iterator iter = new WatchList().getEbayItems().iterator(); iter.hasNext();) {
				EbayItem item = (EbayItem) iter.next();
				readBack.put(item.id, item);
			}
			EbayItem refreshed = (EbayItem) readBack.get("1001");
			assertEquals("Red wall clock", refreshed.title);
			assertEquals(3, refreshed.bids);
			assertTrue(refreshed.lastUpdated > stale);
			// Refresh goes on past the failing page, and that item is kept with every field
			// unchanged.
			assertEquals(fields(unknown), fields((EbayItem) readBack.get("999999")));
			// Exactly one request shows the page for 1001 was fetched once.
			assertEquals(1, standIn.requestCount("/itm/1001"));
		} finally {
			standIn.stop();
		}
	}
}
