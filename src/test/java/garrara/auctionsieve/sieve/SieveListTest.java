/*
 * Checks that sieves written to SIEVE_FOLDER come back the same when SieveList is rebuilt. Before
 * each test the folder is emptied and SieveList.instance cleared, so getInstance reads only what
 * the test wrote; reload clears it again to act like a restart. Sieves get file prefixes such as
 * sieve1 and sieve2, the first added taking sieve1, each with several files named by prefix and
 * suffix, such as .info.sieve. Some tests write old info files by hand, and one compares every
 * public field of a sieve and of its search getter through reflection.
 */
package garrara.auctionsieve.sieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.HasBINFilter;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.auctionsieve.sieve.ui.AuctionResults;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SieveListTest
{
    @BeforeEach
    void cleanSieveFolder()
    {
	new AuctionSieveOptions();
	// Made first, because listFiles gives null for a folder that does not exist.
	new File(SieveList.SIEVE_FOLDER).mkdirs();
	File[] files = new File(SieveList.SIEVE_FOLDER).listFiles();
	for (int i = 0; i < files.length; i++)
	{
	    files[i].delete();
	}
	// Cleared so that the next getInstance reads the folder afresh.
	SieveList.instance = null;
    }

    /** A new sieve as the new-sieve dialogs make it. */
    private Sieve newSieve(String name)
    {
	Sieve sieve = new Sieve(name, Category.getCategories("11,22"));
	SieveList.getInstance().addSieve(sieve);
	return sieve;
    }

    /** The sieve as the program finds it after a restart. */
    private Sieve reload(String name)
    {
	SieveList.instance = null;
	// getSieve gives null when no sieve of that name was read.
	return SieveList.getInstance().getSieve(name);
    }

    private void writeInfo(String prefix, String text) throws IOException
    {
	// Writes an info file by hand in the old line format.
	FileWriter out = new FileWriter(SieveList.SIEVE_FOLDER + "/" + prefix + ".info.sieve");
	out.write(text);
	out.close();
    }

    private String filterSummary(Sieve sieve)
    {
	String summary = "";
	for (int i = 0; i < sieve.filters.size(); i++)
	{
	    Filter filter = (Filter)sieve.filters.get(i);
	    // One "Name=on " entry per filter, in list order, trailing space included.
	    summary += filter.getClass().getSimpleName() + "=" + filter.isOn() + " ";
	}
	return summary;
    }

    /** Every public field; lists of categories by their ids. */
    private void assertSameFields(Object expected, Object actual, String skip) throws Exception
    {
	// getFields gives the public fields only, inherited ones included.
	Field[] fields = expected.getClass().getFields();
	for (int i = 0; i < fields.length; i++)
	{
	    Object e = fields[i].get(expected);
	    Object a = fields[i].get(actual);
	    // skip is matched with contains, so a field is skipped when its name appears anywhere in
	    // the skip text.
	    if (Modifier.isStatic(fields[i].getModifiers()) || skip.contains(fields[i].getName()))
	    {
		continue;
	    }
	    // Any list field is taken to be a list of categories and compared by its id text.
	    if (e instanceof ArrayList)
	    {
		e = Category.categoryListToIdList((ArrayList)e);
		a = Category.categoryListToIdList((ArrayList)a);
	    }
	    assertEquals(e, a, fields[i].getName());
	}
    }

    @Test
    void savedSieveComesBackTheSameFromANewSieveList() throws Exception
    {
	Sieve sieve = newSieve("Lamps");
	SearchGetter sg = new SearchGetter();
	sg.searchTerm = "brass lamp";
	sg.searchTermType = SearchGetter.searchTermTypes[2];
	sg.includeDescription = true;
	sg.onlyPayPal = true;
	sg.onlyBIN = true;
	sg.quantityGreaterThanOne = true;
	sg.minPrice = "5";
	sg.maxPrice = "50";
	sg.categories = Category.getCategories("33,44");
	sg.setExcludeWords("broken spares");
	sg.ebaySite = EbaySite.DE;
	sg.useStoresInstead = true;
	sg.setLocatedIn("GB");
	sg.setAvailableTo("US");
	sieve.searchGetters.add(sg);
	sieve.tags = "home lighting";
	((Filter)sieve.filters.get(0)).setOn(false);
	((Filter)sieve.filters.get(1)).setOn(true);
	Filter hasBIN = new HasBINFilter();
	hasBIN.setOn(true);
	// HasBINFilter goes in first, so the saved order is checked as well.
	sieve.filters.add(0, hasBIN);
	sieve.filteredResultsSortedColumnIndex = 4;
	sieve.filteredResultsSortedAscending = false;
	sieve.singleWordResultsSortedColumnIndex = 3;
	sieve.singleWordResultsSortedAscending = false;
	sieve.showSieveOptions = true;
	sieve.sieveOptionsPanelHeight = 120;
	sieve.resultsManipulationPanelWidth = 300;
	sieve.filterPanelHeight = 80;
	sieve.catchWordsPanelHeight = 210;
	sieve.mainResultsPanelHeight = 400;
	// No save() is called, so the fields set above are expected in the files by the time this last
	// setter returns.
	sieve.setEndingTime(AuctionEndingTime.END_TODAY);

	Sieve loaded = reload("Lamps");

	// The lists named in the skip text are checked separately below.
	assertSameFields(sieve, loaded, "searchGetters filters tagList");
	assertEquals(1, loaded.searchGetters.size());
	assertSameFields(sg, loaded.searchGetters.get(0), "");
	assertEquals("HasBINFilter=true TrashWordFilter=false IgnoreAlreadySeenFilter=true ",
		     filterSummary(loaded));
	assertEquals(Arrays.asList("Lamps"), SieveList.getInstance().getNames());
    }

    @Test
    void oldLineFormatIsReadWithAndWithoutVersionLine() throws IOException
    {
	// Old format, one value per line: category ids, name and ending time; the second file also
	// begins with a VERSION line.
	writeInfo("sieve1", "11,22\nOld lamps\nEnding today\n");
	writeInfo("sieve2", "VERSION1.1.4.0\n33\nOld chairs\nNew today\n");

	SieveList list = SieveList.getInstance();

	// Names come back in alphabetical order, not file order: sieve2 holds Old chairs.
	assertEquals(Arrays.asList("Old chairs", "Old lamps"), list.getNames());
	Sieve lamps = list.getSieve("Old lamps");
	assertEquals("11,22", Category.categoryListToIdList(lamps.categories));
	assertEquals(AuctionEndingTime.END_TODAY, lamps.lastEndingTime);
	Sieve chairs = list.getSieve("Old chairs");
	assertEquals("33", Category.categoryListToIdList(chairs.categories));
	assertEquals(AuctionEndingTime.NEW_TODAY, chairs.lastEndingTime);
	// The old format holds no filters, so the sieve gets the two defaults.
	assertEquals(2, chairs.filters.size());
    }

    @Test
    void deleteRemovesTheFourFilesAndTheSieveLeavesTheList()
    {
	Sieve keep = newSieve("Keep");
	// Added second, so this sieve takes the prefix sieve2; Keep has sieve1.
	Sieve sieve = newSieve("Gone");
	sieve.getCatchWordDB().addWord("lamp");
	sieve.getCatchWordDB().writeOut();
	sieve.getTrashWordDB().addWord("broken");
	sieve.getTrashWordDB().writeOut();
	// With both word files written and results made for the sieve, four files carry its prefix.
	new AuctionResults(sieve, new ArrayList(Arrays.asList(new EbayItem("1", "lamp"))), (s, t) -> {});
	assertEquals(4, new File(SieveList.SIEVE_FOLDER).list((d, n) -> n.startsWith("sieve2.")).length);

	// As SelectSieveDialog and the main window's sieveDeleted do it.
	sieve.delete();
	// delete removes the files and removeSieve drops the sieve from the list; the checks below
	// need both.
	SieveList.getInstance().removeSieve(sieve);

	assertEquals(0, new File(SieveList.SIEVE_FOLDER).list((d, n) -> n.startsWith("sieve2.")).length);
	assertEquals(Arrays.asList("Keep"), SieveList.getInstance().getNames());
	assertNull(reload("Gone"));
	// The prefix freed by the delete is handed out again.
	assertEquals("sieves/sieve2", SieveList.getInstance().getNextFilenamePrefix());
	assertEquals("sieves/sieve1", keep.filenamePrefix);
    }

    @Test
    void copyWordListsCopiesAndSavesBothLists()
    {
	Sieve from = newSieve("From");
	from.getCatchWordDB().addWord("brass lamp");
	// addWord returns the new CatchWord, and its weight is then raised to 9.
	CatchWord heavy = from.getCatchWordDB().addWord("tiffany");
	heavy.weight = Weight.get(9);
	// Moves tiffany from second place to first.
	from.getCatchWordDB().moveWord(1, 0);
	from.getTrashWordDB().addWord("broken");
	from.getTrashWordDB().addWord("spares");
	from.getCatchWordDB().writeOut();
	from.getTrashWordDB().writeOut();

	// The words are copied from the sieve as read back from its files.
	newSieve("To").copyWordLists(reload("From"));

	Sieve to = reload("To");
	CatchWordDB catchWords = to.getCatchWordDB();
	assertEquals("[tiffany, brass lamp]", catchWords.catchWords.toString());
	// "Tiffany" finds "tiffany", so the lookup ignores case.
	assertEquals(9, catchWords.getKeywordFromValue("Tiffany").weight.value);
	assertEquals(Weight.NORMAL, catchWords.getKeywordFromValue("brass lamp").weight);
	// Only a whole catch word matches: "brass" does not find "brass lamp".
	assertNull(catchWords.getKeywordFromValue("brass"));
	assertEquals(Arrays.asList("broken", "spares"), to.getTrashWordDB().trashWords);
    }

    @Test
    void secondRunRemovesWhatTheFirstSawAlsoAfterRestart()
    {
	Sieve sieve = newSieve("Seen");
	final StringBuffer dots = new StringBuffer();
	ArrayList first = new ArrayList(Arrays.asList(new EbayItem("1", "a"), new EbayItem("2", "b")));
	// The callback counts its calls; the first run has to report progress at least once.
	AuctionResults results = new AuctionResults(sieve, first, (s, t) -> dots.append('.'));
	assertEquals(0, results.getAuctionsSeenBeforeCount());
	assertTrue(dots.length() > 0);

	ArrayList second = new ArrayList(Arrays.asList(new EbayItem("2", "b"), new EbayItem("3", "c")));
	results = new AuctionResults(reload("Seen"), second, (s, t) -> {});
	// Item 2 was in the first run, and it still counts toward all auctions, which makes two here.
	assertEquals(1, results.getAuctionsSeenBeforeCount());
	assertEquals(2, results.getAllAuctionsSize());

	ArrayList third = new ArrayList(Arrays.asList(new EbayItem("3", "c"), new EbayItem("4", "d")));
	// Item 3 is the only one of these that an earlier run got.
	assertEquals(1, new AuctionResults(reload("Seen"), third, (s, t) -> {}).getAuctionsSeenBeforeCount());
    }

    @Test
    void blankSearchTermsAreDroppedOnLoad()
    {
	Sieve sieve = newSieve("Blank");
	SearchGetter blank = new SearchGetter();
	blank.searchTerm = "  ";
	sieve.searchGetters.add(blank);
	// Saved with a search term made of spaces only.
	sieve.save();

	Sieve loaded = reload("Blank");
	// The blank term is dropped when the sieve is read, leaving no search getter, so the sieve is
	// no longer a search sieve.
	assertEquals(0, loaded.searchGetters.size());
	assertFalse(loaded.isSearchSieve());
    }

    @Test
    void missingDefaultFiltersAreAddedBack()
    {
	Sieve sieve = newSieve("Filters");
	ArrayList filters = new ArrayList();
	filters.add(new HasBINFilter());
	// Only HasBINFilter is set, and no save() is called here.
	sieve.setFilters(filters);

	Sieve loaded = reload("Filters");
	// On load, the two default filters are added back after it.
	assertEquals(3, loaded.filters.size());
	assertTrue(loaded.filters.get(0) instanceof HasBINFilter);
	assertTrue(loaded.filters.get(1) instanceof TrashWordFilter);
	assertTrue(loaded.filters.get(2) instanceof IgnoreAlreadySeenFilter);
    }
}
