package garrara.auctionsieve.ebay;

/**
 * An item's price: the current price and, when it has one, its Buy It Now price, both in the
 * item's currency. displayPrice is how the tables show it: "price (Buy It Now price)".
 */
public class PriceInfo
{
    public static final double NO_BIN_PRICE = -1;

    public String currency;
    public double price;
    public double binPrice = NO_BIN_PRICE;
    public String displayPrice;

    public PriceInfo(String currency, double price, double binPrice)
    {
	this.currency = currency;
	this.price = price;
	this.binPrice = binPrice;

	displayPrice = format(price);

	if (hasBIN())
	{
	    displayPrice += " (" + format(binPrice) + ")";
	}
    }

    public boolean hasBIN()
    {
	// Any negative value means none, so a Buy It Now price of 0 still counts.
	return binPrice >= 0;
    }

    private String format(double amount)
    {
	// Locale.US keeps '.' as the decimal point everywhere. A price of 12.5 with a Buy It Now price
	// of 20 in USD shows "USD 12.50 (USD 20.00)".
	return currency + " " + String.format(java.util.Locale.US, "%.2f", amount);
    }
}
