package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.SortArrowIcon;
import garrara.util.CountListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The watch list and price history windows, opened from the main menu. Each is made once and
 * shown again when asked for, and its table follows its item set through a listener.
 */
public class ItemDBWindow extends JFrame {
	
	/**
	 * Each window is made on first use and kept for the rest of the run; closing it only hides it,
	 * so its table and listener stay alive.
	 */
	private static ItemDBWindow watchListWindow;
	private static ItemDBWindow priceHistoryWindow;
	
	private ItemDB itemDB;
	private WatchListTableModel tableModel;
	private WatchListTableColumnModel columnModel;
	private JTable table;
	private JLabel numberSelectedLabel;
	private JButton viewButton;
	private JButton removeButton;
	private JButton refreshButton;
	
	public static void showWatchList() {
		if (watchListWindow == null) {
			// Sorted on time left, so the items ending soonest come first.
			String[] columnNames = WatchListTableModel.watchListColumnNames;
			watchListWindow = new ItemDBWindow("Watchlist", WatchList.instance, columnNames,
					Arrays.asList(columnNames).indexOf(WatchListTableModel.TIME_LEFT_COLUMN_NAME));
		}
		watchListWindow.showIt();
	}
	
	public static void showPriceHistory() {
		if (priceHistoryWindow == null) {
			String[] columnNames = WatchListTableModel.priceHistoryColumnNames;
			priceHistoryWindow = new ItemDBWindow("Price History", PriceHistory.instance, columnNames,
					Arrays.asList(columnNames).indexOf(WatchListTableModel.ENDED_COLUMN_NAME));
		}
		priceHistoryWindow.showIt();
	}
	
	private ItemDBWindow(String title, ItemDB itemDB, String[] columnNames, int sortColumnModelIndex) {
		super(title);
		this.itemDB = itemDB;
		setIconImage(AuctionSieve.iconImage.getImage());
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		tableModel = new WatchListTableModel(columnNames, sortColumnModelIndex);
		columnModel = new WatchListTableColumnModel(tableModel);
		// Given a column model, the table does not make its own columns from the table model.
		table = new JTable(tableModel, columnModel);
		tableModel.setJtable(table);
		addHeaderRenderers();
		addHeaderClickHandler();
		
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(createActionPane(), BorderLayout.SOUTH);
		
		// The model is registered first and then filled with the items held now, so the table
		// starts full instead of waiting for the first change.
		itemDB.addListener(tableModel);
		tableModel.ebayItemListChanged(itemDB.getEbayItems());
		
		setSize(1150, 450);
		// The window opens centred on the main window.
		setLocationRelativeTo(AuctionSieve.ui);
	}
	
	private void showIt() {
		setVisible(true);
		// toFront brings the window forward when it is asked for again while already visible.
		toFront();
	}
	
	private JPanel createActionPane() {
		numberSelectedLabel = new JLabel();
		
		viewButton = new JButton("View");
		viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new ViewLauncher().showMultipleEbayItems(tableModel.getCheckedItems());
			}
		});
		
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				itemDB.removeEbayItems(new HashSet(tableModel.getCheckedItems()));
			}
		});
		
		// This is set only after both buttons exist, because the listener passes them on.
		tableModel.setCountListener(new CountListener() {
			public void updateCount(int count) {
				ASUIUtils.updateItemsSelected(numberSelectedLabel, count,
						new JComponent[] {viewButton, removeButton});
			}
		});
		// Called once here so the label and buttons start in step with the rows already checked.
		tableModel.notifyCheckboxesUpdated();
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		panel.add(numberSelectedLabel);
		
		// Only the watch list is read again from the site; the price history's items have ended.
		if (itemDB == WatchList.instance) {
			refreshButton = new JButton("Refresh");
			refreshButton.setToolTipText("Read every item's page again");
			refreshButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					refresh();
				}
			});
			panel.add(refreshButton);
		}
		
		panel.add(removeButton);
		panel.add(viewButton);
		return panel;
	}
	
	/**
	 * Reads the pages on a background thread; the button stays off until it is done.
	 */
	private void refresh() {
		// The button is turned off before the thread starts, so a second click cannot start a
		// second refresh while one runs.
		refreshButton.setEnabled(false);
		Thread refreshThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					WatchList.instance.refresh();
				} finally {
					// Turned back on in finally, so the button returns even when the refresh
					// throws.
					ASUIUtils.doUIStuff(new Runnable() {
						public void run() {
							refreshButton.setEnabled(true);
						}
					});
				}
			}
		});
		refreshThread.start();
	}
	
	/**
	 * The sorted column's header gets an arrow for the sort direction, and the checkbox column's
	 * header a checkbox that shows whether all rows are checked.
	 */
	private void addHeaderRenderers() {
		final JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setDefaultRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// One label is reused for every header cell, so every property is set on each
				// call; one left out would carry over from the previous cell.
				setHorizontalTextPosition(JLabel.LEFT);
				setHorizontalAlignment(JLabel.CENTER);
				setForeground(tableHeader.getForeground());
				setBackground(tableHeader.getBackground());
				setFont(tableHeader.getFont());
				
				// View and model indexes differ once columns are moved, so the sort column is
				// compared by model index.
				int modelColumn = table.convertColumnIndexToModel(column);
				if (modelColumn == columnModel.getSortColumnModelIndex())
					setIcon(columnModel.getSortedAscending() ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING);
				else
					setIcon(SortArrowIcon.NONE);
				
				setText(value == null ? "" : value.toString());
				setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return this;
			}
		});
		
		// The same panel and checkbox are returned on every paint; only the checked state changes.
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(checkBox);
		// This replaces the default renderer above for the checkbox column only.
		columnModel.checkboxColumn.setHeaderRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				checkBox.setSelected(tableModel.areAllCheckboxesSelected());
				return panel;
			}
		});
	}
	
	/**
	 * A click on the checkbox header checks or clears every row. A click on a sortable header
	 * sorts on it, ascending first, and a second click on the same header turns the order round.
	 */
	private void addHeaderClickHandler() {
		final JTableHeader tableHeader = table.getTableHeader();
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int tableColumn = table.columnAtPoint(e.getPoint());
				// The index is -1 for a click right of the last column.
				if (tableColumn == -1)
					return;
				
				int modelColumn = table.convertColumnIndexToModel(tableColumn);
				if (modelColumn == columnModel.checkboxColumn.getModelIndex()) {
					tableModel.flipAllCheckboxes();
				} else if (tableModel.isSortable(modelColumn)) {
					if (modelColumn == columnModel.getSortColumnModelIndex())
						tableModel.sortedAscending = !tableModel.sortedAscending;
					else
						tableModel.sortedAscending = true;
					tableModel.resort(modelColumn, itemDB.getEbayItems());
				}
				// The header renderers read their state at paint time, so the arrow and checkbox
				// show the new state only after a repaint.
				tableHeader.repaint();
			}
		});
	}
}
