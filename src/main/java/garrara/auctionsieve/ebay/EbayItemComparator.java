package garrara.auctionsieve.ebay;

import java.util.Comparator;

/**
 * Ascending orders for the item tables' columns. Callers reverse them for a descending sort.
 */
public class EbayItemComparator
{
    public static Comparator getIDComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		String id1 = ((EbayItem)o1).id;
		String id2 = ((EbayItem)o2).id;

		// Ids are numbers: a shorter one is the smaller.
		if (id1.length() != id2.length())
		{
		    return id1.length() - id2.length();
		}

		return id1.compareTo(id2);
	    }
	};
    }

    public static Comparator getTitleComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		// Case is ignored, since compareTitleTo uses the lowercase titles.
		return ((EbayItem)o1).compareTitleTo((EbayItem)o2);
	    }
	};
    }

    public static Comparator getPriceComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		return ((EbayItem)o1).comparePriceTo((EbayItem)o2);
	    }
	};
    }

    public static Comparator getBidComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		return ((EbayItem)o1).compareBidsTo((EbayItem)o2);
	    }
	};
    }

    /**
     * Soonest ending first.
     */
    public static Comparator getTimeLeftComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		return ((EbayItem)o1).compareEndingTimeTo((EbayItem)o2);
	    }
	};
    }

    public static Comparator getSellerComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		// Case is ignored, and an empty seller sorts before any other.
		return ((EbayItem)o1).getSeller().compareToIgnoreCase(
		    ((EbayItem)o2).getSeller());
	    }
	};
    }

    public static Comparator getHighBidderComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		return ((EbayItem)o1).getHighBidder().compareToIgnoreCase(
		    ((EbayItem)o2).getHighBidder());
	    }
	};
    }

    /**
     * In the order the column reads ("1m ago" before "2h 5m ago"): the most recently updated
     * first.
     */
    public static Comparator getLastUpdatedComparator()
    {
	return new Comparator()
	{
	    public int compare(Object o1, Object o2)
	    {
		// o2 comes first, so a later lastUpdated sorts first.
		return Long.compare(((EbayItem)o2).lastUpdated, ((EbayItem)o1).lastUpdated);
	    }
	};
    }
}
