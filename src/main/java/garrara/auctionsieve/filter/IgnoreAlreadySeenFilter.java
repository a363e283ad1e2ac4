package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;

/**
 * Drops items an earlier run of the sieve has already got. AuctionResults does the work itself,
 * from the sieve's already-seen list, so matchesCriteria keeps every item. In a new sieve it is
 * on when the options say so.
 */
public class IgnoreAlreadySeenFilter extends Filter
{
  public IgnoreAlreadySeenFilter()
  {
    // The option is read when the filter is built, so a later change to it does not affect filters
    // already made.
    setOn( AuctionSieveOptions.instance.ignoreAlreadySeen );
  }

  public static String getName()
  {
    return "Ignore auctions already seen";
  }

  public static String getDescription()
  {
    return "the auction was not got by an earlier run of the sieve.";
  }

  public boolean matchesCriteria( EbayItem item )
  {
    return true;
  }
}
