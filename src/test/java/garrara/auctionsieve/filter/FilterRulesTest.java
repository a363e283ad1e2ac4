package garrara.auctionsieve.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.PriceInfo;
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
  static final String PREFIX = "filter.3.";

  // id, currency, price, Buy It Now price (-1 none), bids, category
  static EbayItem a = item( "1", "GBP", 5.00, -1, 0, "100" );
  static EbayItem b = item( "2", "GBP", 10.00, 20.00, 3, "200" );
  static EbayItem c = item( "3", "USD", 15.50, 10.00, 7, "300" );

  @BeforeAll
  static void options()
  {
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

  static Filter restore( String type, String[] settings )
  {
    HBProperties saved = new HBProperties();
    saved.setProperty( PREFIX + "type", "garrara.auctionsieve.filter." + type );
    for( int i = 0; i < settings.length; i += 2 )
      saved.setProperty( PREFIX + settings[i], settings[i + 1] );
    Filter filter = FilterFactory.createFilter( saved, PREFIX );

    HBProperties again = new HBProperties();
    again.setProperty( PREFIX + "type", filter.getClass().getName() );
    again.setProperty( PREFIX + "isOn", filter.isOn() );
    filter.save( again, PREFIX );
    return FilterFactory.createFilter( again, PREFIX );
  }

  static ArrayList kept( Filter filter )
  {
    ArrayList items = new ArrayList( Arrays.asList( new EbayItem[] { a, b, c } ) );
    assertTrue( filter.isValid() );
    filter.apply( items );
    return items;
  }

  static ArrayList list( EbayItem[] items )
  {
    return new ArrayList( Arrays.asList( items ) );
  }

  @Test
  void bidFilterComparesTheNumberOfBids()
  {
    assertEquals( list( new EbayItem[] { c } ), kept( restore( "BidFilter", new String[] { "gle", "0", "value", "3" } ) ) );
    assertEquals( list( new EbayItem[] { a } ), kept( restore( "BidFilter", new String[] { "gle", "1", "value", "3" } ) ) );
    assertEquals( list( new EbayItem[] { b } ), kept( restore( "BidFilter", new String[] { "gle", "2", "value", " 3 " } ) ) );
  }

  @Test
  void priceFilterComparesTheCurrentPrice()
  {
    assertEquals( list( new EbayItem[] { b, c } ), kept( restore( "PriceFilter", new String[] { "gle", "0", "value", "5" } ) ) );
    assertEquals( list( new EbayItem[] { a, b } ), kept( restore( "PriceFilter", new String[] { "gle", "1", "value", "15.5" } ) ) );
    assertEquals( list( new EbayItem[] { c } ), kept( restore( "PriceFilter", new String[] { "gle", "2", "value", "15.50" } ) ) );
  }

  @Test
  void binFilterComparesTheBuyItNowPriceAndDropsItemsWithout()
  {
    assertEquals( list( new EbayItem[] { b } ), kept( restore( "BINFilter", new String[] { "gle", "0", "value", "10" } ) ) );
    assertEquals( list( new EbayItem[] { b, c } ), kept( restore( "BINFilter", new String[] { "gle", "1", "value", "100" } ) ) );
    assertEquals( list( new EbayItem[] { c } ), kept( restore( "BINFilter", new String[] { "gle", "2", "value", "10" } ) ) );
  }

  @Test
  void aComparativeFilterWithoutANumberIsNotValid()
  {
    assertFalse( restore( "BidFilter", new String[] { "gle", "0", "value", "2.5" } ).isValid() );
    assertFalse( restore( "PriceFilter", new String[] { "gle", "0", "value", "" } ).isValid() );
    assertFalse( restore( "BINFilter", new String[] { "gle", "0", "value", "ten" } ).isValid() );
  }

  @Test
  void hasBINFilterKeepsItemsWithABuyItNowPrice()
  {
    assertEquals( list( new EbayItem[] { b, c } ), kept( restore( "HasBINFilter", new String[] {} ) ) );
  }

  @Test
  void currencyFilterKeepsItemsInTheGivenCurrency()
  {
    assertEquals( list( new EbayItem[] { c } ), kept( restore( "CurrencyFilter", new String[] { "currency", "usd" } ) ) );
    assertFalse( restore( "CurrencyFilter", new String[] { "currency", " " } ).isValid() );
  }

  @Test
  void categoryFilterKeepsItemsInAnyOfTheGivenCategories()
  {
    assertEquals( list( new EbayItem[] { a, c } ), kept( restore( "CategoryFilter", new String[] { "categories", "300, 100" } ) ) );
    assertFalse( restore( "CategoryFilter", new String[] { "categories", "" } ).isValid() );
  }

  @Test
  void notCategorisedFilterKeepsItsModeAndLeavesTheWorkToAuctionResults()
  {
    NotCategorisedFilter categorised = (NotCategorisedFilter)restore( "NotCategorisedFilter", new String[] { "hasBeenCategorised", "true" } );
    assertTrue( categorised.hasBeenCategorisedIsSelected() );
    assertFalse( ((NotCategorisedFilter)restore( "NotCategorisedFilter", new String[] {} )).hasBeenCategorisedIsSelected() );
    assertEquals( 3, kept( categorised ).size() );
  }

  @Test
  void savedOnOffStateWinsOverTheNewSieveDefaults()
  {
    AuctionSieveOptions.instance.ignoreAlreadySeen = true;
    assertTrue( new IgnoreAlreadySeenFilter().isOn() );
    assertFalse( restore( "IgnoreAlreadySeenFilter", new String[] { "isOn", "false" } ).isOn() );
    AuctionSieveOptions.instance.ignoreAlreadySeen = false;
    assertFalse( new IgnoreAlreadySeenFilter().isOn() );

    assertTrue( new TrashWordFilter().isOn() );
    Filter trash = restore( "TrashWordFilter", new String[] { "isOn", "false" } );
    assertFalse( trash.isOn() );
    assertEquals( 3, kept( trash ).size() );
  }
}
