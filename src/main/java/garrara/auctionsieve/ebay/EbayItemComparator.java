package garrara.auctionsieve.ebay;

import java.util.Comparator;

public class EbayItemComparator
{
    public static Comparator getIDComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getTitleComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getPriceComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getBidComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getTimeLeftComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getSellerComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getHighBidderComparator()
    {
	throw new UnsupportedOperationException("group C");
    }

    public static Comparator getLastUpdatedComparator()
    {
	throw new UnsupportedOperationException("group C");
    }
}
