package garrara.auctionsieve.itemdb;

/**
 * The watch list and price history windows, opened from the main menu.
 */
public class ItemDBWindow
{
    public static void showWatchList()
    {
	throw new UnsupportedOperationException("group G");
    }

    public static void showPriceHistory()
    {
	throw new UnsupportedOperationException("group G");
    }
}
