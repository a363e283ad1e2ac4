package garrara.auctionsieve.sieve;

import java.util.ArrayList;
import java.util.List;

public class CatchWordDB
{
    public List catchWords = new ArrayList();

    public CatchWordDB(String fileName)
    {
	throw new UnsupportedOperationException("group B");
    }

    public CatchWord getKeywordFromValue(String word)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void copyWords(CatchWordDB other)
    {
	throw new UnsupportedOperationException("group B");
    }

    /**
     * Appends the word with the normal weight.
     */
    public CatchWord addWord(String word)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void removeWord(CatchWord catchWord)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void moveWord(int fromIndex, int toIndex)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void writeOut()
    {
	throw new UnsupportedOperationException("group B");
    }
}
