/*
 * Checks how AuctionResults groups, sorts and filters the items of one run for a sieve with fixed
 * catch and trash words. items uses each title's position as its id and prices it at 10 minus that
 * position, so the first title costs 10 and the seventh 4. rows joins the text of each row, with a
 * group heading showing as its word and an item as its title. Filters are switched or swapped in
 * sieve.filters after the results are made, and the next getMainFiltered shows the change. A new
 * sieve is made before each test and deleted after it.
 */
package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.FilterFactory;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.Weight;
import garrara.io.HBProperties;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main results of a new sieve with Catch Words (list order: lamp, chair, brass at weight 9, old
 * at weight 0) and the Trash word "broken".
 */
class AuctionResultsTest
{
  Sieve sieve;

  @BeforeEach
  void newSieve()
  {
    new AuctionSieveOptions();
    // An empty category list; only the words matter here.
    sieve = new Sieve("Results", new ArrayList());
    sieve.getCatchWordDB().addWord("lamp");
    sieve.getCatchWordDB().addWord("chair");
    // addWord returns the word, so its weight is set in the same line.
    sieve.getCatchWordDB().addWord("brass").weight = Weight.get(9);
    sieve.getCatchWordDB().addWord("old").weight = Weight.get(0);
    sieve.getTrashWordDB().addWord("broken");
  }

  @AfterEach
  void deleteSieve()
  {
    sieve.delete();
  }

  static ArrayList items(String titles)
  {
    ArrayList items = new ArrayList();
    // Titles are split on ", ", so no title may itself contain that pair.
    String[] split = titles.split(", ");
    for (int i = 0; i < split.length; i++) {
      EbayItem item = new EbayItem(String.valueOf(i), split[i]);
      // The price falls by one per position: 10, 9, 8 and so on.
      item.priceInfo = new PriceInfo("GBP", 10 - i, -1);
      items.add(item);
    }
    return items;
  }

  static String rows(ArrayList results)
  {
    StringBuffer rows = new StringBuffer();
    for (Iterator iter = results.iterator(); iter.hasNext();) {
      rows.append(rows.length() > 0 ? ", " : "").append(iter.next());
    }
    return rows.toString();
  }

  Filter filter(Class type)
  {
    // The first filter of the given class, or null when the sieve has none.
    for (Iterator iter = sieve.filters.iterator(); iter.hasNext();) {
      Filter filter = (Filter) iter.next();
      if (type.isInstance(filter)) {
        return filter;
      }
    }
    return null;
  }

  Filter restore(String type, String setting, String value)
  {
    // Builds the properties of a saved filter at index 2 and lets FilterFactory make it, with the
    // class under filter.2.type and one setting beside it.
    HBProperties saved = new HBProperties();
    saved.setProperty("filter.2.type", "garrara.auctionsieve.filter." + type);
    saved.setProperty("filter.2." + setting, value);
    return FilterFactory.createFilter(saved, "filter.2.");
  }

  static final String TITLES = "Old clock, Brass lamp, Broken lamp, Table lamp, Lamp chair, Old chair, Brass bell";

  @Test
  void itemsAreGroupedUnderTheirBestCatchWordInListOrderAndTrashIsDropped()
  {
    AuctionResults results = new AuctionResults(sieve, items(TITLES), (s, t) -> {});

    // "Brass lamp": brass outweighs the earlier lamp; "Lamp chair": equal weights, the earlier
    // word wins; "Old chair" and "Old clock": a weight of 0 never wins.
    assertEquals("lamp, Lamp chair, Table lamp, chair, Old chair, brass, Brass bell, Brass lamp, "
                 + "The rest, Old clock", rows(results.getMainFiltered()));
    // The headings are lamp, chair, brass and The rest: four.
    assertEquals(4, results.catchWordHeadingCount);
    assertEquals("Broken lamp", rows(results.trashedAuctions));

    // With the filter off, Broken lamp joins the lamp group.
    filter(TrashWordFilter.class).setOn(false);
    assertEquals("lamp, Broken lamp, Lamp chair, Table lamp, chair, Old chair, brass, Brass bell, "
                 + "Brass lamp, The rest, Old clock", rows(results.getMainFiltered()));
  }

  @Test
  void eachGroupFollowsTheChosenColumnSortBothWays()
  {
    AuctionResults results = new AuctionResults(sieve, items(TITLES), (s, t) -> {});

    // Prices fall along TITLES, so by price ascending the later items come first.
    assertEquals("lamp, Lamp chair, Table lamp, chair, Old chair, brass, Brass bell, Brass lamp, "
                 + "The rest, Old clock", rows(results.resort(3, true)));
    // Column 3 sorts by price, and only the items inside a group move: descending puts Table lamp
    // at 7 before Lamp chair at 6 and Brass lamp at 9 before Brass bell at 4, while the headings
    // keep their catch-word order.
    assertEquals("lamp, Table lamp, Lamp chair, chair, Old chair, brass, Brass lamp, Brass bell, "
                 + "The rest, Old clock", rows(results.resort(3, false)));
  }

  @Test
  void notCategorisedFilterShowsOnlyTheRestOrOnlyTheCategorised()
  {
    AuctionResults results = new AuctionResults(sieve, items(TITLES), (s, t) -> {});

    // Added after the two defaults, so it sits at index 2; false keeps only The rest.
    sieve.filters.add(restore("NotCategorisedFilter", "hasBeenCategorised", "false"));
    assertEquals("The rest, Old clock", rows(results.getMainFiltered()));
    // Only The rest's heading remains.
    assertEquals(1, results.catchWordHeadingCount);

    // Replaced in place with true: only the catch-word groups remain, and The rest is gone.
    sieve.filters.set(2, restore("NotCategorisedFilter", "hasBeenCategorised", "true"));
    assertEquals("lamp, Lamp chair, Table lamp, chair, Old chair, brass, Brass bell, Brass lamp",
                 rows(results.getMainFiltered()));

    ((Filter) sieve.filters.get(2)).setOn(false);
    // With the filter off, all rows return: six items once Broken lamp is trashed, plus four
    // headings, makes 10.
    assertEquals(10, results.getMainFiltered().size());

    // Results of one kind only: the filter keeps none of them when that kind is the one it drops.
    ((Filter) sieve.filters.get(2)).setOn(true);
    // Neither title falls under a word, since old has weight 0, so with nothing categorised the
    // filter leaves not even a heading.
    assertEquals("", rows(new AuctionResults(sieve, items("Old clock, Old vase"), (s, t) -> {}).getMainFiltered()));
    sieve.filters.set(2, restore("NotCategorisedFilter", "hasBeenCategorised", "false"));
    AuctionResults categorised = new AuctionResults(sieve, items("Table lamp, Old chair"), (s, t) -> {});
    // Here every item is grouped, so false drops them all and no heading is counted.
    assertEquals("", rows(categorised.getMainFiltered()));
    assertEquals(0, categorised.catchWordHeadingCount);
  }

  @Test
  void aChoosableFilterNarrowsTheResultsOnlyWhileOnAndValid()
  {
    AuctionResults results = new AuctionResults(sieve, items(TITLES), (s, t) -> {});
    // Made from saved properties with the value 6.
    Filter dear = restore("PriceFilter", "value", "6");
    sieve.filters.add(dear);

    // Prices fall from 10 along TITLES: greater than 6 keeps the first four, less Broken lamp.
    assertEquals("lamp, Table lamp, brass, Brass lamp, The rest, Old clock", rows(results.getMainFiltered()));

    dear.setOn(false);
    // Off, the price filter removes nothing: 10 rows again.
    assertEquals(10, results.getMainFiltered().size());

    // A value that is not a number leaves the filter without effect, although it is still on.
    sieve.filters.set(2, restore("PriceFilter", "value", "six"));
    assertEquals(10, results.getMainFiltered().size());
  }

  @Test
  void alreadySeenFilterDropsItemsAnEarlierRunGot()
  {
    // The first run marks ids 0 and 1 as seen; ids come from positions, so the same titles get the
    // same ids next time.
    new AuctionResults(sieve, items("Old clock, Brass lamp"), (s, t) -> {});
    AuctionResults results = new AuctionResults(sieve, items("Old clock, Brass lamp, Table lamp"), (s, t) -> {});

    filter(IgnoreAlreadySeenFilter.class).setOn(true);
    // Only Table lamp, id 2, is new.
    assertEquals("lamp, Table lamp", rows(results.getMainFiltered()));
    // getWordFiltered lists the items whose title holds the word, after the same filters.
    assertEquals("Table lamp", rows(results.getWordFiltered("lamp")));

    filter(IgnoreAlreadySeenFilter.class).setOn(false);
    assertEquals("lamp, Table lamp, brass, Brass lamp, The rest, Old clock", rows(results.getMainFiltered()));
    // With the filter off, Brass lamp shows in the word list again, ahead of Table lamp by title.
    assertEquals("Brass lamp, Table lamp", rows(results.getWordFiltered("lamp")));
  }
}
