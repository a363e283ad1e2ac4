/*
 * Builds the column layout for a watch-list table from its WatchListTableModel. The constructor
 * creates one TableColumn per model column, with the model's column name as the header and a
 * preferred width looked up by that name in a static table. The checkbox, last-updated and view
 * columns also get their own renderers or editors, and the checkbox, title, picture and view
 * columns are kept in public fields. Sort state is not stored here; the two getters read it
 * straight from the table model.
 */
package garrara.auctionsieve.itemdb;

import garrara.ui.FastJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class WatchListTableColumnModel extends DefaultTableColumnModel {
	WatchListTableModel watchListTableModel;
	public TableColumn checkboxColumn;
	public TableColumn viewColumn;
	public TableColumn titleColumn;
	public TableColumn pictureColumn;
	/**
	 * Maps column name to preferred width in pixels and is shared by all instances. Every name the
	 * table model reports needs an entry, or the unboxing in setColumns throws
	 * NullPointerException.
	 */
	private static HashMap preferredColumnWidths = new HashMap();
	
	static {
		preferredColumnWidths.put(WatchListTableModel.BIDS_COLUMN_NAME, new Integer(20));
		preferredColumnWidths.put(WatchListTableModel.CATEGORY_COLUMN_NAME, new Integer(10));
		preferredColumnWidths.put(WatchListTableModel.CHECKBOX_COLUMN_NAME, new Integer(10));
		preferredColumnWidths.put(WatchListTableModel.EBAYSITE_COLUMN_NAME, new Integer(20));
		preferredColumnWidths.put(WatchListTableModel.HIGH_BIDDER_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.ITEM_ID_COLUMN_NAME, new Integer(90));
		preferredColumnWidths.put(WatchListTableModel.LAST_UPDATED_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.LOCATION_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.PICTURE_COLUMN_NAME, new Integer(95));
		preferredColumnWidths.put(WatchListTableModel.PRICE_PLUS_BIN_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.FINAL_PRICE_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.SELLER_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.SHIPS_TO_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.TIME_LEFT_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.ENDED_COLUMN_NAME, new Integer(80));
		// At 500 pixels the title is by far the widest preferred column; the next widest, item id,
		// is 90.
		preferredColumnWidths.put(WatchListTableModel.TITLE_COLUMN_NAME, new Integer(500));
		preferredColumnWidths.put(WatchListTableModel.VIEW_COLUMN_NAME, new Integer(55));
	}
	
	public WatchListTableColumnModel(WatchListTableModel watchListTableModel) {
		super();
		this.watchListTableModel = watchListTableModel;
		setColumns();
	}

	private void setColumns() {
        for (int i = 0; i < watchListTableModel.getColumnCount(); i++) {
            // TableColumn(i) binds this column to model index i, so the initial view order matches
            // the model order.
            TableColumn column = new TableColumn(i);
            String columnName = watchListTableModel.getColumnName(i);
            column.setHeaderValue(columnName);
            addColumn(column);
            // checkboxColumn is assigned before the two helpers run because they read that field
            // rather than taking the column as a parameter.
            if (columnName.equals(WatchListTableModel.CHECKBOX_COLUMN_NAME)) {
            	checkboxColumn = column;
            	addCheckboxColumnCellRenderer();
            	addCheckboxColumnCellEditor();
            } else if (columnName.equals(WatchListTableModel.LAST_UPDATED_COLUMN_NAME)) {
            	setLastUpdatedColumnCellRenderer(column);
            } else if (columnName.equals(WatchListTableModel.TITLE_COLUMN_NAME)) {
            	titleColumn = column;
            } else if (columnName.equals(WatchListTableModel.PICTURE_COLUMN_NAME)) {
            	pictureColumn = column;
            } else if (columnName.equals(WatchListTableModel.VIEW_COLUMN_NAME)) {
            	viewColumn = column;
            	setViewColumnCellEditor(column);
            	setViewColumnCellRenderer(column);
            };
            // A name missing from preferredColumnWidths makes get return null, and the cast then
            // fails on intValue.
            column.setPreferredWidth(((Integer)(preferredColumnWidths.get(columnName))).intValue());
        }
		
	}
	
	/**
	 * Delegates to the table model's fields, so the result always reflects the model's current
	 * sort.
	 */
	public int getSortColumnModelIndex() {
		return watchListTableModel.sortedColumnModelIndex;
	}
	
	public boolean getSortedAscending() {
		return watchListTableModel.sortedAscending;
	}

	private void addCheckboxColumnCellRenderer() {
		// One checkbox is reused to paint every cell in the column, so each call must reset its
		// selection. A null value shows unchecked, and any non-Boolean value throws
		// ClassCastException.
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground(Color.white);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		TableCellRenderer renderer = new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
	                	int row, int column) {
				checkBox.setSelected(value!=null && ((Boolean)value).booleanValue());
				return checkBox;
			}
		};
		checkboxColumn.setCellRenderer(renderer);
	}
	
	private void addCheckboxColumnCellEditor() {
		// The editor gets its own checkbox, separate from the one the renderer reuses for
		// painting.
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground(Color.white);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		DefaultCellEditor editor =new DefaultCellEditor(checkBox);
		checkboxColumn.setCellEditor(editor);
	}
	
	private void setLastUpdatedColumnCellRenderer(TableColumn column) {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		// Right alignment applies only to this column; the other columns keep the table's default
		// renderers.
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		column.setCellRenderer(renderer);
	}

	private void setViewColumnCellRenderer(TableColumn column) {
		// The text field exists only to lend its font, so the label matches text-field styling.
		final JTextField textField = new JTextField();
		final FastJLabel viewLabel = new FastJLabel();
		viewLabel.setFont(textField.getFont());
		viewLabel.setToolTipText("Click here to open your browser for the full auction details");
		viewLabel.setText("View");
		viewLabel.setBackground(Color.white);
		viewLabel.setForeground(Color.blue);
		viewLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewLabel.setBorder(BorderFactory.createEmptyBorder(0,1,1,1));

		// The value, selection and focus arguments are ignored, so every row paints the same blue
		// "View" label with no selection highlight.
		column.setCellRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
		        	int row, int column) {
				return viewLabel;
		}
		});
	}

	private void setViewColumnCellEditor(TableColumn column) {
		final ViewJTextField field = new ViewJTextField();
		// Before the field is returned, it receives the model's row object for the edited row, so
		// the field acts on the item in that row.
		DefaultCellEditor editor = new DefaultCellEditor(field) {
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				field.setEbayItemToBeViewed(watchListTableModel.getRowAt(row));
				return field;
			}
		};
		// One click starts editing, so a single click on "View" passes the row to the field; a
		// text-field editor otherwise starts only on a double click.
		editor.setClickCountToStart(1);
		column.setCellEditor(editor);
	}
}
