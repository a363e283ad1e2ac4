package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.CatchWordDB;
import garrara.auctionsieve.sieve.Weight;

import javax.swing.table.AbstractTableModel;

/**
 * The sieve's Catch Words as table rows: the order number, the CatchWord itself and, while
 * weighting is shown, its Weight. CatchWordsTable finds the columns by these names.
 */
public class CatchWordsTableModel extends AbstractTableModel
{
    public static final String ORDER_COLUMN_NAME = "#";
    public static final String WORD_COLUMN_NAME = "Catch Words";
    public static final String WEIGHT_COLUMN_NAME = "Weight";

    /**
     * Indexed by column number; the weight name is reached only when getColumnCount gives 3.
     */
    private static final String[] columnNames = {ORDER_COLUMN_NAME, WORD_COLUMN_NAME, WEIGHT_COLUMN_NAME};

    private CatchWordDB catchWordDB;
    private SievePanel sievePanel;

    public CatchWordsTableModel(SievePanel sievePanel)
    {
        this.sievePanel = sievePanel;
    }

    public void setCatchWordDB(CatchWordDB catchWordDB)
    {
        this.catchWordDB = catchWordDB;
        // A different word list, so every row is redrawn.
        fireTableDataChanged();
    }

    /**
     * No rows until setCatchWordDB is called, since the table is built before the sieve's words
     * are set.
     */
    public int getRowCount()
    {
        if (catchWordDB == null)
        {
            return 0;
        }
        return catchWordDB.catchWords.size();
    }

    /**
     * Read on every structure change, so turning weighting on or off in the options adds or drops
     * the weight column once CatchWordsTable fires the change.
     */
    public int getColumnCount()
    {
        return AuctionSieveOptions.instance.showWeighting ? 3 : 2;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getValueAt(int row, int column)
    {
        CatchWord catchWord = getCatchWord(row);
        switch (column)
        {
            case 0:
                // Numbered from 1, so row 0 shows 1.
                return Integer.valueOf(row + 1);
            case 1:
                return catchWord;
            // Only column 2, the weight, reaches this case.
            default:
                return catchWord.weight;
        }
    }

    public boolean isCellEditable(int row, int column)
    {
        // Only the weight can be edited; the number and the word are read-only.
        return column == 2;
    }

    /**
     * A new weight is saved and regroups the results. The weight editor also calls this when the
     * same weight is picked again; that changes nothing.
     */
    public void setValueAt(Object value, int row, int column)
    {
        CatchWord catchWord = getCatchWord(row);
        // Each weight value has one instance, so != tells a different weight. A value that is not
        // a Weight is ignored.
        if (column == 2 && value instanceof Weight && value != catchWord.weight)
        {
            catchWord.weight = (Weight) value;
            writeOut();
            fireTableCellUpdated(row, column);
            // The highest weight decides which Catch Word claims a title, so the results are
            // regrouped.
            sievePanel.filteredResultsPanel.refilterMainResults();
        }
    }

    /**
     * Moves the word without saving: a drag moves it one row at a time and CatchWordsTable saves
     * on release. Only the rows in between are updated, so the table keeps its selection.
     */
    public void moveWord(int fromIndex, int toIndex)
    {
        catchWordDB.moveWord(fromIndex, toIndex);
        fireTableRowsUpdated(Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex));
    }

    public CatchWord getCatchWord(int row)
    {
        return (CatchWord) catchWordDB.catchWords.get(row);
    }

    public int indexOf(CatchWord catchWord)
    {
        return catchWordDB.catchWords.indexOf(catchWord);
    }

    public CatchWord addWord(String word)
    {
        CatchWord catchWord = catchWordDB.addWord(word);
        writeOut();
        // Looked up after adding, since the DB decides where the word goes.
        int row = indexOf(catchWord);
        fireTableRowsInserted(row, row);
        return catchWord;
    }

    public void removeWord(CatchWord catchWord)
    {
        // Looked up before removing, since the row is gone afterwards. A word that is not in the
        // list changes nothing.
        int row = indexOf(catchWord);
        if (row != -1)
        {
            catchWordDB.removeWord(catchWord);
            writeOut();
            fireTableRowsDeleted(row, row);
        }
    }

    public void writeOut()
    {
        catchWordDB.writeOut();
    }
}
