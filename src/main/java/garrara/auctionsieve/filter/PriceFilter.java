package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

public class PriceFilter extends ComparativeFilter
{
    public String getLabelText()
    {
	throw new UnsupportedOperationException("group C");
    }

    public boolean isValid(String value)
    {
	throw new UnsupportedOperationException("group C");
    }

    public boolean matchesGreaterThan(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }

    public boolean matchesLessThan(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }

    public boolean matchesEqualTo(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }
}
