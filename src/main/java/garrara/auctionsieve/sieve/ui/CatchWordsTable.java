/*
 * Shows the catch words in a table where pressing the primary button on a row and dragging moves
 * that word up or down, a popup menu or the Delete and Backspace keys remove the selected word,
 * and a weight column with a combo box editor appears when the showWeighting option is on. A press
 * records the drag start, each drag step moves the word in CatchWordsTableModel, and the release
 * persists the new order and refilters the owning SievePanel's FilteredResultsPanel, then
 * highlights the word there. Each column's renderer reuses one label per state, installed by
 * setupColumnViewsAndControllers. Those must be installed again whenever the model's structure
 * changes, because the table then rebuilds its TableColumn objects. The order column's width
 * follows the digit count of the row count.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Weight;
import garrara.ui.FastJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CatchWordsTable extends JTable
{
    CatchWordsTableModel catchWordsTableModel;
    /**
     * Owning panel, reached for its word lists panel (trash selection, removal) and its filtered
     * results panel (refiltering, highlighting).
     */
    SievePanel sievePanel;

    /**
     * Drag state: dragging is true only from a primary-button press on a row until that button's
     * release; startDragIndex is the row the word started on and currentDragIndex the row it sits
     * on now, and the two are compared on release to see whether the order changed.
     */
    boolean dragging;
    int startDragIndex;
    int currentDragIndex;

    /**
     * Built once and reused; deleteMenuItem's text is rewritten to name the word each time the
     * popup is shown.
     */
    JPopupMenu popupMenu;
    JMenuItem deleteMenuItem;
    /**
     * Digit count of the row count that the order column was last sized for; 0 means no sizing
     * yet, so the next width update cannot return early.
     */
    private int lastMaxStringLength;
    private Color BACKGROUND_COLOR = new Color(220, 220, 255);

    public CatchWordsTable(final CatchWordsTableModel catchWordsTableModel, SievePanel sievePanel)
    {
        super(catchWordsTableModel);
        this.catchWordsTableModel = catchWordsTableModel;
        this.sievePanel = sievePanel;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));

        setToolTipText("Click and drag to move a Catch Word up or down");

        catchWordsTableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent event)
            {
                updateSortOrderColumnWidth();
            }
        });

        setupColumnViewsAndControllers();
        setupMouseHandling();
        setupPopupMenu();
        setupKeyHandling();
    }

    /**
     * Installs renderers, the weight editor and column widths on the table's current TableColumn
     * objects. The weight steps run only when the option is on, since getColumn throws for a
     * column name the table lacks.
     */
    private void setupColumnViewsAndControllers() {
        setupOrderColumnRenderer();
        setupCatchWordColumnRenderer();
        if (AuctionSieveOptions.instance.showWeighting) {
            setupWeightColumnRenderer();
            setupWeightEditor();
            setWeightColumnWidth();
        }
        // The rebuilt column 0 has lost its fixed width, so the stored digit count is reset to
        // force updateSortOrderColumnWidth to size it again.
        lastMaxStringLength = 0;
        updateSortOrderColumnWidth();
    }

    /**
     * The structure change must fire first: the table then discards and recreates its columns from
     * the model, adding or dropping the weight column. Reinstalling afterwards attaches renderers
     * and the editor to the new columns rather than to discarded ones.
     */
    public void weightColumnVisibilityChanged() {
        catchWordsTableModel.fireTableStructureChanged();
        setupColumnViewsAndControllers();
    }

    /**
     * Reinstalls renderers so that, for example, the order column picks up the font of a freshly
     * created JTextField under the current look and feel.
     */
    public void updateLookAndFeel()
    {
        setupColumnViewsAndControllers();
    }

    private void setupMouseHandling()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent event)
            {
                int row = rowAtPoint(event.getPoint());
                // Popup triggers come on press on some platforms and on release on others, so both
                // handlers ask maybeDoPopup first and skip drag handling when it reports a
                // trigger.
                if (!maybeDoPopup(event))
                {
                    int button;
                    try
                    {
                        button = event.getButton();
                    }
                    catch (Throwable th)
                    {
                        // if the button can't be read, treat it as the primary button
                        button = MouseEvent.BUTTON1;
                    }
                    // Only the primary button on an actual row starts a drag; the trash word
                    // list's selection is cleared at that moment.
                    if (button == MouseEvent.BUTTON1 && row != -1)
                    {
                        sievePanel.wordListsPanel.clearTrashWordSelection();
                        dragging = true;
                        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                        startDragIndex = row;
                        currentDragIndex = startDragIndex;
                    }
                }
            }

            public void mouseReleased(MouseEvent event)
            {
                // The cursor is reset on every release, popup or not, so the resize cursor set on
                // press never lingers.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (!maybeDoPopup(event))
                {
                    int button;
                    try
                    {
                        button = event.getButton();
                    }
                    catch (Throwable th)
                    {
                        button = MouseEvent.BUTTON1;
                    }
                    // Only a release that ends a drag begun on a row acts; a click on empty space
                    // started none.
                    if (button == MouseEvent.BUTTON1 && dragging)
                    {
                        dragging = false;
                        // The order is persisted and results refiltered only if the word moved;
                        // e.g. a press on row 2 dragged to row 4 leaves start 2 and current 4 and
                        // writes out, while a plain click on row 2 skips this but still highlights
                        // the word below.
                        if (startDragIndex != currentDragIndex)
                        {
                            catchWordsTableModel.writeOut();
                            sievePanel.filteredResultsPanel.refilterMainResults();
                        }
                        // currentDragIndex is the row the dragged word ended on, so this reads the
                        // moved word itself.
                        CatchWord catchWord = getCatchWord(currentDragIndex);
                        sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(catchWord.word, true);
                        sievePanel.filteredResultsPanel.ensureFilteredCatchWordIsVisible(catchWord);
                    }
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent event)
            {
                // The selected row, which the table's own drag handling keeps under the pointer,
                // is the target; each step moves the word from where it now sits. E.g. a word at
                // row 1 dragged over rows 2 and 3 gives moveWord(1, 2) then moveWord(2, 3) and
                // ends at row 3.
                if (dragging)
                {
                    int selectedRow = getSelectedRow();
                    if (selectedRow != -1 && selectedRow != currentDragIndex)
                    {
                        catchWordsTableModel.moveWord(currentDragIndex, selectedRow);
                        currentDragIndex = selectedRow;
                    }
                }
            }
        });
    }


    final CatchWord getCatchWord(int row)
    {
        // Model column 1 holds the CatchWord object itself, so the cast reads the word for that
        // row.
        return (CatchWord) getModel().getValueAt(row, 1);
    }

    /**
     * Returns true for any popup trigger, even over empty space, so the mouse handlers skip drag
     * logic for it. A trigger on a row first selects that row, so the Delete item and deleteWord
     * act on the word the label names.
     */
    final boolean maybeDoPopup(MouseEvent event)
    {
        if (event.isPopupTrigger())
        {
            int rowIndex = rowAtPoint(event.getPoint());
            if (rowIndex != -1)
            {
                sievePanel.wordListsPanel.clearTrashWordSelection();
                changeSelection(rowIndex, rowIndex, false, false);
                deleteMenuItem.setText("Delete '" + getCatchWord(rowIndex) + '\'');
                popupMenu.show(this, event.getX(), event.getY());
            }
            return true;
        }
        return false;
    }

    private void setupPopupMenu()
    {
        popupMenu = new JPopupMenu();
        deleteMenuItem = new JMenuItem("Delete");
        deleteMenuItem.setMnemonic(KeyEvent.VK_D);
        deleteMenuItem.setToolTipText("You can also press the Delete key on your keyboard");
        deleteMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                deleteWord();
            }
        });
        popupMenu.add(deleteMenuItem);
    }


    /**
     * Delete or Backspace removes the selected word; arrow keys go to handleKeyUpOrDown on both
     * press and release, since on press the selection may not have moved yet and the release check
     * highlights the row it landed on.
     */
    private void setupKeyHandling()
    {
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                super.keyPressed(event);
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE)
                {
                    deleteWord();
                }
                else
                {
                    handleKeyUpOrDown(keyCode);
                }
            }

            public void keyReleased(KeyEvent event)
            {
                super.keyReleased(event);
                int keyCode = event.getKeyCode();
                handleKeyUpOrDown(keyCode);
            }
        });
    }

    /**
     * Highlights the selected row's word in the results after an arrow key; nothing happens
     * without a selection.
     */
    final void handleKeyUpOrDown(int keyCode)
    {
        if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP)
        {
            final int selectedRow = getSelectedRow();
            if (selectedRow != -1)
            {
                CatchWord catchWord = catchWordsTableModel.getCatchWord(selectedRow);
                sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(catchWord.word, true);
            }
        }
    }


    /**
     * The order column ignores the cell value and shows the view row plus one, so row 0 reads "1",
     * using one shared dark gray label on BACKGROUND_COLOR.
     */
    private void setupOrderColumnRenderer()
    {
        TableColumn column = getColumn(catchWordsTableModel.ORDER_COLUMN_NAME);
        final FastJLabel renderer = new FastJLabel();
        Font originalFont = new JTextField().getFont();
        renderer.setFont(originalFont);
        renderer.setForeground(Color.darkGray);
        renderer.setBackground(BACKGROUND_COLOR);
        column.setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column1)
            {

                renderer.setText(Integer.toString(row + 1));
                return renderer;
            }
        });
    }

    /**
     * Two shared labels, so selected word cells show BACKGROUND_COLOR and others the table
     * background; a null value shows an empty cell.
     */
    private void setupCatchWordColumnRenderer()
    {
        TableColumn column = getColumn(catchWordsTableModel.WORD_COLUMN_NAME);
        final FastJLabel wordRenderer = new FastJLabel();
        final FastJLabel wordSelectedRenderer = new FastJLabel();
        wordRenderer.setBackground(BACKGROUND_COLOR);
        wordRenderer.setBackground(getBackground());
        wordRenderer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        wordSelectedRenderer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        wordSelectedRenderer.setBackground(BACKGROUND_COLOR);
        column.setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {

                String valueString = value == null ? "" : value.toString();
                if (isSelected)
                {
                    wordSelectedRenderer.setText(valueString);
                    return wordSelectedRenderer;
                }
                wordRenderer.setText(valueString);
                return wordRenderer;
            }
        });
    }

    /**
     * Values must be Weight objects; a value of 5 or more shows green and anything lower red, e.g.
     * 7 is green and 3 red. Selected cells sit on BACKGROUND_COLOR and others on white, giving
     * four shared labels.
     */
    private void setupWeightColumnRenderer()
    {
        TableColumn column = getColumn(CatchWordsTableModel.WEIGHT_COLUMN_NAME);
        final FastJLabel weightPlusRenderer = new FastJLabel();
        weightPlusRenderer.setForeground(Color.green);
        final FastJLabel weightMinusRenderer = new FastJLabel();
        weightMinusRenderer.setForeground(Color.red);
        final FastJLabel weightPlusSelectedRenderer = new FastJLabel();
        weightPlusSelectedRenderer.setForeground(Color.green);
        final FastJLabel weightMinusSelectedRenderer = new FastJLabel();
        weightMinusSelectedRenderer.setForeground(Color.red);
        weightPlusRenderer.setBackground(Color.white);
        weightMinusRenderer.setBackground(Color.white);
        weightPlusSelectedRenderer.setBackground(BACKGROUND_COLOR);
        weightMinusSelectedRenderer.setBackground(BACKGROUND_COLOR);
        column.setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {

                if (((Weight)value).value >= 5)
                {
                    if (isSelected)
                    {
                        weightPlusSelectedRenderer.setText(value.toString());
                        return weightPlusSelectedRenderer;
                    }
                    weightPlusRenderer.setText(value.toString());
                    return weightPlusRenderer;
                }
                if (isSelected)
                {
                    weightMinusSelectedRenderer.setText(value.toString());
                    return weightMinusSelectedRenderer;
                }
                weightMinusRenderer.setText(value.toString());
                return weightMinusRenderer;
            }
        });
    }


    /**
     * The editor is a combo box over Weight.allWeights, preselected with the cell's current Weight
     * on each edit, and it opens on a single click.
     */
    public void setupWeightEditor()
    {
        final JComboBox weightComboBox = new JComboBox(Weight.allWeights);
        DefaultCellEditor weightCellEditor = new DefaultCellEditor(weightComboBox)
        {
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                                                  int row,
                                                                                  int column)
            {
                weightComboBox.setSelectedItem(value);
                return weightComboBox;
            }
        };
        weightCellEditor.setClickCountToStart(1);
        TableColumn weightColumn = getColumn(CatchWordsTableModel.WEIGHT_COLUMN_NAME);
        weightColumn.setCellEditor(weightCellEditor);
    }

    /**
     * Fixes column 0 to the width of the row count's digits, the widest number it shows, plus 5
     * pixels. E.g. going from 9 rows to 10 changes the length from 1 to 2 and resizes; 11 rows
     * keeps length 2 and returns early.
     */
    public void updateSortOrderColumnWidth()
    {
        int rowCount = catchWordsTableModel.getRowCount();
        String maxPossibleNumber = Integer.toString(rowCount);
        int newMaxStringLength = maxPossibleNumber.length();
        if (newMaxStringLength == lastMaxStringLength)
        {
            return;
        }
        lastMaxStringLength = newMaxStringLength;
        // The renderer is fetched only to measure with its font; the order renderer shows row + 1
        // rather than the value passed in.
        Component renderer = getCellRenderer(rowCount - 1, 0).getTableCellRendererComponent(this, maxPossibleNumber,
                                                                                            false, false,
                                                                                            rowCount - 1, 0);
        FontMetrics metrics = renderer.getFontMetrics(renderer.getFont());
        int stringWidth = SwingUtilities.computeStringWidth(metrics, maxPossibleNumber);
        int newWidth = stringWidth + 5;
        getColumnModel().getColumn(0).setMinWidth(newWidth);
        getColumnModel().getColumn(0).setMaxWidth(newWidth);
    }

    /**
     * Fixes column 2, the weight column, to the pixel width of six plus signs plus 5, measured
     * with column 0's renderer font; it needs that column to exist.
     */
    public void setWeightColumnWidth()
    {
        String maxPossibleNumber = "++++++";
        Component renderer = getCellRenderer(0, 0).getTableCellRendererComponent(this, maxPossibleNumber,
                                                                                            false, false,
                                                                                            0, 0);
        FontMetrics metrics = renderer.getFontMetrics(renderer.getFont());
        int stringWidth = SwingUtilities.computeStringWidth(metrics, maxPossibleNumber);
        int newWidth = stringWidth + 5;
        getColumnModel().getColumn(2).setMinWidth(newWidth);
        getColumnModel().getColumn(2).setMaxWidth(newWidth);
    }

    /**
     * Acts on the selected row and does nothing without one; removal goes through the word lists
     * panel, then the selection is cleared and the results refiltered.
     */
    final void deleteWord()
    {
        int selectedRow = getSelectedRow();
        if (selectedRow != -1)
        {
            CatchWord catchWord = CatchWordsTable.this.getCatchWord(selectedRow);
            sievePanel.wordListsPanel.removeCatchWord(catchWord);
            clearSelection();
            sievePanel.filteredResultsPanel.refilterMainResults();
        }
    }

}
