package garrara.auctionsieve.ebay;

import java.util.ArrayList;

/**
 * One auction. Items are equal when their ids are, so an item fetched again replaces the old one
 * in lists, sets and maps.
 */
public class EbayItem
{
    public String id;
    public String title;
    public int bids;
    public boolean hasPicture;
    public boolean isDefaultPicture;
    public PriceInfo priceInfo;

    public EbaySite ebaySite = EbaySite.defaultEbaySite;
    public String categoryId = "";
    public String seller = "";
    public String highBidder = "";
    public String imageUrl = "";

    /** Milliseconds, as System.currentTimeMillis(). */
    public long endTime;
    public long startTime;
    public long lastUpdated;

    private String lowerCaseTitle;

    /**
     * The items of a result page or an item page, in page order.
     */
    public static ArrayList parseItems(String html)
    {
	throw new UnsupportedOperationException("group D");
    }

    public EbayItem(String id, String title)
    {
	this.id = id;
	this.title = title;
	lowerCaseTitle = title.toLowerCase();
	lastUpdated = System.currentTimeMillis();
    }

    /**
     * The item's page on its site.
     */
    public String getURL()
    {
	return "http://" + ebaySite.getHost() + "/itm/" + id;
    }

    public String getImageUrl()
    {
	return imageUrl;
    }

    public String getSeller()
    {
	return seller;
    }

    public String getHighBidder()
    {
	return highBidder;
    }

    public boolean hasEnded()
    {
	return endTime <= System.currentTimeMillis();
    }

    /**
     * For example "2d 3h", "1h 12m", "40m"; "Ended" once past the end time.
     */
    public String getTimeLeft()
    {
	long left = endTime - System.currentTimeMillis();

	if (left <= 0)
	{
	    return "Ended";
	}

	return formatDuration(left);
    }

    /**
     * How long ago the item was last read from the site, for example "5m ago".
     */
    public String getLastUpdated()
    {
	long ago = System.currentTimeMillis() - lastUpdated;

	if (ago < 60 * 1000)
	{
	    return "just now";
	}

	return formatDuration(ago) + " ago";
    }

    private static String formatDuration(long millis)
    {
	long minutes = millis / (60 * 1000);
	long hours = minutes / 60;
	long days = hours / 24;

	if (days > 0)
	{
	    return days + "d " + (hours % 24) + "h";
	}

	if (hours > 0)
	{
	    return hours + "h " + (minutes % 60) + "m";
	}

	return Math.max(minutes, 1) + "m";
    }

    /**
     * Case-insensitive.
     */
    public boolean titleContains(String word)
    {
	return lowerCaseTitle.indexOf(word.toLowerCase()) != -1;
    }

    /**
     * Items with their own picture come first when ascending. The caller has already swapped the
     * items for a descending sort, so items with the same kind of picture are put back in
     * ascending title order.
     */
    public int compareImageTo(EbayItem other, boolean ascending)
    {
	int compare = Boolean.compare(other.hasOwnPicture(), hasOwnPicture());

	if (compare != 0)
	{
	    return compare;
	}

	return ascending ? compareTitleTo(other) : other.compareTitleTo(this);
    }

    private boolean hasOwnPicture()
    {
	return hasPicture && !isDefaultPicture;
    }

    public int comparePriceTo(EbayItem other)
    {
	return Double.compare(priceInfo.price, other.priceInfo.price);
    }

    public int compareBidsTo(EbayItem other)
    {
	return bids - other.bids;
    }

    public int compareEndingTimeTo(EbayItem other)
    {
	return Long.compare(endTime, other.endTime);
    }

    public int compareTitleTo(EbayItem other)
    {
	return lowerCaseTitle.compareTo(other.lowerCaseTitle);
    }

    public boolean equals(Object o)
    {
	return o instanceof EbayItem && id.equals(((EbayItem)o).id);
    }

    public int hashCode()
    {
	return id.hashCode();
    }

    public String toString()
    {
	return title;
    }
}
