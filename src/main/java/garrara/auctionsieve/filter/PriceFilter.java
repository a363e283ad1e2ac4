package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

/**
 * Keeps items whose current price compares as chosen with an amount. The amount is taken in each
 * item's own currency.
 */
public class PriceFilter extends ComparativeFilter
{
  /**
   * Set by isValid( String ), which AuctionResults calls before any match. No initializer, see
   * ComparativeFilter.
   */
  private double price;

  public static String getName()
  {
    return "Price";
  }

  public static String getDescription()
  {
    return "the current price is greater than, less than or equal to the amount you enter. " +
      "The amount is compared as it is, whatever the auction's currency.";
  }

  public String getLabelText()
  {
    return "Price is";
  }

  public boolean isValid( String value )
  {
    try
    {
      // When the value does not parse, price keeps its previous value and false is returned.
      price = Double.parseDouble( value );
      return true;
    }
    catch( NumberFormatException e )
    {
      return false;
    }
  }

  public boolean matchesGreaterThan( EbayItem item )
  {
    // There is no conversion: 10 keeps both a 12 USD item and a 12 GBP item.
    return item.priceInfo.price > price;
  }

  public boolean matchesLessThan( EbayItem item )
  {
    return item.priceInfo.price < price;
  }

  public boolean matchesEqualTo( EbayItem item )
  {
    return item.priceInfo.price == price;
  }
}
