package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

/**
 * Keeps items that have a Buy It Now price. It has no settings, so no UI.
 */
public class HasBINFilter extends Filter
{
  public static String getName()
  {
    return "Has Buy It Now";
  }

  public static String getDescription()
  {
    return "the auction has a Buy It Now price.";
  }

  public boolean matchesCriteria( EbayItem item )
  {
    // The same test BINFilter makes before comparing, without any amount.
    return item.priceInfo.hasBIN();
  }
}
