/*
 * Presents a list of auction items as a Swing table whose columns are chosen by name, and keeps a
 * checkbox and an optional picture for each row. Each column name maps to a fixed info index.
 * setColumns builds the forward array and the reverse map, and value lookup, editing and sorting
 * all work through them. ebayItemListChanged sorts a copy of the incoming items and carries over
 * checkbox state. It swaps the parallel arrays under the model's lock and fires a data change.
 * When a picture column exists, it fills in cached images and starts a background loader. A
 * separate thread repaints the time-left and last-refreshed cells every 30 seconds, and every
 * checkbox change reports the checked count to a CountListener.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemComparator;
import garrara.auctionsieve.ebay.ImageCache;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.util.CountListener;
import garrara.util.ReverseComparator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Receives list and item-refresh events as an EbayItemListListener, so the owning list can push
 * changes straight into the table.
 */
public class WatchListTableModel extends AbstractTableModel implements EbayItemListListener {
	
	// Column names.
	public static String PICTURE_COLUMN_NAME = "Picture";
	public static String CHECKBOX_COLUMN_NAME = " ";
	public static String ITEM_ID_COLUMN_NAME = "Item id";
	public static String TITLE_COLUMN_NAME = "Auction title";
	public static String VIEW_COLUMN_NAME = "View";
	public static String PRICE_PLUS_BIN_COLUMN_NAME = "Price (BuyItNow)";
	public static String FINAL_PRICE_COLUMN_NAME = "Final price";
	public static String BIDS_COLUMN_NAME = "Bids";
	public static String TIME_LEFT_COLUMN_NAME = "Time left";
	public static String ENDED_COLUMN_NAME = "Ended";
	public static String SELLER_COLUMN_NAME = "Seller";
	public static String HIGH_BIDDER_COLUMN_NAME = "High bidder";
	public static String CATEGORY_COLUMN_NAME = "Category";
	public static String EBAYSITE_COLUMN_NAME = "Country";
	public static String LOCATION_COLUMN_NAME = "Location";
	public static String SHIPS_TO_COLUMN_NAME = "Ships to";
	public static String LAST_UPDATED_COLUMN_NAME = "Last refreshed";
	
	/**
	 * Fixed ids for each kind of value, independent of where a column sits in the table;
	 * getValueAt, getColumnClass, isSortable and sortItems all switch on these.
	 */
	private static final int PICTURE_INFO_INDEX = 0;
	public static final int CHECKBOX_INFO_INDEX = 1;
	private static final int ITEM_ID_INFO_INDEX = 2;
	private static final int TITLE_INFO_INDEX = 3;
	private static final int VIEW_INFO_INDEX = 4;
	private static final int PRICE_PLUS_BIN_INFO_INDEX = 5;
	private static final int BIDS_INFO_INDEX = 6;
	private static final int TIME_LEFT_INFO_INDEX = 7;
	private static final int SELLER_INFO_INDEX = 8;
	private static final int HIGH_BIDDER_INFO_INDEX = 9;
	private static final int CATEGORY_INFO_INDEX = 10;
	private static final int EBAYSITE_INFO_INDEX = 11;
	private static final int LOCATION_INFO_INDEX = 12;
	private static final int SHIPS_TO_INFO_INDEX = 13;
	private static final int LAST_UPDATED_INFO_INDEX = 14;
	private static final int ENDED_INFO_INDEX = 15;
	private static final int FINAL_PRICE_INFO_INDEX = 16;
	
	// Map the column names used by table to internal ones.
	private static HashMap columnNameToInfoIndexMap;
	static {
		// Every name passed to setColumns must be a key here, or setColumns fails with a
		// NullPointerException on that column.
		columnNameToInfoIndexMap = new HashMap();
		columnNameToInfoIndexMap.put(PICTURE_COLUMN_NAME, new Integer(PICTURE_INFO_INDEX));
		columnNameToInfoIndexMap.put(TITLE_COLUMN_NAME, new Integer(TITLE_INFO_INDEX));
		
		columnNameToInfoIndexMap.put(CHECKBOX_COLUMN_NAME, new Integer(CHECKBOX_INFO_INDEX));
		columnNameToInfoIndexMap.put(ITEM_ID_COLUMN_NAME, new Integer(ITEM_ID_INFO_INDEX));
		columnNameToInfoIndexMap.put(TITLE_COLUMN_NAME, new Integer(TITLE_INFO_INDEX));
		columnNameToInfoIndexMap.put(VIEW_COLUMN_NAME, new Integer(VIEW_INFO_INDEX));
		columnNameToInfoIndexMap.put(PRICE_PLUS_BIN_COLUMN_NAME, new Integer(PRICE_PLUS_BIN_INFO_INDEX));
		columnNameToInfoIndexMap.put(FINAL_PRICE_COLUMN_NAME, new Integer(FINAL_PRICE_INFO_INDEX));
		columnNameToInfoIndexMap.put(BIDS_COLUMN_NAME, new Integer(BIDS_INFO_INDEX));
		columnNameToInfoIndexMap.put(TIME_LEFT_COLUMN_NAME, new Integer(TIME_LEFT_INFO_INDEX));
		columnNameToInfoIndexMap.put(ENDED_COLUMN_NAME, new Integer(ENDED_INFO_INDEX));
		columnNameToInfoIndexMap.put(SELLER_COLUMN_NAME, new Integer(SELLER_INFO_INDEX));
		columnNameToInfoIndexMap.put(HIGH_BIDDER_COLUMN_NAME, new Integer(HIGH_BIDDER_INFO_INDEX));
		columnNameToInfoIndexMap.put(CATEGORY_COLUMN_NAME, new Integer(CATEGORY_INFO_INDEX));
		columnNameToInfoIndexMap.put(EBAYSITE_COLUMN_NAME, new Integer(EBAYSITE_INFO_INDEX));
		columnNameToInfoIndexMap.put(LOCATION_COLUMN_NAME, new Integer(LOCATION_INFO_INDEX));
		columnNameToInfoIndexMap.put(SHIPS_TO_COLUMN_NAME, new Integer(SHIPS_TO_INFO_INDEX));
		columnNameToInfoIndexMap.put(LAST_UPDATED_COLUMN_NAME, new Integer(LAST_UPDATED_INFO_INDEX));
	}
	
	/**
	 * Held by reference as passed in, and decides both the count and the order of model columns.
	 */
	private String[] columnNames;
	
	private static String[] defaultColumnNames;
	static {
		// Used by the no-argument constructor, which sorts on model column 0, so the default sort
		// is by title.
		defaultColumnNames = new String[] {TITLE_COLUMN_NAME, VIEW_COLUMN_NAME,
			PRICE_PLUS_BIN_COLUMN_NAME, BIDS_COLUMN_NAME, HIGH_BIDDER_COLUMN_NAME,
			SELLER_COLUMN_NAME, TIME_LEFT_COLUMN_NAME, CHECKBOX_COLUMN_NAME
		};
	}
	
	/**
	 * Contains the picture column, so a model built with these names loads images on each list
	 * change.
	 */
	public static String[] watchListColumnNames = new String[] {PICTURE_COLUMN_NAME,
		ITEM_ID_COLUMN_NAME, TITLE_COLUMN_NAME, VIEW_COLUMN_NAME, PRICE_PLUS_BIN_COLUMN_NAME,
		BIDS_COLUMN_NAME, HIGH_BIDDER_COLUMN_NAME, SELLER_COLUMN_NAME,
		TIME_LEFT_COLUMN_NAME, LAST_UPDATED_COLUMN_NAME,
		CHECKBOX_COLUMN_NAME};
	
	/**
	 * Has no picture column, so no images are loaded; its Ended and Final price columns reuse the
	 * time-left and price values and comparators.
	 */
	public static String[] priceHistoryColumnNames = new String[] {ITEM_ID_COLUMN_NAME,
		TITLE_COLUMN_NAME, VIEW_COLUMN_NAME, FINAL_PRICE_COLUMN_NAME, BIDS_COLUMN_NAME,
		HIGH_BIDDER_COLUMN_NAME, SELLER_COLUMN_NAME, ENDED_COLUMN_NAME,
		CHECKBOX_COLUMN_NAME};
	
	/**
	 * Maps model column position to info index. With defaultColumnNames, entry 2 is
	 * PRICE_PLUS_BIN_INFO_INDEX (5) and entry 6 is TIME_LEFT_INFO_INDEX (7).
	 */
	public int[] columnIndexToRealIndex;
	/**
	 * Reverse of columnIndexToRealIndex, keyed by Integer info index. With defaultColumnNames, 7
	 * maps to 6, and a column that is absent maps to null.
	 */
	public HashMap realIndexToColumnIndex;
	
	// The items shown, sorted based on sortedColumnInfoIndex.
	private ArrayList ebayItems = new ArrayList();
	
	// The checkbox value for a given index represents whether the
	// item at the same index in items is checked.
	private Boolean[] checkboxValues;
	/**
	 * Changed only by setAllCheckboxes and flipAllCheckboxes; single clicks through setValueAt
	 * leave it as it was, so it can differ from the boxes actually shown.
	 */
	private boolean allCheckboxesSelected;
	
	/**
	 * Parallel to ebayItems; an entry stays null until a cached, default or downloaded picture is
	 * stored for that row.
	 */
	private ImageIcon[] imageArray;
	private boolean imageColumnExists;
	/**
	 * Identity token of the image loader allowed to write into the table; it is read and replaced
	 * under the model's monitor.
	 */
	private Runnable currentRunnable;
	/**
	 * Needed for per-row heights, so it must be set before a list change on a model with a picture
	 * column finds cached images.
	 */
	private JTable jtable;
	
	// Current sort state.
	public int sortedColumnInfoIndex;
	/**
	 * Position of the sort column in the model; kept alongside sortedColumnInfoIndex, which is
	 * what sortItems actually switches on.
	 */
	public int sortedColumnModelIndex;
	/**
	 * Read by sortItems at every list change, so a new direction takes effect on the next resort
	 * or ebayItemListChanged.
	 */
	public boolean sortedAscending = true;
	
	/**
	 * When true, the title column reports itself editable.
	 */
	public boolean titleHighlightable;
	
	/**
	 * One-row cache for getValueAt, since JTable asks for every cell of a row in turn; -1 means
	 * nothing is cached.
	 */
	private int lastRow = -1;
	private EbayItem currentEbayItem;
	private CountListener countListener;
	
	/**
	 * Uses the default columns and sorts on model column 0.
	 */
	public WatchListTableModel() {
		this(defaultColumnNames, 0);
	}
	
	/**
	 * sortColumnModelIndex must lie within columnNames, or the array lookup throws. Each instance
	 * starts its own refresh thread.
	 */
	public WatchListTableModel(String[] columnNames, int sortColumnModelIndex) {
		setColumns(columnNames);
		this.sortedColumnModelIndex = sortColumnModelIndex;
		this.sortedColumnInfoIndex = this.columnIndexToRealIndex[sortColumnModelIndex];
		startViewUpdater();
	}
	
	/**
	 * Runs in the application's thread group at minimum priority and only fires cell-update
	 * events; it never changes data. If neither the time-left nor the last-refreshed column exists
	 * at start, the thread ends at once and a later setColumns does not restart it.
	 */
	private void startViewUpdater() {
		final Thread softUpdateThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				// The column positions are read when the thread starts and again after each pause, so
				// a later setColumns that moves or drops these columns is followed.
				Integer timeLeftColumnObj = (Integer) realIndexToColumnIndex.get(new Integer(TIME_LEFT_INFO_INDEX));
				Integer lastUpdatedColumnObj = (Integer) realIndexToColumnIndex.get(new Integer(LAST_UPDATED_INFO_INDEX));
				if (timeLeftColumnObj == null && lastUpdatedColumnObj == null)
					return;
				
				while (true) {
					try {
						// 30 * 1000 ms is one refresh every 30 seconds. An interrupt prints the
						// trace and ends the loop for good.
						Thread.sleep(30 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					timeLeftColumnObj = (Integer) realIndexToColumnIndex.get(new Integer(TIME_LEFT_INFO_INDEX));
					lastUpdatedColumnObj = (Integer) realIndexToColumnIndex.get(new Integer(LAST_UPDATED_INFO_INDEX));
					
					if (timeLeftColumnObj != null) {
						final int timeLeftColumnIndex = timeLeftColumnObj.intValue();
						// The size is reread on each pass, so a list swapped in meanwhile is
						// covered up to its new length.
						for (int i = 0; i < ebayItems.size(); i++)
							fireTableCellUpdated(i, timeLeftColumnIndex);
					}
					
					if (lastUpdatedColumnObj != null) {
						final int lastUpdatedColumnIndex = lastUpdatedColumnObj.intValue();
						for (int i = 0; i < ebayItems.size(); i++)
							fireTableCellUpdated(i, lastUpdatedColumnIndex);
					}
				}
			}
		});
		
		softUpdateThread.setPriority(Thread.MIN_PRIORITY);
		softUpdateThread.start();
	}
	
	public void setJtable(JTable jtable) {
		this.jtable = jtable;
	}
	
	/**
	 * Rebuilds both index maps from scratch but leaves the sort indices untouched, so they keep
	 * pointing into the old layout until resort is called.
	 */
	public void setColumns(String[] columnNames) {
		this.columnNames = columnNames;
		this.columnIndexToRealIndex = new int[columnNames.length];
		this.realIndexToColumnIndex = new HashMap();
		this.imageColumnExists = false;
		for (int i = 0; i < columnNames.length; i++) {
			final String columnName = columnNames[i];
			// Matches by reference, not equals: only the shared PICTURE_COLUMN_NAME constant turns
			// image loading on; an equal string built elsewhere does not.
			if (columnName == PICTURE_COLUMN_NAME)
				imageColumnExists = true;
			
			Integer realIndex = (Integer) columnNameToInfoIndexMap.get(columnName);
			// An unknown name gives a null Integer here and throws a NullPointerException.
			columnIndexToRealIndex[i] = realIndex.intValue();
			// If a name appears twice, the reverse map keeps its last position.
			realIndexToColumnIndex.put(realIndex, new Integer(i));
		}
	}
	
	/////////////////////////////////////////////////
	// Table model methods.
	/////////////////////////////////////////////////
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public String getColumnName(int index) {
		return columnNames[index];
	}
	
	/**
	 * Columns other than picture and checkbox fall back to AbstractTableModel, which reports
	 * Object.
	 */
	public Class getColumnClass(int columnIndex) {
		int realIndex = columnIndexToRealIndex[columnIndex];
		switch (realIndex) {
		case PICTURE_INFO_INDEX:
			// A Boolean column lets JTable draw and edit it as a checkbox.
			return ImageIcon.class;
		case CHECKBOX_INFO_INDEX:
			return Boolean.class;
		default:
			return super.getColumnClass(columnIndex);
		}
	}
	
	/**
	 * View and checkbox are always editable, and title only while titleHighlightable is set. The
	 * conditional operator binds last, so the whole or-expression picks between true and the
	 * superclass answer, which is false.
	 */
	public boolean isCellEditable(int row, int col) {
		int realIndex = columnIndexToRealIndex[col];
		return (realIndex == VIEW_INFO_INDEX) || (realIndex == CHECKBOX_INFO_INDEX) ||
				(realIndex == TITLE_INFO_INDEX && this.titleHighlightable) ? true : super.isCellEditable(row, col);
	}
	
	public int getRowCount() {
		return ebayItems.size();
	}
	
	/**
	 * Implementation specific for EBay watch list model.
	 */
	public EbayItem getRowAt(int row) {
		// Throws IndexOutOfBoundsException for a row outside the current list.
		return (EbayItem) ebayItems.get(row);
	}
	
	public Object getValueAt(final int row, final int aColumnIndex) {
		// Reads the list only when the row changes; ebayItemListChanged resets lastRow so a
		// swapped list is never answered from the old item.
		if (row != this.lastRow) {
			this.currentEbayItem = (EbayItem) this.ebayItems.get(row);
			this.lastRow = row;
		}
		final EbayItem item = this.currentEbayItem;
		
		switch (this.columnIndexToRealIndex[aColumnIndex]) {
		case PICTURE_INFO_INDEX:
			// May be null while the loader has not reached this row, or when the item has no
			// picture.
			return this.imageArray[row];
		case CHECKBOX_INFO_INDEX:
			return this.checkboxValues[row];
		case ITEM_ID_INFO_INDEX:
			return item.id;
		case TITLE_INFO_INDEX:
			return item.title;
		case VIEW_INFO_INDEX:
			return "View";
		case PRICE_PLUS_BIN_INFO_INDEX:
		case FINAL_PRICE_INFO_INDEX:
			// Price and final price columns show the same display string.
			return item.priceInfo.displayPrice;
		case BIDS_INFO_INDEX:
			return item.bids;
		case TIME_LEFT_INFO_INDEX:
		case ENDED_INFO_INDEX:
			// Time left and ended show the same value, recomputed on each call, which is why the
			// refresh thread only needs to fire updates.
			return item.getTimeLeft();
		case SELLER_INFO_INDEX:
			return item.getSeller();
		case HIGH_BIDDER_INFO_INDEX:
			return item.getHighBidder();
		case LAST_UPDATED_INFO_INDEX:
			return item.getLastUpdated();
		default:
			// Category, country, location and ships-to have no case of their own, so they show an
			// empty string.
			return "";
		}
	}
	
	/**
	 * Stores only checkbox edits; an edited title in a highlightable column is dropped. Each
	 * stored checkbox value updates the listener's count.
	 */
	public void setValueAt(Object aValue, int rowIndex, int colIndex) {
		final int realIndex = columnIndexToRealIndex[colIndex];
		if (realIndex == CHECKBOX_INFO_INDEX) {
			this.checkboxValues[rowIndex] = (Boolean) aValue;
			notifyCheckboxesUpdated();
		}
	}
	
	
	/////////////////////////////////////////////////
	// Table model listener methods.
	/////////////////////////////////////////////////
	
	public void itemRefreshed(EbayItem item) {
		// Repaints just that item's row if it is shown.
		ebayItemListItemRefreshed(item);
	}
	
	/////////////////////////////////////////////////
	// Other table modifier methods.
	/////////////////////////////////////////////////
	
	public boolean isSortable(int columnIndex) {
		// Picture, checkbox, view, category, country, location and ships-to are not sortable.
		int realIndex = columnIndexToRealIndex[columnIndex];
		switch (realIndex) {
		case ITEM_ID_INFO_INDEX:
		case TITLE_INFO_INDEX:
		case PRICE_PLUS_BIN_INFO_INDEX:
		case BIDS_INFO_INDEX:
		case TIME_LEFT_INFO_INDEX:
		case SELLER_INFO_INDEX:
		case HIGH_BIDDER_INFO_INDEX:
		case LAST_UPDATED_INFO_INDEX:
		case ENDED_INFO_INDEX:
		case FINAL_PRICE_INFO_INDEX:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * This function overwrites the sort column and resets the item list.
	 * The sort direction is taken from sortedAscending.
	 */
	public void resort(int modelColumnIndex, Collection items) {
		// modelColumnIndex must be valid for the current columns; the collection passed in
		// replaces the shown list.
		this.sortedColumnModelIndex = modelColumnIndex;
		this.sortedColumnInfoIndex = this.columnIndexToRealIndex[modelColumnIndex];
		ebayItemListChanged(items); // Takes care of all the checkbox preservation etc.
	}
	
	
	public void ebayItemListChanged(Collection items) {
		
		// Sort the new items and carry over the checkbox state of items already shown.
		ArrayList newItems = new ArrayList(items);
		// The sort works on a copy, so the caller's collection keeps its own order.
		sortItems(newItems);
		Boolean[] newCheckboxValues = new Boolean[newItems.size()];
		ImageIcon[] newImageArray = new ImageIcon[newItems.size()];
		
		for (int i = 0; i < newItems.size(); i++) {
			newCheckboxValues[i] = Boolean.FALSE; // Assume not checked initially.
			
			final Object item = newItems.get(i);
			// Matches by equals with a linear search. For example, an item checked at old row 3
			// that sorts to row 0 comes back checked at row 0. On the first call the list is
			// empty, so the still-null checkbox array is never read.
			final int previousLocation = this.ebayItems.indexOf(item);
			if (previousLocation != -1 && this.checkboxValues[previousLocation])
				newCheckboxValues[i] = Boolean.TRUE;
		}
		
		// Replace items, checkbox values and images together. Clearing the runnable with them makes
		// any earlier loader stop at its next check, before it reads the new list.
		synchronized (this) {
			this.checkboxValues = newCheckboxValues;
			this.ebayItems = newItems;
			this.imageArray = newImageArray;
			lastRow = -1; // Force reload.
			this.currentRunnable = null;
		}
		
		// Fired after the swap, so the table's repaint reads the new arrays.
		fireTableDataChanged();
		
		if (imageColumnExists) {
			// Cached pictures and row heights appear at once; the loader then fetches only those
			// still missing.
			populateImages();
			
			// Each loader compares itself to currentRunnable under the lock, so only this one goes on.
			this.currentRunnable = createLoadImagesRunnable();
			Thread imagePreloadThread = new Thread(AuctionSieve.myThreadGroup, this.currentRunnable);
			imagePreloadThread.setPriority(Thread.MIN_PRIORITY);
			imagePreloadThread.start();
		}
		
		// Inform any listeners of selection number changes.
		notifyCheckboxesUpdated();
	}
	
	/**
	 * Sorts the given list in place. Unsortable columns fall back to title order. Descending order
	 * wraps the comparator instead of reversing the list. Collections.sort is stable, so items
	 * with equal keys keep their incoming order.
	 */
	private void sortItems(ArrayList ebayItems) {
		Comparator comparator;
		switch (sortedColumnInfoIndex) {
		case ITEM_ID_INFO_INDEX:
			comparator = EbayItemComparator.getIDComparator();
			break;
		case TITLE_INFO_INDEX:
			comparator = EbayItemComparator.getTitleComparator();
			break;
		case PRICE_PLUS_BIN_INFO_INDEX:
		case FINAL_PRICE_INFO_INDEX:
			comparator = EbayItemComparator.getPriceComparator();
			break;
		case BIDS_INFO_INDEX:
			comparator = EbayItemComparator.getBidComparator();
			break;
		case TIME_LEFT_INFO_INDEX:
		case ENDED_INFO_INDEX:
			comparator = EbayItemComparator.getTimeLeftComparator();
			break;
		case SELLER_INFO_INDEX:
			comparator = EbayItemComparator.getSellerComparator();
			break;
		case HIGH_BIDDER_INFO_INDEX:
			comparator = EbayItemComparator.getHighBidderComparator();
			break;
		case LAST_UPDATED_INFO_INDEX:
			comparator = EbayItemComparator.getLastUpdatedComparator();
			break;
		default: // Default sort on title.
			comparator = EbayItemComparator.getTitleComparator();
		}
		
		if (!sortedAscending)
			comparator = new ReverseComparator(comparator);
		
		Collections.sort(ebayItems, comparator);
	}
	
	public void ebayItemListItemRefreshed(EbayItem item) {
		// Uses equals, so a refreshed copy of a shown item still finds its row; items not shown
		// are ignored.
		final int index = this.ebayItems.indexOf(item);
		if (index != -1)
			fireTableRowsUpdated(index, index);
	}
	
	
	/**
	 * Fills in the images already cached, or the default picture for items
	 * whose own picture is not to be downloaded.
	 */
	private void populateImages() {
		// Items without a picture keep a null entry. Items whose own picture is not downloaded get
		// the shared default image without a row-height change. Downloaded pictures only adjust
		// the height when it is known: ImageIcon reports -1 when the height is unknown.
		for (int i = 0; i < this.ebayItems.size(); i++) {
			final Object item = this.ebayItems.get(i);
			if (item instanceof EbayItem == false)
				continue;
			
			final EbayItem ebayItem = (EbayItem) item;
			if (ebayItem.hasPicture) {
				if (!ebayItem.isDefaultPicture && AuctionSieveOptions.instance.downloadWatchlistAuctionImages) {
					final ImageIcon image = ImageCache.instance.getImage(ebayItem);
					if (image != null) {
						this.imageArray[i] = image;
						int actualHeight = image.getIconHeight();
						if (actualHeight != -1)
							jtable.setRowHeight(i, actualHeight);
					}
				} else
					this.imageArray[i] = ImageCache.instance.getDefaultImage();
			}
		}
	}
	
	/**
	 * The loop bound is fixed when the loader starts. It stays correct because swapping the list
	 * also replaces currentRunnable, which ends the loop at its next check. Each missing picture
	 * is fetched in turn through an ImageIcon built from the item's URL.
	 */
	private Runnable createLoadImagesRunnable() {
		return new Runnable() {
			public void run() {
				for (int i = 0, size = ebayItems.size(); i < size; i++) {
					Object currentItem;
					synchronized (WatchListTableModel.this) {
						if (this != currentRunnable)
							return;
						currentItem = ebayItems.get(i);
					}
					
					final EbayItem ebayItem = (EbayItem) currentItem;
					if (ebayItem.hasPicture && !ebayItem.isDefaultPicture &&
							AuctionSieveOptions.instance.downloadWatchlistAuctionImages &&
							ImageCache.instance.getImage(ebayItem) == null) {
						
						try {
							final ImageIcon image = new ImageIcon(new URL(ebayItem.getImageUrl()));
							
							// Add image to cache.
							ImageCache.instance.putImage(ebayItem, image);
							
							final int actualHeight = image.getIconHeight();
							
							// Only update the table if this loader is still the current one.
							synchronized (WatchListTableModel.this) {
								if (this != currentRunnable)
									return;
								
								// The table is changed on the event thread, and only if this loader
								// is still the current one then.
								if (actualHeight != -1) {
									final int row = i;
									final Runnable loader = this;
									ASUIUtils.doUIStuff(new Runnable() {
										public void run() {
											synchronized (WatchListTableModel.this) {
												if (loader == currentRunnable)
													jtable.setRowHeight(row, actualHeight);
											}
										}
									});
								}
								
								// No cell-update event is fired here; the new picture shows when
								// that row is next repainted, as happens after its height is set.
								imageArray[i] = image;
							}
						} catch (MalformedURLException e) {}
					}
				}
			}
		};
	}
	
	public boolean areAllCheckboxesSelected() {
		// Reports the last bulk setting, not whether every box is checked at present.
		return this.allCheckboxesSelected;
	}
	
	/**
	 * Needs a checkbox column whenever the list is non-empty; without it the reverse lookup is
	 * null and the first pass throws.
	 */
	public void setAllCheckboxes(boolean selected) {
		this.allCheckboxesSelected = selected;
		final Boolean checkboxValue = this.allCheckboxesSelected ? Boolean.TRUE : Boolean.FALSE;
		for (int i = 0; i < this.ebayItems.size(); i++) {
			this.checkboxValues[i] = checkboxValue;
			int tableColumnIndex = ((Integer) this.realIndexToColumnIndex.get(new Integer(CHECKBOX_INFO_INDEX))).intValue();
			fireTableCellUpdated(i, tableColumnIndex);
		}
		notifyCheckboxesUpdated();
	}
	
	public void flipAllCheckboxes() {
		// Toggles the bulk flag rather than each box. With two of five boxes checked and the flag
		// false, all five become checked.
		this.allCheckboxesSelected = !this.allCheckboxesSelected;
		setAllCheckboxes(this.allCheckboxesSelected);
	}
	
	public java.util.ArrayList getCheckedItems() {
		// Returns items in the displayed sort order.
		final ArrayList checkedItems = new ArrayList();
		for (int i = 0; i < this.ebayItems.size(); i++) {
			if (this.checkboxValues[i])
				checkedItems.add(this.ebayItems.get(i));
		}
		return checkedItems;
	}
	
	public ArrayList getAllItems() {
		// Returns the live list, not a copy. A list change swaps in a new list rather than
		// changing this one, so a held reference keeps the old items.
		return this.ebayItems;
	}
	
	public int getCheckedItemCount() {
		int count = 0;
		for (int i = 0; i < this.ebayItems.size(); i++) {
			if (this.checkboxValues[i])
				count++;
		}
		return count;
	}
	
	public void setCountListener(CountListener countListener) {
		this.countListener = countListener;
	}
	
	public void notifyCheckboxesUpdated() {
		// Without a listener, checkbox changes are only stored.
		if (this.countListener != null)
			this.countListener.updateCount(getCheckedItemCount());
	}
}
