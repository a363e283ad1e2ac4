package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * While on, beeps and shows a dialog when a watched item is minutesBeforeItemEndNotification
 * minutes from its end, once for each item.
 */
public class WatchListNotifier {
	
	public static WatchListNotifier instance = new WatchListNotifier();
	
	/**
	 * This is null when not watching, and it is read and written only under this object's lock.
	 */
	private Thread watchingThread;
	
	// Ids of the items already notified, so a restarted watch does not notify them again.
	private Set notifiedItemIds = new HashSet();
	
	/**
	 * Does nothing when already watching, since the options dialog calls this on every Ok.
	 */
	public synchronized void startWatching() {
		if (watchingThread != null)
			return;
		
		watchingThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				watch();
			}
		});
		watchingThread.setDaemon(true);
		watchingThread.start();
	}
	
	public synchronized void stopWatching() {
		if (watchingThread != null) {
			// The interrupt ends a sleep at once. Clearing the field also ends the loop at its
			// next check when the interrupt lands outside the sleep.
			watchingThread.interrupt();
			watchingThread = null;
		}
	}
	
	/**
	 * The loop checks identity rather than a flag. A thread that is stopped and then replaced by a
	 * new start sees it is no longer current and ends.
	 */
	private synchronized boolean isCurrentWatchingThread() {
		return watchingThread == Thread.currentThread();
	}
	
	private void watch() {
		while (isCurrentWatchingThread()) {
			long now = System.currentTimeMillis();
			// The option is read on each pass, so a change takes effect within one 10-second wait.
			int minutesBefore = AuctionSieveOptions.instance.minutesBeforeItemEndNotification;
			for (Iterator iter = WatchList.instance.getEbayItems().iterator(); iter.hasNext();) {
				EbayItem item = (EbayItem) iter.next();
				// isTimeToNotify comes first, so an item is marked only once it is due. add
				// returns false for an id already there, so each item is notified once.
				if (isTimeToNotify(item.endTime, now, minutesBefore) && notifiedItemIds.add(item.id))
					notifyUser(item);
			}
			
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	/**
	 * True from minutesBefore minutes before the end until the end itself.
	 */
	static boolean isTimeToNotify(long endTime, long now, int minutesBefore) {
		// The 1000L makes the product long. For example, 5 minutes gives 300000 ms, so an item
		// 180000 ms from its end is due. An item that has ended never is.
		return now < endTime && endTime - now <= minutesBefore * 60 * 1000L;
	}
	
	private void notifyUser(final EbayItem item) {
		// The beep happens on the watching thread; only the dialog is handed to doUIStuff.
		Toolkit.getDefaultToolkit().beep();
		ASUIUtils.doUIStuff(new Runnable() {
			public void run() {
				// Not modal, so the program can still be used, and several can be open at once.
				JOptionPane pane = new JOptionPane(item.title + "\nends in " + item.getTimeLeft(),
						JOptionPane.INFORMATION_MESSAGE);
				JDialog dialog = pane.createDialog(AuctionSieve.ui, "Watched item ending soon");
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		});
	}
}
