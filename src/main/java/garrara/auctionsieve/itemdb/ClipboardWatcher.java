package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.net.ProxyManager;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * While the watchClipboard option is on, looks at the clipboard every second for an item's URL
 * or number, and adds that item to the watch list, asking first unless autoAddToWatchlist is on.
 */
public class ClipboardWatcher {
	
	private static ClipboardWatcher instance;
	
	// An item page URL such as http://www.ebay.co.uk/itm/123456789012, or a bare item number.
	private static final Pattern ITEM_URL_PATTERN = Pattern.compile("https?://\\S+/itm/\\d+([?#]\\S*)?");
	/**
	 * Any whole run of digits counts as an item number.
	 */
	private static final Pattern ITEM_NUMBER_PATTERN = Pattern.compile("\\d+");
	
	private Thread watchingThread;
	
	/**
	 * Synchronized, so two callers never create two watchers.
	 */
	public static synchronized ClipboardWatcher getInstance() {
		if (instance == null)
			instance = new ClipboardWatcher();
		return instance;
	}
	
	/**
	 * Starts or stops watching to match the option. Called at start and after the options dialog.
	 */
	public synchronized void checkState() {
		if (AuctionSieveOptions.instance.watchClipboard) {
			if (watchingThread == null) {
				watchingThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
					public void run() {
						watch();
					}
				});
				// A daemon thread, so watching never keeps the program from exiting.
				watchingThread.setDaemon(true);
				watchingThread.start();
			}
		} else if (watchingThread != null) {
			// The interrupt ends the sleep at once. Clearing the field also stops a thread already
			// past the sleep, through isCurrentWatchingThread.
			watchingThread.interrupt();
			watchingThread = null;
		}
	}
	
	/**
	 * Each thread checks that it is still the current one, so a stopped thread that has been
	 * replaced ends instead of running beside its replacement.
	 */
	private synchronized boolean isCurrentWatchingThread() {
		return watchingThread == Thread.currentThread();
	}
	
	private void watch() {
		// The text last looked at, so the same text is never offered twice. What is on the
		// clipboard when watching starts was copied before, so it is not offered.
		String lastText = getClipboardText();
		
		while (isCurrentWatchingThread()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			
			String text = getClipboardText();
			// On a null read, lastText is kept, so the same text is not offered again after a
			// failed read.
			if (text == null || text.equals(lastText))
				continue;
			lastText = text;
			
			String url = getItemPageUrl(text);
			// Checked again, since watching may have been stopped while the text was read.
			if (url != null && isCurrentWatchingThread())
				offerItem(url);
		}
	}
	
	/**
	 * The page to read for the clipboard text: the text itself when it is an item page URL, the
	 * item's page on the default site when it is an item number, or null for any other text.
	 */
	static String getItemPageUrl(String text) {
		String trimmed = text.trim();
		// matches needs the whole trimmed text to be the URL, so a URL inside other text is not
		// taken.
		if (ITEM_URL_PATTERN.matcher(trimmed).matches())
			return trimmed;
		if (ITEM_NUMBER_PATTERN.matcher(trimmed).matches())
			return "http://" + EbaySite.defaultEbaySite.getHost() + "/itm/" + trimmed;
		return null;
	}
	
	private void offerItem(String url) {
		if (!AuctionSieveOptions.instance.autoAddToWatchlist) {
			// This runs on the watching thread, which waits for the answer, so no new clipboard
			// text is looked at meanwhile.
			int answer = JOptionPane.showConfirmDialog(AuctionSieve.ui,
					"Add the item you copied to your watch list?\n" + url,
					"Add to Watchlist", JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION)
				return;
		}
		
		try {
			// Every item parsed from the page is added.
			ArrayList pageItems = EbayItem.parseItems(ProxyManager.instance().getRawHtml(url));
			if (pageItems.size() > 0) {
				WatchList.instance.addEbayItems(pageItems);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached both when the page cannot be read and when it yields no item.
		JOptionPane.showMessageDialog(AuctionSieve.ui, "The item could not be read from\n" + url,
				"Add to Watchlist", JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Null when the clipboard holds no text or cannot be read just now.
	 */
	private static String getClipboardText() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}
}
