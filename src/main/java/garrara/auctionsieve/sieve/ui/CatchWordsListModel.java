package garrara.auctionsieve.sieve.ui;

import javax.swing.AbstractListModel;

public class CatchWordsListModel extends AbstractListModel
{
    public int getSize()
    {
	throw new UnsupportedOperationException("group E");
    }

    public Object getElementAt(int index)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void moveWord(int fromIndex, int toIndex)
    {
	throw new UnsupportedOperationException("group E");
    }
}
