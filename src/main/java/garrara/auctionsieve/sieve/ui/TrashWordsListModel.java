package garrara.auctionsieve.sieve.ui;

import javax.swing.AbstractListModel;

public class TrashWordsListModel extends AbstractListModel
{
    public int getSize()
    {
	throw new UnsupportedOperationException("group E");
    }

    public Object getElementAt(int index)
    {
	throw new UnsupportedOperationException("group E");
    }
}
