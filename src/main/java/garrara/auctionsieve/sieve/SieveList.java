package garrara.auctionsieve.sieve;

import java.util.ArrayList;
import java.util.Collection;

public class SieveList
{
    public static SieveList getInstance()
    {
	throw new UnsupportedOperationException("group B");
    }

    public Sieve getSieve(String name)
    {
	throw new UnsupportedOperationException("group B");
    }

    public ArrayList getNames()
    {
	throw new UnsupportedOperationException("group B");
    }

    public Collection getSieves()
    {
	throw new UnsupportedOperationException("group B");
    }

    public String getNextFilenamePrefix()
    {
	throw new UnsupportedOperationException("group B");
    }
}
