package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

/**
 * Keeps items whose Buy It Now price compares as chosen with an amount. An item without a Buy It
 * Now price never matches.
 */
public class BINFilter extends ComparativeFilter
{
  /**
   * Set by isValid( String ), which AuctionResults calls before any match. No initializer, see
   * ComparativeFilter.
   */
  private double binPrice;

  public static String getName()
  {
    return "Buy It Now price";
  }

  public static String getDescription()
  {
    return "the Buy It Now price is greater than, less than or equal to the amount you enter. " +
      "Auctions without a Buy It Now price are filtered out.";
  }

  public String getLabelText()
  {
    return "Buy It Now price is";
  }

  public boolean isValid( String value )
  {
    try
    {
      // Double.parseDouble allows surrounding spaces and forms such as 1e3. When the value does
      // not parse, binPrice keeps its previous value and false is returned.
      binPrice = Double.parseDouble( value );
      return true;
    }
    catch( NumberFormatException e )
    {
      return false;
    }
  }

  public boolean matchesGreaterThan( EbayItem item )
  {
    return item.priceInfo.hasBIN() && item.priceInfo.binPrice > binPrice;
  }

  public boolean matchesLessThan( EbayItem item )
  {
    return item.priceInfo.hasBIN() && item.priceInfo.binPrice < binPrice;
  }

  public boolean matchesEqualTo( EbayItem item )
  {
    // This is an exact double comparison: 10 matches 10.0, but 9.999 does not.
    return item.priceInfo.hasBIN() && item.priceInfo.binPrice == binPrice;
  }
}
