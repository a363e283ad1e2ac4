package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

/**
 * Drops items whose titles hold one of the sieve's Trash words. AuctionResults does the work
 * itself, before any other filter, so matchesCriteria keeps every item. On in a new sieve.
 */
public class TrashWordFilter extends Filter
{
  public TrashWordFilter()
  {
    // On when built. FiltersPanel gives it only the on/off box and no Remove button.
    setOn( true );
  }

  public static String getName()
  {
    return "Trash words";
  }

  public static String getDescription()
  {
    return "the title holds none of the sieve's Trash words.";
  }

  public boolean matchesCriteria( EbayItem item )
  {
    return true;
  }
}
