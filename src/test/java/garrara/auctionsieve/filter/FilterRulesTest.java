/*
 * Tests each filter type on three fixed items whose prices, Buy It Now prices, bid counts,
 * currencies and categories differ, so the ids of the kept items, joined in order, show which
 * comparisons passed. Settings are written as property pairs under one prefix, and restore reads
 * them through FilterFactory, writes the filter back and reads it again. Further cases cover
 * invalid settings, a saved type that cannot be loaded, and the on states a new Sieve gives its
 * two built-in filters.
 */
package garrara.auctionsieve.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.sieve.Sieve;
import garrara.io.HBProperties;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each filter is restored by FilterFactory from saved properties, saved again and restored once
 * more (as a sieve's info file does across restarts), then applied the way AuctionResults does:
 * isValid first, then apply.
 */
class FilterRulesTest
{
  /**
   * Each key is this prefix followed by the setting name, such as filter.3.value; save and
   * createFilter must use the same prefix.
   */
  static final String PREFIX = "filter.3.";

  // id, currency, price, Buy It Now price (-1 none), bids, category
  static EbayItem a = item( "1", "GBP", 5.00, -1, 0, "100" );
  /**
   * b has a Buy It Now price above its current price, c has one below, and a has none (-1).
   */
  static EbayItem b = item( "2", "GBP", 10.00, 20.00, 3, "200" );
  static EbayItem c = item( "3", "USD", 15.50, 10.00, 7, "300" );

  @BeforeAll
  static void options()
  {
    // The sieve test changes AuctionSieveOptions.instance, so an instance must exist before any
    // test runs.
    new AuctionSieveOptions();
  }

  static EbayItem item( String id, String currency, double price, double bin, int bids, String category )
  {
    EbayItem item = new EbayItem( id, "item " + id );
    item.priceInfo = new PriceInfo( currency, price, bin );
    item.bids = bids;
    item.categoryId = category;
    return item;
  }

  static Filter restore( String type, String... settings )
  {
    HBProperties saved = new HBProperties();
    saved.setProperty( PREFIX + "type", "garrara.auctionsieve.filter." + type );
    // Settings come as name, value pairs, so the array needs an even length.
    for( int i = 0; i < settings.length; i += 2 )
      saved.setProperty( PREFIX + settings[i], settings[i + 1] );
    Filter filter = FilterFactory.createFilter( saved, PREFIX );

    HBProperties again = new HBProperties();
    // Only the type and on state are written here and save must write the rest, so a setting that
    // save leaves out fails on the second restore.
    again.setProperty( PREFIX + "type", filter.getClass().getName() );
    again.setProperty( PREFIX + "isOn", filter.isOn() );
    filter.save( again, PREFIX );
    return FilterFactory.createFilter( again, PREFIX );
  }

  /** The ids of the items the filter keeps. */
  static String kept( Filter filter )
  {
    ArrayList items = new ArrayList( Arrays.asList( new EbayItem[] { a, b, c } ) );
    assertTrue( filter.isValid() );
    filter.apply( items );
    // apply removes items from the list in place, so the kept ids come out in their original
    // order, for example 23 for b and c.
    String ids = "";
    for( int i = 0; i < items.size(); i++ )
      ids += ((EbayItem)items.get( i )).id;
    return ids;
  }

  @Test
  void bidFilterComparesTheNumberOfBids()
  {
    // gle 0 keeps more bids than the value (only c has more than 3), 1 keeps fewer (a, with 0) and
    // 2 keeps equal (b, with 3), the value " 3 " being trimmed first.
    assertEquals( "3", kept( restore( "BidFilter", "gle", "0", "value", "3" ) ) );
    assertEquals( "1", kept( restore( "BidFilter", "gle", "1", "value", "3" ) ) );
    assertEquals( "2", kept( restore( "BidFilter", "gle", "2", "value", " 3 " ) ) );
  }

  @Test
  void priceFilterComparesTheCurrentPrice()
  {
    assertEquals( "23", kept( restore( "PriceFilter", "gle", "0", "value", "5" ) ) );
    // 15.5 and 15.50 both match c's price, so the value is compared as a number, not as text.
    assertEquals( "12", kept( restore( "PriceFilter", "gle", "1", "value", "15.5" ) ) );
    assertEquals( "3", kept( restore( "PriceFilter", "gle", "2", "value", "15.50" ) ) );
  }

  @Test
  void binFilterComparesTheBuyItNowPriceAndDropsItemsWithout()
  {
    assertEquals( "2", kept( restore( "BINFilter", "gle", "0", "value", "10" ) ) );
    // a is missing even with less than 100, so an item without a Buy It Now price is dropped
    // whatever the comparison.
    assertEquals( "23", kept( restore( "BINFilter", "gle", "1", "value", "100" ) ) );
    assertEquals( "3", kept( restore( "BINFilter", "gle", "2", "value", "10" ) ) );
  }

  @Test
  void aComparativeFilterWithoutANumberIsNotValid()
  {
    // Bids need a whole number, so 2.5 is rejected while prices take decimals; an empty or
    // non-numeric value is rejected too.
    assertFalse( restore( "BidFilter", "gle", "0", "value", "2.5" ).isValid() );
    assertFalse( restore( "PriceFilter", "gle", "0", "value", "" ).isValid() );
    assertFalse( restore( "BINFilter", "gle", "0", "value", "ten" ).isValid() );
  }

  @Test
  void hasBINFilterKeepsItemsWithABuyItNowPrice()
  {
    // a is the only item with -1 as its Buy It Now price.
    assertEquals( "23", kept( restore( "HasBINFilter" ) ) );
  }

  @Test
  void currencyFilterKeepsItemsInTheGivenCurrency()
  {
    // Lower-case usd still matches c's USD, so the currency comparison ignores case; a blank
    // currency is not valid.
    assertEquals( "3", kept( restore( "CurrencyFilter", "currency", "usd" ) ) );
    assertFalse( restore( "CurrencyFilter", "currency", " " ).isValid() );
  }

  @Test
  void categoryFilterKeepsItemsInAnyOfTheGivenCategories()
  {
    // Order in the list does not matter and the space after the comma is ignored: a (100) and c
    // (300) are kept, b (200) is not.
    assertEquals( "13", kept( restore( "CategoryFilter", "categories", "300, 100" ) ) );
    assertFalse( restore( "CategoryFilter", "categories", "" ).isValid() );
  }

  @Test
  void notCategorisedFilterKeepsItsModeAndLeavesTheWorkToAuctionResults()
  {
    NotCategorisedFilter categorised = (NotCategorisedFilter)restore( "NotCategorisedFilter", "hasBeenCategorised", "true" );
    assertTrue( categorised.hasBeenCategorisedIsSelected() );
    // Without the setting, the mode is not selected.
    assertFalse( ((NotCategorisedFilter)restore( "NotCategorisedFilter" )).hasBeenCategorisedIsSelected() );
    // apply keeps all three items, so this filter removes nothing by itself.
    assertEquals( "123", kept( categorised ) );
  }

  @Test
  void aSavedTypeThatNoLongerExistsLeavesTheSharedNullFilterAsItIs()
  {
    HBProperties saved = new HBProperties();
    saved.setProperty( PREFIX + "type", "garrara.auctionsieve.filter.RemovedFilter" );
    // createFilter gives the shared NULL_FILTER for a type it cannot load, and that shared object
    // must still be off afterwards.
    assertSame( Filter.NULL_FILTER, FilterFactory.createFilter( saved, PREFIX ) );
    assertFalse( Filter.NULL_FILTER.isOn() );
  }

  static String onOff( Sieve sieve )
  {
    // Index 0 is the TrashWordFilter and 1 the IgnoreAlreadySeenFilter, the order
    // FiltersPanelTest's saved summaries show.
    String summary = ((Filter)sieve.filters.get( 0 )).isOn() + " " + ((Filter)sieve.filters.get( 1 )).isOn();
    // Deleted so the sieve made for the check does not outlast the test.
    sieve.delete();
    return summary;
  }

  @Test
  void aNewSieveHasTrashOnAndAlreadySeenAsTheOptionSaysButSavedStatesWin()
  {
    AuctionSieveOptions.instance.ignoreAlreadySeen = true;
    // A new sieve has its trash filter on, and its already-seen filter on only while the option is
    // set.
    assertEquals( "true true", onOff( new Sieve( "New", new ArrayList() ) ) );
    // A saved off state wins over the option.
    assertFalse( restore( "IgnoreAlreadySeenFilter", "isOn", "false" ).isOn() );
    AuctionSieveOptions.instance.ignoreAlreadySeen = false;
    assertEquals( "true false", onOff( new Sieve( "New", new ArrayList() ) ) );

    Filter trash = restore( "TrashWordFilter", "isOn", "false" );
    assertFalse( trash.isOn() );
    // Switched off, the trash filter still passes isValid and keeps all three items.
    assertEquals( "123", kept( trash ) );
  }
}
