package garrara.auctionsieve.sieve;

import garrara.ui.ProgressListener;
import java.util.ArrayList;

public class ItemsAlreadySeen
{
    public ItemsAlreadySeen(String fileName)
    {
	throw new UnsupportedOperationException("group B");
    }

    public void removeAlreadySeen(ArrayList items, ProgressListener progressListener)
    {
	throw new UnsupportedOperationException("group B");
    }
}
