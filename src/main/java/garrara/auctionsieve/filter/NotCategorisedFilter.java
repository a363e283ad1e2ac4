package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

public class NotCategorisedFilter extends Filter
{
    public boolean matchesCriteria(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }

    public boolean hasBeenCategorisedIsSelected()
    {
	throw new UnsupportedOperationException("group C");
    }
}
