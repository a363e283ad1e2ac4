/*
 * Represents one saved sieve, a named set of categories, keyword searches and result filters that
 * persists on disk. Every file for the sieve shares filenamePrefix and differs only by suffix:
 * info, catch words, trash words and already-seen items. The info file is read on construction
 * from a prefix and rewritten by save; an older line-based layout is also accepted. The word
 * databases and seen list are created lazily on first access. Layout sizes and sort settings start
 * from the global options and are overwritten by whatever values the info file holds.
 */
package garrara.auctionsieve.sieve;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.FilterFactory;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.io.HBProperties;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Sieve implements Comparable
{
    /**
     * Shared stem of the four sieve files; changing it makes the sieve point at a different set of
     * files.
     */
    public String filenamePrefix;
    public String name;

    public String tags = "";
    public List tagList = new ArrayList();

    /**
     * Changed through setEndingTime, which saves only when the value actually changes.
     */
    public AuctionEndingTime lastEndingTime = AuctionEndingTime.ALL;
    
    public ArrayList categories = new ArrayList();

    /**
     * A non-empty list makes this a search sieve (see isSearchSieve).
     */
    public ArrayList searchGetters = new ArrayList();

    public ArrayList filters = new ArrayList();

    private CatchWordDB catchWordDB;
    private TrashWordDB trashWordDB;

    private String catchSuffix = ".catch.sieve";
    private String trashSuffix = ".trash.sieve";
    private String infoSuffix = ".info.sieve";
    private String seenSuffix = ".seen.sieve";

    private ItemsAlreadySeen itemsAlreadySeen;

    private static final String VERSION_LABEL = "VERSION";

    /**
     * These layout and sort values are taken from the global options when the object is created
     * and serve as defaults when the info file lacks a key.
     */
    public int filteredResultsSortedColumnIndex =
	AuctionSieveOptions.instance.filteredResultsSortedColumnIndex;
    public boolean filteredResultsSortedAscending =
	AuctionSieveOptions.instance.filteredResultsSortedAscending;

    public int singleWordResultsSortedColumnIndex =
	AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex;
    public boolean singleWordResultsSortedAscending =
	AuctionSieveOptions.instance.singleWordResultsSortedAscending;

    public boolean showSieveOptions = false;
    public int sieveOptionsPanelHeight = 100;

    public int resultsManipulationPanelWidth =
	AuctionSieveOptions.instance.mainAndWordPaneDividerLocation;
    public int filterPanelHeight =
	AuctionSieveOptions.instance.leftPaneDividerLocation;
    public int catchWordsPanelHeight =
	AuctionSieveOptions.instance.catchAndTrashPaneDividerLocation;
    public int mainResultsPanelHeight =
	AuctionSieveOptions.instance.mainAndSingleWordPaneDividerLocation;
    
    /**
     * Creates a brand-new sieve: it takes a fresh prefix from SieveList and writes the info file
     * at once so the sieve exists on disk. It then builds both word databases, which copyWordLists
     * relies on.
     */
    public Sieve(String sieveName, ArrayList categories)
    {
	name = sieveName;
	this.categories = categories;

	filenamePrefix = SieveList.getInstance().getNextFilenamePrefix();

	// A new sieve always starts with the trash-word and already-seen filters.
	filters.add(new TrashWordFilter());
	filters.add(new IgnoreAlreadySeenFilter());

	writeInfo();

	getCatchWordDB();
	getTrashWordDB();
    }

    /**
     * Loads an existing sieve. The word databases are not built here, so getCatchWordDB and
     * getTrashWordDB must be called before copyWordLists.
     */
    public Sieve(String sieveFilenamePrefix)
    {
	filenamePrefix = sieveFilenamePrefix;
	
	filters.add(new TrashWordFilter());
	filters.add(new IgnoreAlreadySeenFilter());

	readInfo();
    }

    public void refresh()
    {
	readInfo();
    }    
    
    /**
     * Built on first use from the prefix and catch suffix, then reused for the life of the object.
     */
    public CatchWordDB getCatchWordDB()
    {
	if (catchWordDB == null)
	{
	    catchWordDB = new CatchWordDB(filenamePrefix +
					  catchSuffix);
	}

	return catchWordDB;
    }
    
    public TrashWordDB getTrashWordDB()
    {
	if (trashWordDB == null)
	{
	    trashWordDB = new TrashWordDB(filenamePrefix +
					  trashSuffix);
	}

	return trashWordDB;
    }

    public ItemsAlreadySeen getItemsAlreadySeen()
    {
	if (itemsAlreadySeen == null)
	{
	    itemsAlreadySeen = new ItemsAlreadySeen(filenamePrefix +
						    seenSuffix);
	}

	return itemsAlreadySeen;
    }
    
    /**
     * Uses the fields directly, so this sieve's databases must already exist. Each copy is written
     * out at once so the files match memory.
     */
    public void copyWordLists(Sieve sieveToCopyFrom)
    {
	catchWordDB.copyWords(sieveToCopyFrom.getCatchWordDB());
	catchWordDB.writeOut();

	trashWordDB.copyWords(sieveToCopyFrom.getTrashWordDB());
	trashWordDB.writeOut();
    }

    public void setEndingTime(AuctionEndingTime time)
    {	
	if (lastEndingTime != time)
	{
	    lastEndingTime = time;
	    save();
	}
    }

    public boolean isSearchSieve()
    {
	return searchGetters.size() > 0;
    }

    public void save()
    {
	writeInfo();
    }
    
    private void readInfo()
    {
	String infoFile = filenamePrefix + infoSuffix;
	
	String currentLine = "";
	
	try
	{
	    BufferedReader in = new BufferedReader(new FileReader(infoFile));
	    
	    currentLine = in.readLine();

	    if (currentLine == null)
	    {
		in.close();
		return;
	    }
	    
	    if (currentLine.startsWith(VERSION_LABEL))
	    {
		String version = currentLine.substring(VERSION_LABEL.length());

		// The reader is closed and the file reopened as a byte stream, so the properties parser
		// starts from the beginning of the file rather than from after the first line.
		if (new Version(version).moreRecentThan(new Version(1, 1, 4, 0)))
		{
		    in.close();

		    InputStream input = new FileInputStream(infoFile);
		    try
		    {
			readInfoAsProperties(input);
		    }
		    finally
		    {
			input.close();
		    }

		    return;
		}

		currentLine = in.readLine();
		categories = Category.getCategories(currentLine);
	    }
	    else
	    {
		categories = Category.getCategories(currentLine);
	    }
	    
	    
	    currentLine = in.readLine();
	    name = currentLine;

	    // The ending-time line is wrapped on its own, so a read failure there does not discard the
	    // name and categories already loaded.
	    try
	    {
		currentLine = in.readLine();
		lastEndingTime = AuctionEndingTime.get(currentLine);
	    }
	    catch (IOException e)
	    {
	    }

	    in.close();
	}
	catch (Exception e)
	{
	    // If the name was never read, the file path is used so the error message still names
	    // something.
	    if (name == null || name.length() == 0)
	    {
		name = infoFile;
	    }

	    AuctionSieve.showGenericExceptionMessage(
		"loading the sieve <" + name + ">", e);
	}
    }

    /**
     * Each property falls back to the current default when it is missing, so older property files
     * still load.
     */
    private void readInfoAsProperties(InputStream in) throws IOException
    {
	HBProperties properties = new HBProperties();
	properties.load(in);

	name = properties.getProperty("sieveName", "Unknown");
	tags = properties.getProperty("menuTags", "");

	filteredResultsSortedColumnIndex = properties.getProperty(
	    "filteredResultsSortedColumnIndex",
	    AuctionSieveOptions.instance.filteredResultsSortedColumnIndex);
	filteredResultsSortedAscending = properties.getProperty(
	    "filteredResultsSortedAscending",
	    AuctionSieveOptions.instance.filteredResultsSortedAscending);

	singleWordResultsSortedColumnIndex = properties.getProperty(
	    "singleWordResultsSortedColumnIndex",
	    AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex);
	singleWordResultsSortedAscending = properties.getProperty(
	    "singleWordResultsSortedAscending",
	    AuctionSieveOptions.instance.singleWordResultsSortedAscending);

	showSieveOptions = properties.getProperty("showSieveOptions", showSieveOptions);
	sieveOptionsPanelHeight = properties.getProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);
	
	resultsManipulationPanelWidth = properties.getProperty(
	    "resultsManipulationPanelWidth", resultsManipulationPanelWidth);
	filterPanelHeight = properties.getProperty(
	    "filterPanelHeight", filterPanelHeight);
	catchWordsPanelHeight = properties.getProperty(
	    "catchWordsPanelHeight", catchWordsPanelHeight);
	mainResultsPanelHeight = properties.getProperty(
	    "mainResultsPanelHeight", mainResultsPanelHeight);

	String list = properties.getProperty("categoryList", "");
	categories = Category.getCategories(list);

        list = properties.getProperty("lastEndingTime");
	if (list != null)
	{
	    lastEndingTime = AuctionEndingTime.get(list);	
	}

	// Getters are stored under numbered keys "searchGetter.0." up to count-1.
	int sgCount = properties.getProperty("searchGetter.count", 0);

	searchGetters = new ArrayList();

	for (int i = 0; i < sgCount; i++)
	{
	    SearchGetter searchGetter = new SearchGetter();
	    String prefix = "searchGetter." + i + '.';

	    searchGetter.searchTerm = properties.getProperty(prefix + "searchTerm", "");
	    searchGetter.searchTermType = properties.getProperty(
		prefix + "searchTermType",
		SearchGetter.searchTermTypes[0]);
	    searchGetter.includeDescription = properties.getProperty(prefix + "includeDescription", false);
	    searchGetter.onlyPayPal = properties.getProperty(prefix + "onlyPayPal", false);
	    searchGetter.onlyBIN = properties.getProperty(prefix + "onlyBIN", false);
	    searchGetter.quantityGreaterThanOne =
		properties.getProperty(prefix + "quantityGreaterThanOne", false);
	    searchGetter.minPrice = properties.getProperty(prefix + "minPrice", "");
	    searchGetter.maxPrice = properties.getProperty(prefix + "maxPrice", "");
	    
	    list = properties.getProperty(prefix + "categoryList", "");
	    searchGetter.categories = Category.getCategories(list);

	    searchGetter.setExcludeWords(properties.getProperty(
				    prefix + "excludeWords", ""));
	    searchGetter.ebaySite = EbaySite.get(
		properties.getProperty(prefix + "ebaySite", ""));	    

	    searchGetter.useStoresInstead =
		properties.getProperty(prefix + "useStoresInstead", false);
	    
	    searchGetter.locatedIn =
		properties.getProperty(prefix + "locatedIn", "");

	    searchGetter.availableTo =
		properties.getProperty(prefix + "availableTo", "");

	    // Skip getters with an empty search term
	    if (!searchGetter.searchTerm.trim().equals(""))
	    {
		searchGetters.add(searchGetter);
	    }
	}

	// Filters that the factory cannot build come back as NULL_FILTER and are dropped.
	int filterCount = properties.getProperty("filter.count", 0);

	filters = new ArrayList();

	boolean foundTrashFilter = false;
	boolean foundAlreadySeenFilter = false;

	for (int i = 0; i < filterCount; i++)
	{
	    Filter filter = FilterFactory.createFilter(
		properties, "filter." + i + '.');

	    if (filter != Filter.NULL_FILTER)
	    {
		filters.add(filter);
	    }

	    if (filter instanceof TrashWordFilter)
	    {
		foundTrashFilter = true;
	    }

	    if (filter instanceof IgnoreAlreadySeenFilter)
	    {
		foundAlreadySeenFilter = true;
	    }
	}

	// Whatever the file held, the list ends up containing a trash-word filter and an already-seen
	// filter. Missing ones are added at the end, after the loaded filters.
	if (!foundTrashFilter)
	{
	    filters.add(new TrashWordFilter());
	}

	if (!foundAlreadySeenFilter)
	{
	    filters.add(new IgnoreAlreadySeenFilter());
	}
    }
    
    /**
     * Synchronized so two saves cannot interleave writes to the same info file. Everything is
     * gathered into properties before the file is opened, so an exception while gathering leaves
     * the old file untouched.
     */
    private synchronized void writeInfo()
    {	
	String infoFile = filenamePrefix + infoSuffix;
	
	try
	{
	    HBProperties properties = new HBProperties();

	    properties.setPropertyWithNullCheck("sieveName", name);
	    properties.setPropertyWithNullCheck("menuTags", tags);

	    properties.setProperty("filteredResultsSortedColumnIndex",
				   filteredResultsSortedColumnIndex);
	    properties.setProperty("filteredResultsSortedAscending",
				   filteredResultsSortedAscending);
	    properties.setProperty("singleWordResultsSortedColumnIndex",
				   singleWordResultsSortedColumnIndex);
	    properties.setProperty("singleWordResultsSortedAscending",
				   singleWordResultsSortedAscending);

	    properties.setProperty("showSieveOptions", showSieveOptions);
	    properties.setProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);

	    properties.setProperty("resultsManipulationPanelWidth", resultsManipulationPanelWidth);
	    properties.setProperty("filterPanelHeight", filterPanelHeight);
	    properties.setProperty("catchWordsPanelHeight", catchWordsPanelHeight);
	    properties.setProperty("mainResultsPanelHeight", mainResultsPanelHeight);

	    properties.setPropertyWithNullCheck(
		"categoryList", Category.categoryListToIdList(categories));

	    properties.setPropertyWithNullCheck(
		"lastEndingTime", lastEndingTime.toString());

	    properties.setProperty("searchGetter.count", searchGetters.size());

	    for (int i = 0; i < searchGetters.size(); i++)
	    {
		SearchGetter sg = (SearchGetter)searchGetters.get(i);
		String prefix = "searchGetter." + i + '.';

		properties.setPropertyWithNullCheck(
		    prefix + "searchTerm", sg.searchTerm);
		properties.setPropertyWithNullCheck(
		    prefix + "searchTermType", sg.searchTermType);
		properties.setProperty(prefix + "includeDescription", sg.includeDescription);
		properties.setProperty(prefix + "onlyPayPal", sg.onlyPayPal);
		properties.setProperty(prefix + "onlyBIN", sg.onlyBIN);
		properties.setProperty(prefix + "quantityGreaterThanOne", sg.quantityGreaterThanOne);
		properties.setPropertyWithNullCheck(
		    prefix + "minPrice", sg.minPrice);
		properties.setPropertyWithNullCheck(
		    prefix + "maxPrice", sg.maxPrice);

		properties.setPropertyWithNullCheck(prefix +
		    "categoryList", Category.categoryListToIdList(sg.categories));
		properties.setPropertyWithNullCheck(prefix +
		    "excludeWords", sg.getExcludeWords());
                properties.setPropertyWithNullCheck(prefix +
		    "ebaySite", sg.ebaySite.getCountryCode());

		properties.setProperty(prefix + "useStoresInstead", sg.useStoresInstead);
		properties.setProperty(prefix + "locatedIn", sg.locatedIn);
		properties.setProperty(prefix + "availableTo", sg.availableTo);
	    }

	    properties.setProperty("filter.count", filters.size());

	    for (int i = 0; i < filters.size(); i++)
	    {
		Filter filter = (Filter)filters.get(i);
		String prefix = "filter." + i + '.';

		properties.setProperty(prefix + "isOn", filter.isOn());
		// The class name is saved under "type" together with the on/off state, and each filter
		// then adds its own keys under the same prefix.
		properties.setProperty(prefix + "type", filter.getClass().getName());
		filter.save(properties, prefix);
	    }

	    BufferedOutputStream bos = new BufferedOutputStream(
		new FileOutputStream(infoFile));

	    try
	    {
		PrintStream out = new PrintStream(bos);
		// The version line comes first because readInfo checks it to decide which layout to parse.
		out.println(VERSION_LABEL + AuctionSieve.VERSION);

		properties.store(bos, "Sieve details for " + name);

		bos.flush();
	    }
	    finally
	    {
		bos.close();
	    }
	}
	catch (IOException e)
	{
	    AuctionSieve.showGenericExceptionMessage(
		"saving your sieve", e,
		"Problem saving <" + name + "> to <" + infoFile + ">");
	}
    }
    
    /**
     * Removes all four files for this prefix. Failures to delete, such as a file that never
     * existed, are ignored.
     */
    public void delete()
    {
	String trashFile = filenamePrefix + trashSuffix;
	String catchFile = filenamePrefix + catchSuffix;
	String seenFile = filenamePrefix + seenSuffix;
	String infoFile = filenamePrefix + infoSuffix;
	
	deleteFile(trashFile);
	deleteFile(catchFile);
	deleteFile(seenFile);
	deleteFile(infoFile);
    }

    private void deleteFile(String filename)
    {
	new File(filename).delete();
    }

    /**
     * Replaces the list and saves straight away.
     */
    public void setFilters(ArrayList filters)
    {
	this.filters = filters;
	this.save();
    }

    /**
     * So sieve sort by name - case insensitive.
     */
    public int compareTo(Object o)
    {
	// For example, "apple" sorts before "Banana" despite the capital letter. A null name on either
	// side would throw.
	return name.toLowerCase().compareTo(
	    ((Sieve)o).name.toLowerCase());
    }
}
