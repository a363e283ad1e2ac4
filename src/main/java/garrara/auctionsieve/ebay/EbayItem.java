package garrara.auctionsieve.ebay;

import java.io.IOException;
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

    private static final String ITEM_START = "<li class=\"item\"";
    private static final String COUNT_START = "<div class=\"count\">";

    /**
     * The items of a result page or an item page, in page order: one
     * <li class="item" data-...><a href="URL">TITLE</a></li> line each.
     */
    public static ArrayList parseItems(String html)
    {
	ArrayList items = new ArrayList();
	int start = html.indexOf(ITEM_START);

	// One bad item stops the whole page. A missing "</li>" throws StringIndexOutOfBoundsException,
	// a missing data- attribute throws IllegalArgumentException, and a number that does not parse
	// throws NumberFormatException.
	while (start != -1)
	{
	    int end = html.indexOf("</li>", start);
	    String line = html.substring(start, end);

	    // The title is the text from the '>' that ends the first "<a " tag up to "</a>". For
	    // example, <a href="u">Old &amp; rare</a> gives "Old & rare".
	    int titleStart = line.indexOf('>', line.indexOf("<a ")) + 1;
	    String title = unescape(line.substring(titleStart, line.indexOf("</a>", titleStart)));

	    EbayItem item = new EbayItem(attribute(line, "id"), title);
	    item.ebaySite = EbaySite.get(attribute(line, "site"));
	    item.categoryId = attribute(line, "category");

	    String bin = attribute(line, "bin");
	    // An empty data-bin means the item has no Buy It Now price.
	    double binPrice = bin.length() == 0 ? PriceInfo.NO_BIN_PRICE : Double.parseDouble(bin);
	    item.priceInfo = new PriceInfo(attribute(line, "currency"),
					   Double.parseDouble(attribute(line, "price")), binPrice);

	    item.bids = Integer.parseInt(attribute(line, "bids"));
	    item.seller = attribute(line, "seller");
	    item.highBidder = attribute(line, "bidder");
	    item.startTime = Long.parseLong(attribute(line, "start"));
	    item.endTime = Long.parseLong(attribute(line, "end"));

	    // "default" stands for the site's default picture, which has no URL of the item's own.
	    String image = attribute(line, "image");
	    item.hasPicture = image.length() > 0;
	    item.isDefaultPicture = image.equals("default");

	    if (!item.isDefaultPicture)
	    {
		item.imageUrl = image;
	    }

	    items.add(item);
	    // The search resumes at this item's "</li>", so items come out in page order.
	    start = html.indexOf(ITEM_START, end);
	}

	return items;
    }

    /**
     * The number of items a search or listing has over all its pages, from its
     * <div class="count">N</div>.
     */
    public static int parseTotalCount(String html) throws IOException
    {
	int start = html.indexOf(COUNT_START);

	if (start == -1)
	{
	    throw new IOException("The page has no item count");
	}

	// Only digits and spaces may stand before the next '<'. "<div class="count"> 1234 </div>"
	// gives 1234, while "1,234" throws NumberFormatException.
	start += COUNT_START.length();
	return Integer.parseInt(html.substring(start, html.indexOf('<', start)).trim());
    }

    private static String attribute(String line, String name)
    {
	// A value ends at the first '"', so a quote inside it must arrive as &quot;.
	String marker = " data-" + name + "=\"";
	int start = line.indexOf(marker);

	if (start == -1)
	{
	    throw new IllegalArgumentException("No data-" + name + " in " + line);
	}

	start += marker.length();
	return unescape(line.substring(start, line.indexOf('"', start)));
    }

    /**
     * &amp; is replaced last, so an escaped entity is unescaped only once: "&amp;lt;" becomes
     * "&lt;", not "<".
     */
    private static String unescape(String text)
    {
	return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
	    .replace("&amp;", "&");
    }

    public EbayItem(String id, String title)
    {
	this.id = id;
	this.title = title;
	// The lowercase copy is made only here, so searches and title sorts use the title given to the
	// constructor. A null title throws NullPointerException.
	lowerCaseTitle = title.toLowerCase();
	// Set to construction time, so an item parsed again counts as freshly updated.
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
	// An end time equal to now already counts as ended, as it does in getTimeLeft.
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
	// Whole units, rounded down, and only the two largest are shown. 93,780,000 ms (1 day, 2
	// hours, 3 minutes) gives "1d 2h".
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

	// Under a minute shows as "1m", not "0m". getLastUpdated returns "just now" before reaching
	// this case.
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
	// The arguments are swapped so that true, an item with its own picture, sorts before false.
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
	// Only the id counts. hashCode uses the id too, so the two agree in hash maps and sets.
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
