package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWord;
import javax.swing.table.AbstractTableModel;

public class CatchWordsTableModel extends AbstractTableModel
{
    public static final String ORDER_COLUMN_NAME = "#";
    public static final String WORD_COLUMN_NAME = "Catch Words";
    public static final String WEIGHT_COLUMN_NAME = "Weight";

    public int getRowCount()
    {
	throw new UnsupportedOperationException("group E");
    }

    public int getColumnCount()
    {
	throw new UnsupportedOperationException("group E");
    }

    public Object getValueAt(int row, int column)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void moveWord(int fromIndex, int toIndex)
    {
	throw new UnsupportedOperationException("group E");
    }

    public CatchWord getCatchWord(int row)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void writeOut()
    {
	throw new UnsupportedOperationException("group E");
    }
}
