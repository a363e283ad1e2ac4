/*
 * Builds the ordered list the auction results table shows, from one fixed set of auctions. The
 * constructor keeps the full list plus a copy with already-seen items removed. getMainFiltered
 * then lets the sieve's filters choose the starting copy, strip trash-word matches and apply
 * themselves, and sort orders what remains by catch word, with a CatchWord heading before each
 * group. A second pair of lists serves getWordFiltered: resortForSingleWord sorts it, and no
 * filter touches it. ignoreSeenFilterBeingApplied is set on each main filtering pass and tells the
 * word search which list of that pair to read.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.NotCategorisedFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Sieve;
import garrara.ui.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AuctionResults
{
  private Sieve sieve;
  /**
   * Starts on the title column; ebayItemComparator reads this to order items that share a catch
   * word group.
   */
  private int columnIndexToSortOn = ResultsTableModel.TITLE_COLUMN_INDEX;
  public boolean ascending = true;
  private List trashWords;
  private List catchWords;

  private int lastTrashWordCount = -1;

  private ArrayList allAuctions;
  private ArrayList allAuctionsSortedForSingleWord;
  private ArrayList allAuctionsMinusSeen;
  private ArrayList allAuctionsSortedForSingleWordMinusSeen;
  /**
   * Set on every applyFilters pass and read by getWordFiltered, so the word search follows the
   * seen-filter state of the most recent main filtering.
   */
  public boolean ignoreSeenFilterBeingApplied;

  /**
   * Holds the items dropped by the latest trash-word pass; each pass replaces the list rather than
   * adding to it, and it stays empty until that pass first runs.
   */
  public ArrayList trashedAuctions = new ArrayList();

  /**
   * Counts the headings in the list sort last returned, the THE_REST heading included when
   * present.
   */
  public int catchWordHeadingCount;

  // Orders items by the currently selected column and direction
  Comparator ebayItemComparator = new Comparator() {
    public int compare(Object o1, Object o2)
    {
      EbayItem item1 = (EbayItem) o1;
      EbayItem item2 = (EbayItem) o2;

      // Swapping the operands reverses every column's order at once; the picture comparison also
      // receives the flag.
      if (!ascending) {
        EbayItem temp = item1;
        item1 = item2;
        item2 = temp;
      }

      switch (columnIndexToSortOn) {
        case ResultsTableModel.PICTURE_COLUMN_INDEX:
          return item1.compareImageTo(item2, ascending);
        case ResultsTableModel.PRICE_COLUMN_INDEX:
          return item1.comparePriceTo(item2);
        case ResultsTableModel.BID_COLUMN_INDEX:
          return item1.compareBidsTo(item2);
        case ResultsTableModel.DATE_TIME_COLUMN_INDEX:
          return item1.compareEndingTimeTo(item2);
        default:
          return item1.compareTitleTo(item2);
      }
    }
  };

  public AuctionResults(Sieve sieve,
                        ArrayList allAuctions,
                        ProgressListener progressListener)
  {
    this.sieve = sieve;

    trashWords = sieve.getTrashWordDB().trashWords;
    catchWords = sieve.getCatchWordDB().catchWords;

    this.allAuctions = allAuctions;
    // Copies, so that removing seen items leaves allAuctions whole; getAuctionsSeenBeforeCount
    // depends on the size difference between the two.
    allAuctionsMinusSeen = new ArrayList(allAuctions);
    allAuctionsSortedForSingleWord = new ArrayList(allAuctions);
    sieve.getItemsAlreadySeen().removeAlreadySeen(allAuctionsMinusSeen, progressListener);
    // Copied after the removal, so the single-word list also leaves out seen items.
    allAuctionsSortedForSingleWordMinusSeen = new ArrayList(allAuctionsMinusSeen);
  }

  public ArrayList getMainFiltered()
  {
    return sort(applyFilters());
  }

  private ArrayList applyFilters()
  {
    ArrayList filteredEbayItems = null;
    ignoreSeenFilterBeingApplied = false;
    // Starts from the seen-free copy only when an IgnoreAlreadySeenFilter is on, and otherwise
    // from a copy of everything, including when the sieve has no such filter; either way filters
    // work on a fresh list and never shrink the stored ones.
    for (Iterator iter = sieve.filters.iterator(); iter.hasNext();) {
      Filter filter = (Filter) iter.next();
      if (filter instanceof IgnoreAlreadySeenFilter) {
        if (filter.isOn()) {
          filteredEbayItems = new ArrayList(allAuctionsMinusSeen);
          ignoreSeenFilterBeingApplied = true;
        }
      }
    }
    if (filteredEbayItems == null) {
      filteredEbayItems = new ArrayList(allAuctions);
    }


    // Make sure that TrashWording is the first filter to be applied
    for (Iterator iterator = sieve.filters.iterator(); iterator.hasNext();) {
      Filter filter = (Filter) iterator.next();
      if (filter instanceof TrashWordFilter) {
        if (filter.isOn()) {
          makeSureNoTrash(filteredEbayItems);
        }
      }
    }

    // Each filter that is on and valid acts in list order on the same list, so later filters see
    // only what earlier ones kept.
    for (Iterator iter = sieve.filters.iterator(); iter.hasNext();) {
      Filter filter = (Filter) iter.next();
      if (filter.isOn() && filter.isValid()) {
        filter.apply(filteredEbayItems);
      }
    }
    return filteredEbayItems;
  }

  public int getAuctionsSeenBeforeCount()
  {
    // For example, 120 auctions of which 30 were removed as seen gives 120 - 30 = 30.
    return allAuctions.size() - allAuctionsMinusSeen.size();
  }

  public int getAllAuctionsSize()
  {
    return allAuctions.size();
  }

  /**
   * Stores the new order and reruns the full filter and sort, so the caller gets a rebuilt list
   * rather than a reordered one.
   */
  public ArrayList resort(int columnIndexToSortOn, boolean ascending)
  {
    this.columnIndexToSortOn = columnIndexToSortOn;
    this.ascending = ascending;
    return getMainFiltered();
  }

  public void resortForSingleWord(int columnIndexToSortOn,  boolean ascending)
  {
    // Both lists take the same comparator, so getWordFiltered returns the same order whichever
    // list it reads.
    Comparator comp = createEbayItemComparator(columnIndexToSortOn, ascending);
    Collections.sort(allAuctionsSortedForSingleWord,
                     comp);
    Collections.sort(allAuctionsSortedForSingleWordMinusSeen,
                     comp);
  }

  private Comparator createEbayItemComparator(final int columnIndexToSortOn, final boolean ascending)
  {
    return  new Comparator() {
      public int compare(Object o1, Object o2)
      {
        EbayItem item1 = (EbayItem) o1;
        EbayItem item2 = (EbayItem) o2;

        if (!ascending) {
          EbayItem temp = item1;
          item1 = item2;
          item2 = temp;
        }

        switch (columnIndexToSortOn) {
          case ResultsTableModel.PICTURE_COLUMN_INDEX:
            return item1.compareImageTo(item2, ascending);
          case ResultsTableModel.PRICE_COLUMN_INDEX:
            return item1.comparePriceTo(item2);
          case ResultsTableModel.BID_COLUMN_INDEX:
            return item1.compareBidsTo(item2);
          case ResultsTableModel.DATE_TIME_COLUMN_INDEX:
            return item1.compareEndingTimeTo(item2);
          default:
            return item1.compareTitleTo(item2);
        }
      }
    };
  }

  private void makeSureNoTrash(ArrayList filteredEbayItems)
  {
    filterOutTrash(filteredEbayItems);
  }

  /**
   * Keeps the current order of the single-word list; neither trash words nor other filters are
   * applied here.
   */
  public ArrayList getWordFiltered(String filteringWord)
  {
    ArrayList filtered = new ArrayList();

    Iterator iterator = allAuctionsSortedForSingleWord.iterator();
    if (ignoreSeenFilterBeingApplied) {
      iterator = allAuctionsSortedForSingleWordMinusSeen.iterator();
    }

    while (iterator.hasNext()) {
      EbayItem item = (EbayItem) iterator.next();
      if (item.titleContains(filteringWord)) {
        filtered.add(item);
      }
    }


    return filtered;
  }

  // Remove all trash words from filteredEbayItems
  private void filterOutTrash(ArrayList filteredEbayItems)
  {
    // Go through each trash word
    Iterator trashWordIterator = trashWords.iterator();
    // Collected locally and assigned to the field only after every trash word has been checked.
    ArrayList trashedAuctions = new ArrayList();
    while (trashWordIterator.hasNext()) {
      String trashWord = (String) trashWordIterator.next();

      // The trash in filteredEbayItems removed count
      int trashRemovedCount = 0;
      for (Iterator iter = filteredEbayItems.iterator(); iter.hasNext();) {
        EbayItem item = (EbayItem) iter.next();
        if (item.titleContains(trashWord)) {
          trashRemovedCount++;
          iter.remove();
          trashedAuctions.add(item);
        }
      }
    }
    this.trashedAuctions = trashedAuctions;
  }

  private ArrayList sort(final ArrayList filteredEbayItems)
  {
    // Map each EbayItem to its sort position and to its best matching catch word
    final HashMap ebayItemSortPositionMap = new HashMap();
    final HashMap catchWordMap = new HashMap();

    for (Iterator iter = filteredEbayItems.iterator(); iter.hasNext();) {
      EbayItem item = (EbayItem) iter.next();

      // 9999 places an unmatched item after every matched one whenever the catch word list has
      // fewer entries than that.
      int sortPosition = 9999;
      int highestWeight = 0;
      CatchWord bestCatchWord = null;

      // Only a strictly higher weight wins, so a weight of zero or less never categorises, and on
      // equal weights the earliest catch word is kept. Example: with [A weight 2, B weight 5], a
      // title containing both goes to B at position 1, while a title with only A gets position 0,
      // so A's group comes first even though B weighs more.
      for (int i = 0; i < catchWords.size(); i++) {
        CatchWord catchWord = (CatchWord) catchWords.get(i);
        if (item.titleContains(catchWord.word)) {
          if (catchWord.weight.value > highestWeight) {
            highestWeight = catchWord.weight.value;
            sortPosition = i;
            bestCatchWord = catchWord;
          }
        }
      }
      catchWordMap.put(item, bestCatchWord);

      ebayItemSortPositionMap.put(item, new Integer(sortPosition));
    }

    Collections.sort(filteredEbayItems,
                     new Comparator() {
      public int compare(Object o1, Object o2)
      {
        Integer position1 = (Integer) ebayItemSortPositionMap.get(o1);
        Integer position2 = (Integer) ebayItemSortPositionMap.get(o2);
        // Groups by catch word position first; ebayItemComparator breaks ties inside a group.
        int compare = position1.compareTo(position2);
        if (compare == 0) {
          // Sort by the user's preferred column and ascending/descending
          return ebayItemComparator.compare(o1, o2);
        }
        return compare;
      }
    });

    boolean notCategorisedFilterIsOn = false;
    boolean notCategorisedFilterHasBeenCategorised = false;
    // Only the first NotCategorisedFilter found counts; with none, every item and heading is kept.
    for (Iterator iter = sieve.filters.iterator(); iter.hasNext();) {
      Filter filter = (Filter) iter.next();
      if (filter instanceof NotCategorisedFilter) {
        NotCategorisedFilter notCatFilter = (NotCategorisedFilter) filter;
        notCategorisedFilterIsOn = notCatFilter.isOn();
        notCategorisedFilterHasBeenCategorised = notCatFilter.hasBeenCategorisedIsSelected();
        break;
      }
    }

    // Group the sorted ebayitems into their categories
    ArrayList ebayItems = new ArrayList();
    CatchWord lastCatchWord = null;
    catchWordHeadingCount = 0;
    for (Iterator iter = filteredEbayItems.iterator(); iter.hasNext();) {
      EbayItem ebayItem = (EbayItem) iter.next();
      CatchWord itemsCatchWord = (CatchWord) catchWordMap.get(ebayItem);
      // Because the items are sorted by position, each catch word's items are contiguous, so a
      // heading goes in at each change, and the unmatched items come last under THE_REST.
      if (itemsCatchWord != lastCatchWord) {
        if (itemsCatchWord == null) {
          if (notCategorisedFilterIsOn) {
            if (notCategorisedFilterHasBeenCategorised) {
              // Keeps only categorised items: the list ends at the first unmatched item, before
              // its heading is added or counted.
              return ebayItems;
            } else {
              // Drops every categorised item so only the uncategorised ones remain, and their
              // headings from the count.
              ebayItems.clear();
              catchWordHeadingCount = 0;
            }
          }
          ebayItems.add(CatchWord.THE_REST);
        } else {
          ebayItems.add(itemsCatchWord);
        }
        catchWordHeadingCount++;
        lastCatchWord = itemsCatchWord;
      }
      ebayItems.add(ebayItem);
    }
    // The filter acts above only where the group changes, which never happens when every item is
    // of one kind: then all of them are of the kind the filter drops, or none is.
    if (notCategorisedFilterIsOn && (lastCatchWord == null) == notCategorisedFilterHasBeenCategorised) {
      ebayItems.clear();
      catchWordHeadingCount = 0;
    }

    return ebayItems;
  }
}
