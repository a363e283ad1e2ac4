package garrara.auctionsieve.itemdb;

/**
 * Ended items with their final prices, kept in pricehistory.items.
 */
public class PriceHistory extends ItemDB {
	
	/**
	 * The shared instance that the Price History window shows.
	 */
	public static PriceHistory instance = new PriceHistory();
	
	public PriceHistory() {
		super("pricehistory.items", "price history");
	}
}
