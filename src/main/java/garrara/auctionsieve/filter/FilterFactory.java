package garrara.auctionsieve.filter;

import garrara.io.HBProperties;

/**
 * Lists the choosable filter classes and rebuilds saved filters from their class names.
 */
public class FilterFactory
{
  /**
   * Each field caches its Class after the first load. They are declared before filterClasses, so
   * they are available while that array is built.
   */
  static Class bidFilterClass,
               priceFilterClass,
               hasBINFilterClass,
               binFilterClass,
               notCategorisedFilterClass,
               currencyFilterClass,
               categoryFilterClass,
               trashWordFilterClass,
               ignoreAlreadySeenFilterClass;

  /**
   * This order is the row order in ChooseFilterDialog, whose selected index indexes this array.
   * TrashWordFilter and IgnoreAlreadySeenFilter are absent, so they only come from saved
   * properties.
   */
  public static Class[] filterClasses = new Class[] { 
    (bidFilterClass == null) ? bidFilterClass = loadClass("garrara.auctionsieve.filter.BidFilter") : bidFilterClass,
    (priceFilterClass == null) ? priceFilterClass = loadClass("garrara.auctionsieve.filter.PriceFilter") : priceFilterClass,
    (hasBINFilterClass == null) ? hasBINFilterClass = loadClass("garrara.auctionsieve.filter.HasBINFilter") : hasBINFilterClass,
    (binFilterClass == null) ? binFilterClass = loadClass("garrara.auctionsieve.filter.BINFilter") : binFilterClass,
    (notCategorisedFilterClass == null) ? notCategorisedFilterClass = loadClass("garrara.auctionsieve.filter.NotCategorisedFilter") : notCategorisedFilterClass,
    (currencyFilterClass == null) ? currencyFilterClass = loadClass("garrara.auctionsieve.filter.CurrencyFilter") : currencyFilterClass,
    (categoryFilterClass == null) ? categoryFilterClass = loadClass("garrara.auctionsieve.filter.CategoryFilter") : categoryFilterClass 
  };

  public static Filter createFilter( HBProperties properties, String prefix )
  {
    // The saved type is a fully qualified class name, e.g.
    // "garrara.auctionsieve.filter.PriceFilter".
    String className = properties.getProperty( prefix + "type" );
    // An unmatched name returns the shared NULL_FILTER instance as it is, so no saved entry
    // changes it.
    Filter filter = Filter.NULL_FILTER;
    if( className.equals( ((trashWordFilterClass == null) ? trashWordFilterClass = loadClass("garrara.auctionsieve.filter.TrashWordFilter") : trashWordFilterClass).getName() ) )
      filter = new TrashWordFilter();
    else if( className.equals( ((ignoreAlreadySeenFilterClass == null) ? ignoreAlreadySeenFilterClass = loadClass("garrara.auctionsieve.filter.IgnoreAlreadySeenFilter") : ignoreAlreadySeenFilterClass).getName() ) )
      filter = new IgnoreAlreadySeenFilter();
    else if( className.equals( ((hasBINFilterClass == null) ? hasBINFilterClass = loadClass("garrara.auctionsieve.filter.HasBINFilter") : hasBINFilterClass).getName() ) )
      filter = new HasBINFilter();
    else if( className.equals( ((binFilterClass == null) ? binFilterClass = loadClass("garrara.auctionsieve.filter.BINFilter") : binFilterClass).getName() ) )
      filter = new BINFilter();
    else if( className.equals( ((priceFilterClass == null) ? priceFilterClass = loadClass("garrara.auctionsieve.filter.PriceFilter") : priceFilterClass).getName() ) )
      filter = new PriceFilter();
    else if( className.equals( ((bidFilterClass == null) ? bidFilterClass = loadClass("garrara.auctionsieve.filter.BidFilter") : bidFilterClass).getName() ) )
      filter = new BidFilter();
    else if( className.equals( ((categoryFilterClass == null) ? categoryFilterClass = loadClass("garrara.auctionsieve.filter.CategoryFilter") : categoryFilterClass).getName() ) )
      filter = new CategoryFilter();
    else if( className.equals( ((currencyFilterClass == null) ? currencyFilterClass = loadClass("garrara.auctionsieve.filter.CurrencyFilter") : currencyFilterClass).getName() ) )
      filter = new CurrencyFilter();
    else if( className.equals( ((notCategorisedFilterClass == null) ? notCategorisedFilterClass = loadClass("garrara.auctionsieve.filter.NotCategorisedFilter") : notCategorisedFilterClass).getName() ) )
      filter = new NotCategorisedFilter();
    else
      return filter;
    
    // The filter is switched on unless the saved value says otherwise. populate runs afterwards
    // and may fire further change events.
    filter.setOn( properties.getProperty( prefix + "isOn", true ) );
    filter.populate( properties, prefix );
    
    return filter;
  }

  /**
   * A missing class becomes NoClassDefFoundError, an Error. During the filterClasses initializer
   * this fails FilterFactory's class initialization.
   */
  static Class loadClass( String name )
  {
    try
    {
      return Class.forName( name );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
