/*
 * Shows the sieve's auction results in a Swing table and sets up the drawing and click handling
 * for each of its special columns. Clicking a header updates sortedColumnIndex and
 * sortedAscending, calls sortingChanged, then resort, which asks sievePanel.auctionResults for a
 * reordered list and loads it into the model. Title cells read the highlighted word kept by
 * sievePanel and mark it. Text selected in the read-only title editor is lowercased and becomes
 * that highlighted word. Renderers and editors are rebuilt by updateLookAndFeel, while the sorting
 * and cursor listeners are added once in the constructor.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.ui.FastJLabel;
import garrara.ui.HighlightingJTable;
import garrara.ui.SortArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;

/**
 * The results table for the sieve results panel.
 *
 */
public class ResultsTable extends HighlightingJTable {
	/** The default background color for a row if it is matching a
	 * Catch Word and can be clicked on. */
	public static Color catchWordRowBGColor = new Color( 240, 240, 255);
	
	/** The results table model. */
	protected ResultsTableModel resultsTableModel;
	
	/** The sieve backplane. */
	protected SievePanel sievePanel;
	
	/** Which column is currently sorted? */
	public int sortedColumnIndex = ResultsTableModel.TITLE_COLUMN_INDEX;
	/** Is the sorted column ascending? */
	public boolean sortedAscending = true;
	
	/**
	 * Create the table.
	 * 
	 * @param resultsTableModel The table model.
	 * @param sievePanel The sieve backplane.
	 */
	public ResultsTable( ResultsTableModel resultsTableModel, SievePanel sievePanel) {
		// JTable builds its column model from this table model, so the getColumn calls below can
		// look up every column by its model index.
		super( resultsTableModel);
		
		// Connection to the work
		this.resultsTableModel = resultsTableModel;
		this.sievePanel = sievePanel;
		// Hands this table to the model before any renderer is installed.
		resultsTableModel.setJTable( this);
		
		// Behavior setup
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		
		// Column sizing
		getColumnModel().getColumn( ResultsTableModel.PICTURE_COLUMN_INDEX).setPreferredWidth( 95);

		/* checkbox-sized column */
		getColumnModel().getColumn( ResultsTableModel.CHECKBOX_COLUMN_INDEX).setPreferredWidth( 10);

		// The title gets by far the widest preferred width (500 against 10 to 95 for the others),
		// so extra space mostly goes to titles.
		getColumnModel().getColumn( ResultsTableModel.TITLE_COLUMN_INDEX).setPreferredWidth( 500);
		
		getColumnModel().getColumn( ResultsTableModel.VIEW_COLUMN_INDEX).setPreferredWidth( 55);

		getColumnModel().getColumn( ResultsTableModel.PRICE_COLUMN_INDEX).setPreferredWidth( 80);
		getColumnModel().getColumn( ResultsTableModel.BID_COLUMN_INDEX).setPreferredWidth( 35);
		getColumnModel().getColumn( ResultsTableModel.DATE_TIME_COLUMN_INDEX).setPreferredWidth( 80);

		setShowHorizontalLines( false);
		
		setShowVerticalLines( false);
		// Allowing both row and column selection lets a single cell be selected, so a click lands
		// on one cell editor such as the title or View field.
		setCellSelectionEnabled( true);
		try {
			// Not available on older JREs, failures are ignored
			setSurrendersFocusOnKeystroke( true);
		} catch( Throwable t) { }
		
		// Smooth
		setDoubleBuffered( true);

		// Behavior code
		setupColumnViewsAndControllers();
		
		// These two listeners are added only here and not in setupColumnViewsAndControllers, so a
		// look and feel change does not add them a second time.
		addColumnSortingHandler();
		addCursorHandlingCode();
	}

	
	/** Called by the constructor, and also called if a new UI gets
	 * installed: the GUI to mouse mapping must be recreated. */
	private void setupColumnViewsAndControllers() {
		// Each call replaces the column's renderer or editor with new components, so running this
		// again after a UI change leaves no stale components behind.
		addTitleColumnCellRenderer();
		addTitleColumnCellEditor();
		
		addViewColumnCellRenderer();
		addViewColumnCellEditor( resultsTableModel);
		
		addCheckboxColumnCellRenderer();
		addCheckboxColumnCellEditor();
		addCheckboxHeaderRenderer();
		
		// The checkbox column keeps its own header renderer because a column's header renderer is
		// used before the header's default renderer.
		addDefaultHeaderRenderer();
	}

	
	/**
	 * Set up the default table header renderer so that the sorted column
	 * can have an arrow drawn on its header cell.
	 */
	private void addDefaultHeaderRenderer() {
		JTableHeader tableHeader = getTableHeader();
		
		tableHeader.setDefaultRenderer( new DefaultTableCellRenderer() {
            @Override
			public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus,
		            int row, int column)
			{
				// With the text placed left of the icon, the sort arrow appears to the right of
				// the column name.
				setHorizontalTextPosition( JLabel.LEFT);
				setHorizontalAlignment( JLabel.CENTER);
				
		        setForeground( tableHeader.getForeground());
		        setBackground( tableHeader.getBackground());
		        setFont( tableHeader.getFont());
		        
		        // Columns may be dragged into a new order, and sortedColumnIndex holds a model
		        // index, so the view index has to be converted before comparing.
		        int modelColumn = convertColumnIndexToModel( column);
		        
		        SortArrowIcon sortArrow;
		        if( sortedAscending) {
		        	sortArrow = SortArrowIcon.ASCENDING;
		        } else {
		        	sortArrow = SortArrowIcon.DESCENDING;
		        }
		        // One renderer draws every header cell, so unsorted columns must be given NONE
		        // explicitly or they would keep the arrow from the last cell drawn.
		        setIcon( modelColumn == sortedColumnIndex? sortArrow : SortArrowIcon.NONE);
		        
		        setText( value == null? "" : value.toString());
		        // Uses the look and feel's header border so these cells look like normal header
		        // cells.
		        setBorder( UIManager.getBorder( "TableHeader.cellBorder"));
		        
		        return this;
			}
		});
	}
	
	
	/**
	 * Add the toggle sort order for columns when clicked on.
	 */
	private void addColumnSortingHandler() {
		JTableHeader tableHeader = getTableHeader();
		tableHeader.addMouseListener( new MouseAdapter() {
            @Override
			public void mouseClicked( MouseEvent e) {
				TableColumnModel columnModel = getColumnModel();
		        // The x position picks the view column under the click, which is then mapped back
		        // to the model column.
		        int tableColumn = columnModel.getColumnIndexAtX( e.getX());
		        int modelColumn = convertColumnIndexToModel( tableColumn);

		        // The View and checkbox columns are not sortable
		        if( modelColumn != ResultsTableModel.VIEW_COLUMN_INDEX && modelColumn != ResultsTableModel.CHECKBOX_COLUMN_INDEX) {
		        	
		        	/* Clicking the sorted column again flips the order,
		        	 * a new column starts ascending */
			        if( modelColumn == sortedColumnIndex) {
			        	// The default state is title ascending, so the first click on Title flips
			        	// it to descending, and a click on Price first sets ascending on Price.
			        	sortedAscending = ! sortedAscending;
			        } else {
			        	sortedAscending = true;
			        }
			        sortedColumnIndex = modelColumn;
					// The hook runs before the rows are replaced, so a subclass can clear state
					// that belongs to the old order.
					sortingChanged();
					
					// With no results loaded, only the sort state and arrow change, and the new
					// order applies the next time this handler resorts.
					if( sievePanel.auctionResults != null)
						resort( modelColumn, sortedAscending);
					// Repaints the header so the arrow moves to the newly sorted column.
					tableHeader.repaint();
		        }
			}
		});
	}
	
	
	/** A callback because subclasses may want to do things like remove
	 * the highlight.
	 */
	protected void sortingChanged() { }
	
	
	/**
	 * A callback.
	 * 
	 * @param modelColumn Which column just changed sort order?
	 * @param sortAscending The new order to sort by.
	 */
	protected void resort( int modelColumn, boolean sortAscending) {
		// auctionResults returns a list in the requested order, and setData replaces every row of
		// the model with it.
		ArrayList newResults =
			sievePanel.auctionResults.resort( modelColumn, sortAscending);
		resultsTableModel.setData( newResults);
	}
	
	
	/** Recreates the renderers and editors after a look and feel change. */
	public void updateLookAndFeel() {
		// Only renderers and editors are rebuilt here, and the checkbox header listener is swapped
		// rather than added again.
		setupColumnViewsAndControllers();
	}
	
	
	private void addTitleColumnCellRenderer() {
		TableColumn titleColumn = getColumnModel().getColumn( ResultsTableModel.TITLE_COLUMN_INDEX);
		// A single label is shared by every catch-word row, because a renderer only stamps a
		// component onto each cell in turn.
		final FastJLabel viewTitleCatchWordLabel = new FastJLabel();
		viewTitleCatchWordLabel.setBackground( catchWordRowBGColor);
		viewTitleCatchWordLabel.setToolTipText( "Click here to go to this Catch Word in the Catch Word list");
		viewTitleCatchWordLabel.addMouseListener( new MouseAdapter() {
            @Override
			public void mouseClicked( MouseEvent e) {
				int i = rowAtPoint( e.getPoint());
				CatchWord catchWord = (CatchWord) getValueAt( i, ResultsTableModel.TITLE_COLUMN_INDEX);
				sievePanel.wordListsPanel.selectCatchWord( catchWord);
			}
		});
		// Highlights occurrences of the current highlighted word in the title
		final DefaultHighlighter highlighter = new DefaultHighlighter();
		final DefaultHighlightPainter highlightPainter =
			new DefaultHighlightPainter( new Color( 150, 255, 150));
		
		
		final JTextField titleTextField = new JTextField();
		titleTextField.setFont( new JTextField().getFont());
		// The selection hint is shown only when AuctionSieve.firstRun is set.
		if( AuctionSieve.firstRun) {
			titleTextField.setToolTipText( "Highlight some text with the mouse to find all occurrences and create a Trash or Catch Word");
		}
		titleTextField.setBackground( Color.white);
		titleTextField.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR));
		titleTextField.setBorder( BorderFactory.createEmptyBorder( 1, 0, 0, 0));
		titleTextField.setHighlighter( highlighter);
		titleColumn.setCellRenderer( new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus,
		            int row, int col)
		    {
		    	try {
					// The comparison is by identity, so only the Boolean.TRUE instance marks a row
					// as a catch-word row.
					if( resultsTableModel.isCatchWordRow[ row] == Boolean.TRUE) {
						viewTitleCatchWordLabel.setText( value == null? "" : value.toString());
						
						return viewTitleCatchWordLabel;
					} else {
				        titleTextField.setText( value == null? "" : value.toString());
				        // The same text field draws every row, so any selection left from a
				        // previous cell is cleared first.
				        titleTextField.select( -1, -1);
				        // Highlights from the previously drawn row are removed before this row's
				        // title is checked.
				        highlighter.removeAllHighlights();
				        
				        if( value != null) {
				        	String highlightedWord = sievePanel.filteredResultsPanel.highlightedWordPanel.currentHighlightedWord;
				        	// An empty word means nothing is highlighted, which is what an empty
				        	// selection in the title editor produces.
				        	if( ! highlightedWord.equals( "")) {
						        // The word is stored lowercase, so the title is lowercased to
						        // match regardless of case, and only the first match is marked:
						        // for "lot" in "Big LOT of lots", start is 4 and characters 4 to 7
						        // are highlighted.
						        int start = value.toString().toLowerCase().indexOf( highlightedWord);
						        if( start != -1) {
						        	titleTextField.setBounds( 1, 1, 1, 1);
						        	try {
						        		highlighter.addHighlight( start, start+highlightedWord.length(), highlightPainter);
						        	} catch( BadLocationException ble) {
						        		ble.printStackTrace();
						        	}
						        }
				        	}
				        }
				        return titleTextField;
					}
		    	} catch( ArrayIndexOutOfBoundsException aioobe) {
			        if( value == null) {
			        	titleTextField.setText( "");
			        } else {
			        	titleTextField.setText( value.toString());
			        }
			        return titleTextField;
		    	}
			}
		});
	}

	
	/** A read-only title editor whose selected text becomes the highlighted word. */
	private void addTitleColumnCellEditor() {
		// The field is not editable, so editing a title only lets the user select text and never
		// changes the model.
		final JTextField field = new JTextField();
		field.setEditable( false);
		field.setBackground( Color.white);
		field.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR));
		field.setBorder( BorderFactory.createEmptyBorder( 1, 0, 0, 0));
		
		// Drag, click and key release each push the current selection out, so a selection made
		// with the mouse or with shift and the arrow keys updates the highlight.
		field.addMouseMotionListener( new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				super.mouseDragged(e);
				transferHighlightedText( field);
			}
		});
		field.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				transferHighlightedText( field);
			}
		});
		field.addKeyListener( new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				transferHighlightedText( field);
			}
		});
		
		final DefaultCellEditor editor = new DefaultCellEditor( field) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) 
			{
				return super.getTableCellEditorComponent( table, value, isSelected, row, column);
			}
		};
		// Editing starts on the first click, so the same press and drag can already select text in
		// the field.
		editor.setClickCountToStart( 1);
		
		// Only cancelCellEditing when focus leaves the whole table
		field.addFocusListener( new FocusAdapter() {
			@Override
			public void focusLost( FocusEvent fe) {
				Component opposite = fe.getOppositeComponent();
				if( opposite != ResultsTable.this) {
					editor.cancelCellEditing();
				}
			}
		});
		getColumnModel().getColumn( ResultsTableModel.TITLE_COLUMN_INDEX).setCellEditor( editor);
	}

	
	/**
	 * @param field The field from which to get the highlighted text.
	 */
	final void transferHighlightedText( JTextField field) {
		// getSelectedText gives null when nothing is selected; it becomes "", so clearing the
		// selection also clears the highlight.
		String selected = field.getSelectedText();
		if( selected == null) { selected = ""; }
		setHighlightedWord( selected.toLowerCase());
	}

	
	/**
	 * Set the highlighted word as given.
	 * @param term The term to highlight.
	 */
	protected void setHighlightedWord( String term) {
		// Protected so a subclass can send the term somewhere other than the sieve panel's
		// highlighted word panel.
		sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord( term, false);
	}
	
	
	private void addViewColumnCellRenderer() {
		TableColumn buttonColumn = getColumnModel().getColumn( ResultsTableModel.VIEW_COLUMN_INDEX);
		JTextField field = new JTextField();
	
		// Two shared labels cover the column: "View All" on the shaded catch-word rows and "View"
		// on item rows.
		final FastJLabel viewAllLabel = new FastJLabel();
		viewAllLabel.setFont( field.getFont());
		viewAllLabel.setToolTipText( "Click here to open a browser window for each auction under this Catch Word");
		viewAllLabel.setText( "View All");
		viewAllLabel.setBackground( catchWordRowBGColor);
		viewAllLabel.setForeground( Color.blue);
		viewAllLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
		viewAllLabel.setBorder( BorderFactory.createEmptyBorder( 0, 1, 1, 1));
		
		final FastJLabel viewLabel = new FastJLabel();
		viewLabel.setFont( field.getFont());
		viewLabel.setToolTipText( "Click here to open your browser for the full auction details");
		viewLabel.setText( "View");
		viewLabel.setBackground( Color.white);
		viewLabel.setForeground( Color.blue);
		viewLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
		viewLabel.setBorder( BorderFactory.createEmptyBorder( 0, 1, 1, 1));
		
		buttonColumn.setCellRenderer( new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus,
		            int row, int col)
		    {
				// A cell value of exactly Boolean.TRUE selects "View All"; any other value,
				// including null, selects "View".
				if( value == Boolean.TRUE) {
					return viewAllLabel;
				} else {
					return viewLabel;
				}
			}
		});
	}

	
	private void addViewColumnCellEditor( ResultsTableModel model) {
		TableColumn buttonColumn = getColumnModel().getColumn( ResultsTableModel.VIEW_COLUMN_INDEX);
		// The field is built with the model, and the editor below records which row it is editing.
		final LinkingJTextField field = new LinkingJTextField( model, AuctionSieve.ui);
		
		// The editor returns the same field every time and only records the row, so the field
		// works from the row of the most recent edit.
		final DefaultCellEditor editor = new DefaultCellEditor( field) {
			public Component getTableCellEditorComponent(JTable table, Object value,
		            boolean isSelected, int rowBeingEdited, int column) {
				field.rowBeingEdited = rowBeingEdited;
				return field;
			}
		};
		// A single click starts the editor, so one click on View reaches the field.
		editor.setClickCountToStart( 1);
		buttonColumn.setCellEditor( editor);
	}
	

	private void addCheckboxColumnCellRenderer() {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground( Color.white);
		checkBox.setHorizontalAlignment( SwingConstants.CENTER);
		
		TableCellRenderer checkboxCellRenderer = new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus,
		            int row, int column)
		    {
		        // A null value draws as unchecked; any other value is cast to Boolean.
		        checkBox.setSelected( value != null && (Boolean) value);
		        return checkBox;
		    }
		};
		
		getColumnModel().getColumn( ResultsTableModel.CHECKBOX_COLUMN_INDEX).setCellRenderer( checkboxCellRenderer);
	}

	
	private void addCheckboxColumnCellEditor() {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground( Color.white);
		checkBox.setHorizontalAlignment( SwingConstants.CENTER);
		// A DefaultCellEditor built on a JCheckBox returns a Boolean as its value, which is
		// written back to the model.
		DefaultCellEditor editor = new DefaultCellEditor( checkBox);
		getColumnModel().getColumn( ResultsTableModel.CHECKBOX_COLUMN_INDEX).setCellEditor( editor);
	}
	
	/** Header listener that toggles all the checkboxes. */
	private MouseAdapter checkboxColumnTableHeaderMouseListener;
	
	
	private void addCheckboxHeaderRenderer() {
		// Zero gaps and centered flow keep the checkbox in the middle of the header cell however
		// wide the column is.
		FlowLayout flow = new FlowLayout( FlowLayout.CENTER, 0, 0);
		// Center the checkbox
		final JPanel panel = new JPanel( flow);
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment( SwingConstants.CENTER);
		final JTableHeader tableHeader = getTableHeader();
		
		// Remove any old one added (from a UI change)
		if( checkboxColumnTableHeaderMouseListener != null) {
			tableHeader.removeMouseListener( checkboxColumnTableHeaderMouseListener);
		}
		checkboxColumnTableHeaderMouseListener = new MouseAdapter() {
            @Override
			public void mouseClicked( MouseEvent e) {
		        int tableColumn = columnAtPoint( e.getPoint());
		        int modelColumn = convertColumnIndexToModel( tableColumn);
		        
		        if( modelColumn == ResultsTableModel.CHECKBOX_COLUMN_INDEX) {
		        	// The sorting listener also receives this click but ignores the checkbox
		        	// column, so the click only toggles the checkboxes.
		        	resultsTableModel.flipAllCheckboxes();
		        	// The header is repainted so the header checkbox is drawn again with the new
		        	// all-selected state.
		        	tableHeader.repaint();
		        }
			}
		};
		tableHeader.addMouseListener( checkboxColumnTableHeaderMouseListener);
		
		panel.add( checkBox);
		TableCellRenderer checkboxCellRenderer = new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus,
		            int row, int column)
		    {
		        // The header box is recomputed on every paint: it shows checked only when the
		        // model reports that all checkboxes are selected.
		        checkBox.setSelected( resultsTableModel.areAllCheckboxesSelected());
		        return panel;
		    }
		};
		getColumnModel().getColumn( ResultsTableModel.CHECKBOX_COLUMN_INDEX).setHeaderRenderer( checkboxCellRenderer);
	}
	
	
	private void addCursorHandlingCode() {
		addMouseMotionListener( new MouseMotionAdapter() {
            @Override
			public void mouseMoved( MouseEvent e) {
				
				// The cursor is chosen per model column, so it follows the columns if they are
				// moved.
				int tableColumn = columnAtPoint( e.getPoint());
				int modelColumn = convertColumnIndexToModel( tableColumn);
				
				/* Catch Word hand. */
				if( modelColumn == ResultsTableModel.TITLE_COLUMN_INDEX) {
					int i = rowAtPoint( e.getPoint());
					Object object = getValueAt( i, tableColumn);
					if( object instanceof CatchWord) {
						// THE_REST gets the default cursor because a press on it does nothing;
						// every other catch word gets the hand cursor, matching the jump in
						// mousePressed.
						if( object != CatchWord.THE_REST) {
							setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
						} else {
							setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
						}
					} else {
						// Item titles show a text cursor because they open the selectable title
						// editor.
						setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR));
					}
					
				/* Hand for the View column and the clickable first column. */
				} else if( modelColumn == ResultsTableModel.VIEW_COLUMN_INDEX || modelColumn == ResultsTableModel.PICTURE_COLUMN_INDEX) {
					setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
				} else {
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
				}
			}
			
		});
		
		addMouseListener( new MouseAdapter() {
            @Override
			public void mousePressed( MouseEvent e) {
				
				int row = rowAtPoint( e.getPoint());
				// The title is read whatever column was pressed, so a press anywhere on a
				// catch-word row jumps to that catch word.
				Object rawValue = getModel().getValueAt( row, ResultsTableModel.TITLE_COLUMN_INDEX);
				if( rawValue instanceof CatchWord) {
					// Jump to Catch Word in Word Lists
					CatchWord catchWord = (CatchWord) rawValue;
					if( catchWord != CatchWord.THE_REST) {
						// THE_REST is skipped, so pressing it changes nothing in the word lists.
						sievePanel.wordListsPanel.selectCatchWord( catchWord);
					}		    		
					
				} else {
					int tableColumn = columnAtPoint( e.getPoint());
					int modelColumn = convertColumnIndexToModel( tableColumn);
					
					// A click in the first column opens the auction in the browser
					if( modelColumn == ResultsTableModel.PICTURE_COLUMN_INDEX) {
						// Only rows whose object is an EbayItem open a browser; any other row
						// object is ignored.
						Object object = resultsTableModel.getRowAt( row);
						if( object instanceof EbayItem) {
							final EbayItem item = (EbayItem) object;
							Runnable runnable = new Runnable() {
								public void run() {
									new ViewLauncher().showSingleEbayItem( item);
								}
							};
							// The launch runs on its own thread so the event dispatch thread is
							// not held while the browser opens; viewClicks is incremented here,
							// on the event dispatch thread, so no click is lost.
							AuctionSieveOptions.instance.viewClicks++;
							// The launch thread is placed in the application's own thread group.
							new Thread( AuctionSieve.myThreadGroup, runnable).start();
						}
					}
				}
			}
		});
	}
}
