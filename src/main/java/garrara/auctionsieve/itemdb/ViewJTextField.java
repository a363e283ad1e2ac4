package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * The editor of the "View" column, drawn as a link. The column's editor hands it the item of the
 * row clicked, and releasing the mouse on it opens that item in the browser.
 */
public class ViewJTextField extends JTextField {
	
	private EbayItem itemToBeViewed;
	private ViewLauncher viewLauncher = new ViewLauncher();
	
	public ViewJTextField() {
		// It is not editable, so a click opens the item rather than placing a caret.
		setEditable(false);
		setBackground(Color.white);
		setForeground(Color.blue);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The field goes darker while the mouse is pressed. The release turns it blue
				// again whether or not the click counts.
				setForeground(Color.darkGray);
			}
			
			public void mouseReleased(MouseEvent e) {
				setForeground(Color.blue);
				// A release outside the field cancels the click, like a button.
				if (contains(e.getPoint()) == false || itemToBeViewed == null)
					return;
				
				// The item is copied to a final local, so the thread opens this click's item even
				// if the editor has moved to another row by then.
				final EbayItem item = itemToBeViewed;
				Runnable r = new Runnable() {
					public void run() {
						viewLauncher.showSingleEbayItem(item);
					}
				};
				// Opened on a new thread so the event thread is not held up; the click is counted
				// here, on the event thread.
				AuctionSieveOptions.instance.viewClicks++;
				new Thread(AuctionSieve.myThreadGroup, r).start();
			}
		});
	}
	
	/**
	 * Called each time the editor starts on a row, before the click reaches the field.
	 */
	public void setEbayItemToBeViewed(EbayItem item) {
		// With a null item the field does nothing, since mouseReleased returns early.
		this.itemToBeViewed = item;
		setText("View");
	}
}
