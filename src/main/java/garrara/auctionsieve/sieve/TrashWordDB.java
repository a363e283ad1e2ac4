package garrara.auctionsieve.sieve;

import java.util.ArrayList;
import java.util.List;

public class TrashWordDB
{
    public List trashWords = new ArrayList();

    public TrashWordDB(String fileName)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void copyWords(TrashWordDB other)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void addWord(String word)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void removeWord(String word)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void writeOut()
    {
	throw new UnsupportedOperationException("group B");
    }
}
