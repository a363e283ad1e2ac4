package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

/**
 * Keeps items whose number of bids compares as chosen with a whole number.
 */
public class BidFilter extends ComparativeFilter
{
  /**
   * Set by isValid( String ), which AuctionResults calls before any match. No initializer, see
   * ComparativeFilter.
   */
  private int bids;

  public static String getName()
  {
    return "Bids";
  }

  public static String getDescription()
  {
    return "the number of bids is greater than, less than or equal to the number you enter.";
  }

  public String getLabelText()
  {
    return "Bids are";
  }

  public boolean isValid( String value )
  {
    try
    {
      // Integer.parseInt rejects spaces and decimals, so " 3" and "2.5" are not valid. A failed
      // parse leaves bids as it was.
      bids = Integer.parseInt( value );
      return true;
    }
    catch( NumberFormatException e )
    {
      return false;
    }
  }

  public boolean matchesGreaterThan( EbayItem item )
  {
    // With 0 entered, this keeps every item that has at least one bid.
    return item.bids > bids;
  }

  public boolean matchesLessThan( EbayItem item )
  {
    return item.bids < bids;
  }

  public boolean matchesEqualTo( EbayItem item )
  {
    return item.bids == bids;
  }
}
