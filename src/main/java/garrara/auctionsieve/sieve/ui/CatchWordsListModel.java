package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWordDB;

import javax.swing.AbstractListModel;

/**
 * The sieve's Catch Words as shown by CatchWordsList. That list only refilters after a drag, so a
 * move is saved here.
 */
public class CatchWordsListModel extends AbstractListModel
{
    private CatchWordDB catchWordDB;

    public CatchWordsListModel(CatchWordDB catchWordDB)
    {
        this.catchWordDB = catchWordDB;
    }

    public int getSize()
    {
        return catchWordDB.catchWords.size();
    }

    public Object getElementAt(int index)
    {
        return catchWordDB.catchWords.get(index);
    }

    public void moveWord(int fromIndex, int toIndex)
    {
        // Saved at once. Only the rows between the two indexes are reported changed, so moving 2
        // to 5 redraws rows 2 to 5.
        catchWordDB.moveWord(fromIndex, toIndex);
        catchWordDB.writeOut();
        fireContentsChanged(this, Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex));
    }
}
