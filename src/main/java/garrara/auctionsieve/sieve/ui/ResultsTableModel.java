/*
 * Shows one eBay auction result list as a seven-column Swing table model, where CatchWord rows act
 * as group headers for the EbayItem rows that follow them until the next CatchWord. setData swaps
 * in a new list with fresh parallel arrays for pictures, catch-word flags and checkboxes, keeping
 * ticks on items that were already shown. It then starts a background loader that downloads
 * pictures. The model, the loader threads and the event-thread callbacks share state guarded by
 * the model's monitor, and currentRunnable identifies the only loader still allowed to write.
 * setJTable must be called before setData or any column-header change, because those use the table
 * directly.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.ui.ASUIUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ResultsTableModel extends AbstractTableModel
{
	/**
	 * These indexes are positions in columnNames and must stay in the same order as that array.
	 */
	public static final int PICTURE_COLUMN_INDEX = 0;
	public static final int TITLE_COLUMN_INDEX = 1;
	public static final int VIEW_COLUMN_INDEX = 2;
	public static final int PRICE_COLUMN_INDEX = 3;
	public static final int BID_COLUMN_INDEX = 4;
	public static final int DATE_TIME_COLUMN_INDEX = 5;
	public static final int CHECKBOX_COLUMN_INDEX = 6;

	/**
	 * columnNames copies these references when the model is built, so assigning new text to these
	 * fields later does not change the headers.
	 */
	public String PICTURE_COLUMN_NAME = "Picture";
	public String CHECKBOX_COLUMN_NAME = " ";
 public String TITLE_COLUMN_NAME = "Auction title";
	public String VIEW_COLUMN_NAME = "View";
	public String PRICE_COLUMN_NAME = "Price (BuyItNow)";
	public String BIDS_COLUMN_NAME = "Bids";
	private static final String DATE_TIME_COLUMN_NAME_TIME_LEFT = "Time left";
	private static final String DATE_TIME_COLUMN_NAME_DATE_LISTED  = "Date listed";

	/**
	 * Replaced as a whole by setData; imageArray, isCatchWordRow and checkboxValues are parallel
	 * arrays of the same length, indexed by row.
	 */
	private ArrayList itemList = new ArrayList();
	/**
	 * Keyed by EbayItem, so lookups depend on that class's equals and hashCode; loader threads
	 * read and write it without holding the model lock.
	 */
	private Map cachedImages = Collections.synchronizedMap(new HashMap());
	private ImageIcon[] imageArray;
	public Boolean[] isCatchWordRow;
	private Boolean[] checkboxValues;
	private String columnNames[] = {PICTURE_COLUMN_NAME, TITLE_COLUMN_NAME, VIEW_COLUMN_NAME, PRICE_COLUMN_NAME, BIDS_COLUMN_NAME, DATE_TIME_COLUMN_NAME_TIME_LEFT, CHECKBOX_COLUMN_NAME};
	private static ImageIcon defaultImage;

	private JTable jTable;
	/**
	 * The loader started by the latest setData; a loader that finds it no longer equals this field
	 * stops at its next check.
	 */
	private Runnable currentRunnable;

	private boolean allCheckboxesSelected;
	private SievePanel sievePanel;

	public ResultsTableModel(SievePanel inPanel)
	{
		this.sievePanel = inPanel;
	}

	public void setJTable(JTable inJTable)
	{
		this.jTable = inJTable;
	}

    private void stopAllCellEditing()
    {
        if (jTable.isEditing())
        {
            jTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Rebuilds all per-row state for the new list, then starts picture loading. A ticked item
     * keeps its tick if equals finds it in the old list, so re-filtering does not lose the user's
     * choices.
     */
    public synchronized void setData(ArrayList inItemList)

	{
		// Any open edit is committed now, while its row index still refers to the old list,
		// instead of being written against whatever item takes that row after the swap.
		stopAllCellEditing();
		// Clearing the token before the swap makes a running loader give up at its next locked
		// check.
		this.currentRunnable = null;
		int size = inItemList.size();

		Boolean[] newCheckboxValues = new Boolean[size];
		ImageIcon[] newImageArray = new ImageIcon[size];
		Boolean[] newIsCatchWordRow = new Boolean[size];

		int i = 0;
		for (Iterator iterator = inItemList.iterator(); iterator.hasNext();)
		{
			newCheckboxValues[i] = Boolean.FALSE;

			Object rowItem = iterator.next();
			// For example, an item that was at row 4 and was ticked keeps its tick at its new row
			// i; an item that is not found gives -1 and stays unticked.
			int rowOfItem = this.itemList.indexOf(rowItem);
			if (rowOfItem != -1 && checkboxValues[rowOfItem])
			{
				newCheckboxValues[i] = Boolean.TRUE;
			}

			newIsCatchWordRow[i] = rowItem instanceof CatchWord ? Boolean.TRUE : Boolean.FALSE;

			i++;
		}

		// Swap!
		synchronized (this)
		{
			this.checkboxValues = newCheckboxValues;
			this.itemList = inItemList;
			this.imageArray = newImageArray;
			this.isCatchWordRow = newIsCatchWordRow;
			this.allCheckboxesSelected = false;
			// -2 can never match a real row, so the next getValueAt reloads its cached row fields
			// instead of reusing an item from the old list.
			this.lastRow = -2;
		}

		this.fireTableDataChanged();

		// The shared default icon is created only when there are rows to show.
		if (size > 0)
		{
			setupDefaultImage();
		}

		// newImageArray is now this.imageArray, so filling it after the swap is visible to the
		// table. Pictures already in the cache are shown at once; the others stay null until the
		// loader sets them.
		for (i = 0; i < size; i++)
		{
			Object rowItem = inItemList.get(i);
			if (rowItem instanceof EbayItem)
			{
				EbayItem item = (EbayItem) rowItem;

				if (item.hasPicture)
				{
					if (item.isDefaultPicture || !AuctionSieveOptions.instance.downloadAuctionImages)
					{
						newImageArray[i] = defaultImage;
					}
					else
					{
						ImageIcon cachedImage = (ImageIcon) this.cachedImages.get(item);
						if (cachedImage != null)
						{
							newImageArray[i] = cachedImage;

							int height = cachedImage.getIconHeight();
							if (height != -1)
							{
								// The row height follows the picture's height, so a picture is not
								// clipped; -1 means the icon has no known height.
								this.jTable.setRowHeight(i, height);
							}
						}

					}
				}
			}
		}


		// The token is set before the thread starts, so the loader's first check sees itself as
		// current.
		currentRunnable = createLoadImagesRunnable();

		Thread asyncCacher = new Thread(AuctionSieve.myThreadGroup, currentRunnable);
		asyncCacher.start();

		sievePanel.filteredResultsPanel.updateSelectedLabel();

		sievePanel.singleWordResultsPanel.updateSelectedLabel();

	}

	/**
	 * The icon is static and shared by every model instance, and is built only once; if the URL
	 * cannot be parsed, defaultImage stays null.
	 */
	private void setupDefaultImage()
	{
		if (defaultImage == null)
		{
			try
			{
				defaultImage = new ImageIcon(new URL("http://pics.ebay.com/aw/pics/listings/camera_64x15.gif"));
			}
			catch (MalformedURLException e)
			{

			}
		}
	}

	/**
	 * Walks every row in order and downloads pictures not yet cached. It checks currentRunnable
	 * under the model lock before each row and again after each download, because setData can run
	 * meanwhile. The slow download itself is done outside the lock.
	 */
	private Runnable createLoadImagesRunnable()
	{
		return new Runnable()
		{
			public void run()
			{
				int size = itemList.size();
				for (int i = 0; i < size; i++)
				{
					Object rowItem;
					synchronized (ResultsTableModel.this)
					{
						if (this != currentRunnable)
						{
							// Newer data has been set, this loader is stale
							return;
						}

						rowItem = itemList.get(i);
					}
					if (rowItem instanceof EbayItem)
					{
						EbayItem item = (EbayItem) rowItem;

						// The same rules as setData decide which items get a downloaded picture;
						// rows using the default picture or with downloads turned off are skipped.
						if (item.hasPicture &&
							!item.isDefaultPicture &&
							AuctionSieveOptions.instance.downloadAuctionImages)
						{
							// cachedImages is read and written from loader threads without the lock,
							// so it is a synchronized map; entries are never removed, so pictures are
							// reused across setData calls.
							ImageIcon cachedImage = (ImageIcon) cachedImages.get(item);
							if (cachedImage == null)
							{
								URL imageUrl;
								try
								{
									imageUrl = new URL(item.getImageUrl());
									cachedImage = new ImageIcon(imageUrl);
									cachedImages.put(item, cachedImage);

										// getIconHeight gives -1 when the image did not load, so
										// no row height is set for it.
										int height = cachedImage.getIconHeight();
										synchronized (ResultsTableModel.this)
										{
											if (this != currentRunnable)
											{
												// Newer data has been set, this loader is stale
												return;
											}

											if (height != -1)
											{
												// The table is changed on the event thread, and only
												// if this loader is still the current one then.
												final int row = i;
												// The event-thread task checks the token again when
												// it runs, since a newer setData may have started
												// between posting and running it.
												final Runnable loader = this;
												ASUIUtils.doUIStuff(new Runnable()
												{
													public void run()
													{
														synchronized (ResultsTableModel.this)
														{
															if (loader == currentRunnable)
															{
																jTable.setRowHeight(row, height);
															}
														}
													}
												});
											}

											// imageArray is read here under the lock after the
											// token check, so this write goes only into the array
											// of the current list.
											imageArray[i] = cachedImage;
										}
								}
								catch (MalformedURLException e)
								{
									// Do nothing
								}
							}
						}
					}
				}
			}
		};
	}

	/**
	 * A row outside the list gives null instead of an exception.
	 */
	public Object getRowAt(int inRow)
	{
		try
		{
			return this.itemList.get(inRow);
		}
		catch (IndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Collects the rows after inRow up to the next CatchWord. For rows [CW1, A, B, CW2, C], inRow
	 * 0 gives [A, B] and inRow 3 gives [C].
	 */
	public ArrayList getCatchWordRows(int inRow)
	{
		ArrayList result = new ArrayList();
		for (int i = inRow+1; i < this.itemList.size(); i++)
		{
			Object rowItem = itemList.get(i);
			if (rowItem instanceof CatchWord)
			{
				return result;
			}
			else
			{
				result.add(rowItem);
			}
		}

		// We've gone to the end!
		return result;
	}

	/**
	 * Walks up from the selected row and returns the nearest CatchWord at or above it; returns
	 * null if no CatchWord comes first.
	 */
	public CatchWord getContextCatchWord(int inSelectedRow)
	{
		for (int i = inSelectedRow; i >= 0; i--)
		{
			Object rowItem = this.itemList.get(i);
			if (rowItem instanceof CatchWord)
			{
				return (CatchWord) rowItem;
			}
		}

		return null;
	}

	/**
	 * Matches by identity, not equals, and returns -1 if that exact object is not in the list.
	 */
	public int getCatchWordRow(CatchWord inCatchWord)
	{
		for (int i = 0; i < this.itemList.size(); i++)
		{
			if (this.itemList.get(i) == inCatchWord)
			{
				return i;
			}
		}

		return -1;
	}

    public int getRowCount()
	{
		return itemList.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	/**
	 * The picture and checkbox columns declare their types so the table can pick an icon renderer
	 * and a checkbox editor; the other columns fall back to the superclass.
	 */
	public Class getColumnClass(int c)
	{
		switch (c)
		{
			case PICTURE_COLUMN_INDEX:
				return ImageIcon.class;
			case CHECKBOX_COLUMN_INDEX:
				return Boolean.class;
		}

		return super.getColumnClass(c);
	}

	/**
	 * The title cell can be edited only on EbayItem rows, never on CatchWord header rows.
	 */
	public boolean isCellEditable(int row, int col)
	{
		if (col == VIEW_COLUMN_INDEX || col == CHECKBOX_COLUMN_INDEX)
		{
			return true;
		}
		else if (col == TITLE_COLUMN_INDEX)
		{
			return !(itemList.get(row) instanceof CatchWord);
		}
		else
		{
			return super.isCellEditable(row, col);
		}
	}

	/**
	 * The name in columnNames is changed for later getColumnName calls, and the TableColumn header
	 * is set directly, because the column keeps its own copy of the header value.
	 */
	public void setDisplayingNewItems(boolean displayingNew)
	{
		TableColumn dateColumn = jTable.getColumnModel().getColumn(DATE_TIME_COLUMN_INDEX);
		if (displayingNew)
		{
			columnNames[DATE_TIME_COLUMN_INDEX] = DATE_TIME_COLUMN_NAME_DATE_LISTED;
			dateColumn.setHeaderValue(DATE_TIME_COLUMN_NAME_DATE_LISTED);
		}
		else
		{
			columnNames[DATE_TIME_COLUMN_INDEX] = DATE_TIME_COLUMN_NAME_TIME_LEFT;
			dateColumn.setHeaderValue(DATE_TIME_COLUMN_NAME_TIME_LEFT);
		}

		this.jTable.getTableHeader().repaint();
	}

	public void setValueAt(Object value, int row, int col)
	{
		if (col == CHECKBOX_COLUMN_INDEX)
		{
			Boolean booleanValue = (Boolean) value;
			checkboxValues[row] = booleanValue;

			// Ticking a CatchWord row applies the same value to its group. For rows [CW1, A, B,
			// CW2], ticking row 0 sets rows 1 and 2 and stops at row 3.
			if (this.isCatchWordRow[row])
			{
				// Tick and untick all rows for this catch word
				for (int i = row+1; i < itemList.size(); i++)
				{
					if (isCatchWordRow[i])
					{
						break;
					}

					checkboxValues[i] = booleanValue;
					this.fireTableCellUpdated(i, CHECKBOX_COLUMN_INDEX);
				}
			}

			sievePanel.filteredResultsPanel.updateSelectedLabel();

			sievePanel.singleWordResultsPanel.updateSelectedLabel();
		}
	}

	// Actually only needed for getValueAt, use as a cache
	private boolean currentIsCatchWordRow;
	private Object currentRowItem;
	/**
	 * -1 at start and -2 after setData, so neither can match a real row index.
	 */
	private int lastRow = -1;
	private EbayItem currentEbayItem;

	/**
	 * The table asks for every column of a row in turn, so the row's item and flag are cached once
	 * per row change. An out-of-range row gives null.
	 */
	public Object getValueAt(int row, int col)
	{
		if (row != this.lastRow)
		{
			if (row < 0 || row >= itemList.size())
			{
				return null;
			}

			// currentEbayItem is only replaced for EbayItem rows, so on a CatchWord row it may
			// still hold an earlier item; the default branch returns null for CatchWord rows
			// before it is used.
			currentIsCatchWordRow = isCatchWordRow[row];
			currentRowItem = itemList.get(row);
			if (!currentIsCatchWordRow)
			{
				currentEbayItem = (EbayItem) currentRowItem;
			}
			this.lastRow = row;
		}

		try
		{
			switch (col)
			{
				case PICTURE_COLUMN_INDEX:
				{
					return imageArray[row];
				}
				case TITLE_COLUMN_INDEX:
				{
					return currentRowItem;
				}
				case VIEW_COLUMN_INDEX:
				{
					return isCatchWordRow[row];
				}
				case CHECKBOX_COLUMN_INDEX:
				{
					return checkboxValues[row];
				}
				default:
				{
					if (currentIsCatchWordRow)
					{
						return null;
					}

					// EbayItem stuff
					switch (col)
					{
						case PRICE_COLUMN_INDEX:
						{
							return currentEbayItem.priceInfo.displayPrice;
						}
						case BID_COLUMN_INDEX:
						{
							return currentEbayItem.bids;
						}
						case DATE_TIME_COLUMN_INDEX:
						{
							return currentEbayItem.getTimeLeft();
						}
						default:
						{
							return null;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception while reading a cell, for example a null priceInfo, shows as an empty
			// string instead of reaching the table.
			return "";
		}
	}

	public boolean areAllCheckboxesSelected()
	{
		return this.allCheckboxesSelected;
	}

	/**
	 * Sets every row, CatchWord rows included, fires an update for each checkbox cell and
	 * refreshes both selection labels.
	 */
	public void setAllCheckboxes(boolean selected)
	{
		this.allCheckboxesSelected = selected;
		Boolean value = this.allCheckboxesSelected ? Boolean.TRUE : Boolean.FALSE;

		for (int i=0; i < itemList.size(); i++)
		{
			checkboxValues[i] = value;
			this.fireTableCellUpdated(i, CHECKBOX_COLUMN_INDEX);
		}

		sievePanel.filteredResultsPanel.updateSelectedLabel();

		sievePanel.singleWordResultsPanel.updateSelectedLabel();
	}

	/**
	 * Toggles the remembered state and applies it to all rows, so repeated calls switch between
	 * all ticked and all unticked.
	 */
	public void flipAllCheckboxes()
	{
		this.allCheckboxesSelected = !this.allCheckboxesSelected;
		this.setAllCheckboxes(this.allCheckboxesSelected);
	}

	/**
	 * Ticked CatchWord rows are left out, so only EbayItem rows are returned; getCheckedItemCount
	 * counts the same rows.
	 */
	public ArrayList getCheckedItems()
	{
		ArrayList result = new ArrayList();
		for (int i=0; i < itemList.size(); i++)
		{
			if (this.checkboxValues[i] && !isCatchWordRow[i])
			{
				result.add(itemList.get(i));
			}
		}
		return result;
	}

	public int getCheckedItemCount()
	{
		int result = 0;
		for (int i=0; i < itemList.size(); i++)
		{
			if (this.checkboxValues[i])
			{
				if (isCatchWordRow[i])
				{
					continue;
				}

				result++;
			}
		}
		return result;
	}
}
