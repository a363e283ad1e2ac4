/*
 * Shows a TrashWordDB's words to a Swing list and saves the DB after each add or remove, firing
 * the matching list event.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.TrashWordDB;

import javax.swing.AbstractListModel;

/**
 * The sieve's Trash words, as shown by TrashWordsList. Adding or removing a word saves the list.
 */
public class TrashWordsListModel extends AbstractListModel
{
    private TrashWordDB trashWordDB;

    public void setTrashWordDB(TrashWordDB trashWordDB)
    {
        // The old size is read before the field changes. For example, going from 3 words to 5
        // fires removal of 0..2 and then addition of 0..4.
        int oldSize = getSize();
        this.trashWordDB = trashWordDB;
        if (oldSize > 0)
        {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        if (getSize() > 0)
        {
            fireIntervalAdded(this, 0, getSize() - 1);
        }
    }

    /**
     * Empty until setTrashWordDB is called.
     */
    public int getSize()
    {
        if (trashWordDB == null)
        {
            return 0;
        }
        return trashWordDB.trashWords.size();
    }

    public Object getElementAt(int index)
    {
        return trashWordDB.trashWords.get(index);
    }

    public int indexOf(String word)
    {
        return trashWordDB.trashWords.indexOf(word);
    }

    public void addWord(String word)
    {
        trashWordDB.addWord(word);
        trashWordDB.writeOut();
        // The index is read back from the list after the add, instead of being assumed.
        int index = indexOf(word);
        fireIntervalAdded(this, index, index);
    }

    public void removeWord(String word)
    {
        // The index is found before the removal, since the word is gone afterwards. A word not in
        // the list gives -1, and then nothing is saved or fired.
        int index = indexOf(word);
        if (index != -1)
        {
            trashWordDB.removeWord(word);
            trashWordDB.writeOut();
            fireIntervalRemoved(this, index, index);
        }
    }
}
