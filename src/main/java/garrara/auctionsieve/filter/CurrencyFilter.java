package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

public class CurrencyFilter extends Filter
{
    public boolean matchesCriteria(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }
}
