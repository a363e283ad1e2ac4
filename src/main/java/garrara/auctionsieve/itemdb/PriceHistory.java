package garrara.auctionsieve.itemdb;

import java.util.Collection;
import java.util.Set;

public class PriceHistory
{
    public static PriceHistory instance = new PriceHistory();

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

    public void removeListeners()
    {
	throw new UnsupportedOperationException("group G");
    }
}
