package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;

import java.util.Collection;

/**
 * Told of changes to a watch list or price history, on the event thread.
 */
public interface EbayItemListListener {
	
	/** Every change gives the whole new set of items. */
	public void ebayItemListChanged(Collection items);
	
	/**
	 * Called after ebayItemListChanged, with the newly read copy of one item.
	 */
	public void itemRefreshed(EbayItem item);
}
