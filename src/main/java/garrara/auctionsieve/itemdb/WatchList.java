package garrara.auctionsieve.itemdb;

import java.util.Collection;
import java.util.Set;

public class WatchList
{
    public static WatchList instance = new WatchList();

    public void addEbayItems(Collection items)
    {
	throw new UnsupportedOperationException("group G");
    }

    public Set getEbayItems()
    {
	throw new UnsupportedOperationException("group G");
    }

    public void removeEbayItems(Set items)
    {
	throw new UnsupportedOperationException("group G");
    }

    public Set getEndedItems()
    {
	throw new UnsupportedOperationException("group G");
    }

    /**
     * Reads every item's page again.
     */
    public void refresh()
    {
	throw new UnsupportedOperationException("group G");
    }

    public void removeListeners()
    {
	throw new UnsupportedOperationException("group G");
    }
}
