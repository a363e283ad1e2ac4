package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

public class CategoryFilter extends Filter
{
    public boolean matchesCriteria(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }
}
