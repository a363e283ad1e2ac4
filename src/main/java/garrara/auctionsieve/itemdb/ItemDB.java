package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.io.HBProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of items kept in a file of the working directory. The file is read on first use and
 * written again after every change. Items are equal by id, so adding an item already held
 * replaces the old copy with the new one.
 */
public abstract class ItemDB {
	
	private String fileName;
	private String description;
	/**
	 * Null until load first runs; it is only used under this object's lock, after load.
	 */
	private Set items;
	/**
	 * Guarded by this object's lock.
	 */
	private ArrayList listeners = new ArrayList();
	
	protected ItemDB(String fileName, String description) {
		this.fileName = fileName;
		this.description = description;
	}
	
	public void addEbayItems(Collection newItems) {
		synchronized (this) {
			load();
			// A HashSet keeps the element it already has, so the old copies go first.
			items.removeAll(newItems);
			items.addAll(newItems);
			save();
		}
		// Outside the lock; see notifyListChanged.
		notifyListChanged();
	}
	
	/**
	 * A copy, so callers may keep and walk it while the set changes.
	 */
	public synchronized Set getEbayItems() {
		load();
		return new HashSet(items);
	}
	
	public void removeEbayItems(Set oldItems) {
		synchronized (this) {
			load();
			items.removeAll(oldItems);
			save();
		}
		notifyListChanged();
	}
	
	public synchronized Set getEndedItems() {
		load();
		Set endedItems = new HashSet();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			EbayItem item = (EbayItem) iter.next();
			if (item.hasEnded())
				endedItems.add(item);
		}
		return endedItems;
	}
	
	/**
	 * Puts a newly read copy in place of the item and tells the listeners, first of the new list
	 * (their rows still hold the old copy), then of the refreshed item. An item removed while it
	 * was being read is not put back.
	 */
	protected void replaceEbayItem(final EbayItem item) {
		synchronized (this) {
			load();
			// remove finds the stored copy by id, so the old copy goes before the new one is
			// added.
			if (!items.remove(item))
				return;
			items.add(item);
			save();
		}
		notifyListChanged();
		// A snapshot, so a listener added meanwhile does not disturb the loop.
		final Object[] currentListeners = getListeners();
		for (int i = 0; i < currentListeners.length; i++) {
			final EbayItemListListener listener = (EbayItemListListener) currentListeners[i];
			ASUIUtils.doUIStuff(new Runnable() {
				public void run() {
					listener.itemRefreshed(item);
				}
			});
		}
	}
	
	public synchronized void addListener(EbayItemListListener listener) {
		listeners.add(listener);
	}
	
	public synchronized void removeListeners() {
		listeners.clear();
	}
	
	/**
	 * A copy, so it can be walked without holding the lock.
	 */
	private synchronized Object[] getListeners() {
		return listeners.toArray();
	}
	
	/**
	 * Listeners are table models, so they are told on the event thread, and outside this set's
	 * lock, since the event thread may be waiting for it.
	 */
	private void notifyListChanged() {
		final Object[] currentListeners = getListeners();
		if (currentListeners.length == 0)
			return;
		
		// One copy, taken after the change, is shared by every listener.
		final Set currentItems = getEbayItems();
		for (int i = 0; i < currentListeners.length; i++) {
			final EbayItemListListener listener = (EbayItemListListener) currentListeners[i];
			ASUIUtils.doUIStuff(new Runnable() {
				public void run() {
					listener.ebayItemListChanged(currentItems);
				}
			});
		}
	}
	
	/////////////////////////////////////////////////
	// File methods. Each item is a group of properties
	// whose keys start with its position in the file.
	/////////////////////////////////////////////////
	
	private void load() {
		// The file is read only once; later calls use the set in memory.
		if (items != null)
			return;
		
		// Set before reading, so a missing or unreadable file leaves an empty set and is not tried
		// again.
		items = new HashSet();
		File file = new File(fileName);
		if (!file.exists())
			return;
		
		HBProperties p = new HBProperties();
		try {
			InputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
		} catch (IOException e) {
			AuctionSieve.showGenericExceptionMessage("reading your " + description, e);
			// The items stay empty after a read error.
			return;
		}
		
		// The number of item groups to read; a file without it gives no items.
		int count = p.getProperty("count", 0);
		for (int i = 0; i < count; i++) {
			// Keys look like 0.id, 0.title and 1.id.
			String prefix = i + ".";
			EbayItem item = new EbayItem(p.getProperty(prefix + "id"), p.getProperty(prefix + "title"));
			item.bids = p.getProperty(prefix + "bids", 0);
			item.hasPicture = p.getProperty(prefix + "hasPicture", false);
			item.isDefaultPicture = p.getProperty(prefix + "isDefaultPicture", false);
			item.priceInfo = new PriceInfo(p.getProperty(prefix + "currency"),
					Double.parseDouble(p.getProperty(prefix + "price")),
					Double.parseDouble(p.getProperty(prefix + "binPrice")));
			item.ebaySite = EbaySite.get(p.getProperty(prefix + "ebaySite"));
			item.categoryId = p.getProperty(prefix + "categoryId");
			item.seller = p.getProperty(prefix + "seller");
			item.highBidder = p.getProperty(prefix + "highBidder");
			item.imageUrl = p.getProperty(prefix + "imageUrl");
			item.endTime = Long.parseLong(p.getProperty(prefix + "endTime"));
			item.startTime = Long.parseLong(p.getProperty(prefix + "startTime"));
			item.lastUpdated = Long.parseLong(p.getProperty(prefix + "lastUpdated"));
			items.add(item);
		}
	}
	
	private void save() {
		HBProperties p = new HBProperties();
		// The positions follow the set's iteration order, not the order in which items were added.
		p.setProperty("count", items.size());
		int i = 0;
		for (Iterator iter = items.iterator(); iter.hasNext(); i++) {
			EbayItem item = (EbayItem) iter.next();
			String prefix = i + ".";
			p.setProperty(prefix + "id", item.id);
			p.setProperty(prefix + "title", item.title);
			p.setProperty(prefix + "bids", item.bids);
			p.setProperty(prefix + "hasPicture", item.hasPicture);
			p.setProperty(prefix + "isDefaultPicture", item.isDefaultPicture);
			p.setProperty(prefix + "currency", item.priceInfo.currency);
			// Doubles and longs are stored as text and parsed back in load.
			p.setProperty(prefix + "price", Double.toString(item.priceInfo.price));
			p.setProperty(prefix + "binPrice", Double.toString(item.priceInfo.binPrice));
			// The site is stored by its country code and found again with EbaySite.get.
			p.setProperty(prefix + "ebaySite", item.ebaySite.getCountryCode());
			p.setProperty(prefix + "categoryId", item.categoryId);
			p.setProperty(prefix + "seller", item.seller);
			p.setProperty(prefix + "highBidder", item.highBidder);
			p.setProperty(prefix + "imageUrl", item.imageUrl);
			p.setProperty(prefix + "endTime", Long.toString(item.endTime));
			p.setProperty(prefix + "startTime", Long.toString(item.startTime));
			p.setProperty(prefix + "lastUpdated", Long.toString(item.lastUpdated));
		}
		
		try {
			// The whole file is written over on each change.
			OutputStream out = new FileOutputStream(fileName);
			p.store(out, "AuctionSieve " + description);
			out.close();
		} catch (IOException e) {
			AuctionSieve.showGenericExceptionMessage("saving your " + description, e);
		}
	}
}
