package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Sieve;
import javax.swing.JSplitPane;

public class WordListsPanel
{
    public CatchWordsTable catchWordsJTable;

    public WordListsPanel(SievePanel sievePanel)
    {
	throw new UnsupportedOperationException("group E");
    }

    public JSplitPane getPanel()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setWordLists(Sieve sieve)
    {
	throw new UnsupportedOperationException("group E");
    }

    public CatchWord addCatchWord(String word)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void removeCatchWord(CatchWord catchWord)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void addTrashWord(String word)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void removeTrashWord(String word)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void selectCatchWord(CatchWord catchWord)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void selectTrashWord(String word)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void clearCatchWordSelection()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void clearTrashWordSelection()
    {
	throw new UnsupportedOperationException("group E");
    }
}
