package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.net.ProxyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The items the user watches, kept in watchlist.items. Items that have ended move to the price
 * history when the program shuts down.
 */
public class WatchList extends ItemDB {
	
	/**
	 * The shared instance the Watchlist window shows and the notifier checks.
	 */
	public static WatchList instance = new WatchList();
	
	public WatchList() {
		super("watchlist.items", "watch list");
	}
	
	/**
	 * Reads every item's page again. An item whose page cannot be read keeps its old copy, and the
	 * others are still read.
	 */
	public void refresh() {
		for (Iterator iter = getEbayItems().iterator(); iter.hasNext();) {
			EbayItem item = (EbayItem) iter.next();
			try {
				String html = ProxyManager.instance().getRawHtml(item.getURL());
				ArrayList pageItems = EbayItem.parseItems(html);
				// A page can list several items; the watched one is found by equals. If the page
				// no longer shows it, the old copy stays.
				int index = pageItems.indexOf(item);
				if (index != -1)
					replaceEbayItem((EbayItem) pageItems.get(index));
			} catch (IOException e) {
				// Only this item's read is lost; the loop goes on with the next one.
				e.printStackTrace();
			}
		}
	}
}
