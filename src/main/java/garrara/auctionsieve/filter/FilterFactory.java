/*
 * Knows the filter types: filterClasses fixes the order in which the choose dialog lists them, and
 * createFilter rebuilds a filter from saved properties under a key prefix. createFilter also
 * recognizes TrashWordFilter and IgnoreAlreadySeenFilter, which filterClasses leaves out, so those
 * types can be restored but not picked in the dialog.
 */
package garrara.auctionsieve.filter;

import garrara.io.HBProperties;

public class FilterFactory
{
  /**
   * The dialog maps list positions directly to this array, so reordering it changes which filter
   * each row creates.
   */
  public static Class[] filterClasses = new Class[] { 
    BidFilter.class,
    PriceFilter.class,
    HasBINFilter.class,
    BINFilter.class,
    NotCategorisedFilter.class,
    CurrencyFilter.class,
    CategoryFilter.class 
  };

  public static Filter createFilter( HBProperties properties, String prefix )
  {
    // The saved type is a fully qualified class name, e.g.
    // "garrara.auctionsieve.filter.PriceFilter".
    String className = properties.getProperty( prefix + "type" );
    // An unmatched name returns the shared NULL_FILTER instance as it is, so no saved entry
    // changes it.
    Filter filter = Filter.NULL_FILTER;
    if( className.equals( TrashWordFilter.class.getName() ) )
      filter = new TrashWordFilter();
    else if( className.equals( IgnoreAlreadySeenFilter.class.getName() ) )
      filter = new IgnoreAlreadySeenFilter();
    else if( className.equals( HasBINFilter.class.getName() ) )
      filter = new HasBINFilter();
    else if( className.equals( BINFilter.class.getName() ) )
      filter = new BINFilter();
    else if( className.equals( PriceFilter.class.getName() ) )
      filter = new PriceFilter();
    else if( className.equals( BidFilter.class.getName() ) )
      filter = new BidFilter();
    else if( className.equals( CategoryFilter.class.getName() ) )
      filter = new CategoryFilter();
    else if( className.equals( CurrencyFilter.class.getName() ) )
      filter = new CurrencyFilter();
    else if( className.equals( NotCategorisedFilter.class.getName() ) )
      filter = new NotCategorisedFilter();
    else
      return filter;
    
    // The on state is read with true passed as the default, and it is set before populate fills in
    // the filter's own settings.
    filter.setOn( properties.getProperty( prefix + "isOn", true ) );
    filter.populate( properties, prefix );
    
    return filter;
  }
}
