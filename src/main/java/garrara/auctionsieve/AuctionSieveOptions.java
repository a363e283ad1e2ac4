/*
 * Holds the program's settings as public fields with built-in defaults, fills them from a
 * properties file when constructed and writes them all back in save. The constructor publishes
 * itself through the static instance field and then runs load, so getInstance returns the newest
 * object. Each read in load passes the field's current value as the fallback, and errors reading
 * or writing are shown through AuctionSieve's message dialog rather than thrown. The default site
 * is held both here and in EbaySite's static field, and setDefaultEbaySite keeps the two in step.
 */
package garrara.auctionsieve;

import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.sieve.ui.ResultsTableModel;
import garrara.io.HBProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's settings, kept in the options file of the working directory. The last one made
 * is the instance everything reads.
 */
public class AuctionSieveOptions
{
    /**
     * A relative name, so load and save both resolve it against the process's working directory.
     */
    public static final String OPTIONS_FILE = "auctionsieve.options";

    /**
     * Set only by the constructor, so getInstance returns null until the first options object is
     * made.
     */
    public static AuctionSieveOptions instance;

    /** True when there was no options file to read. */
    public boolean firstRun;

    /**
     * Usage counters, kept in the same file as the settings and written by every save.
     */
    public int auctionsRetrieved = 0;
    public int viewClicks = 0;

    public boolean autoAddToWatchlist = false;
    public boolean autoRunSieveOnOpen = false;
    public boolean autoRunSievesOnStart = false;
    public boolean autoUpdateCheckForBeta = false;
    public boolean autoUpdateCheckOnStartup = true;
    public boolean displayErrorWhenRetrievalsFail = true;
    public boolean downloadAuctionImages = true;
    public boolean downloadWatchlistAuctionImages = true;
    public boolean ignoreAlreadySeen = false;
    public boolean notifyUserBeforeItemEnd = false;
    public int minutesBeforeItemEndNotification = 5;
    public boolean positionResultsOnLeft = false;
    public boolean refreshWatchlistOnStartup = false;
    public boolean reuseBrowserWindowOnView = true;
    public boolean scrollToCatchWordOnAdd = true;
    public boolean showBackgroundImage = true;
    public boolean showTipsOnStartup = true;
    public boolean showToolTips = true;
    public boolean showWeighting = false;
    public boolean useFastViewAll = true;
    public boolean useFileToURL = true;
    public boolean warnLotsOfLinks = true;
    public boolean watchClipboard = false;
    public int tipNumber = 0;

    public String feedbackEmail = "";
    public String feedbackName = "";

    /** The name of the look and feel; null when none is stored. */
    public String lookAndFeel;

    /**
     * Stored as a plain column index, so what a saved value means depends on the results table
     * model's column order.
     */
    public int filteredResultsSortedColumnIndex = ResultsTableModel.TITLE_COLUMN_INDEX;
    public boolean filteredResultsSortedAscending = true;
    public int singleWordResultsSortedColumnIndex = ResultsTableModel.TITLE_COLUMN_INDEX;
    public boolean singleWordResultsSortedAscending = true;

    /** -1 means not stored. The width of a new sieve's filters and words column is always used. */
    public int catchAndTrashPaneDividerLocation = -1;
    /**
     * Also -1 for not stored, like the divider above.
     */
    public int leftPaneDividerLocation = -1;
    public int mainAndSingleWordPaneDividerLocation = -1;
    /**
     * Unlike the other dividers, this one starts at 250 rather than -1.
     */
    public int mainAndWordPaneDividerLocation = 250;

    public String lastSieveUsedName = "";
    /**
     * Rebuilt by load from a single newline-separated value.
     */
    public List openSieveNames = new ArrayList();
    public String openSieveSelected = "";

    /**
     * The proxy settings are kept as given, the port as text, with no checking here.
     */
    public boolean useProxy = false;
    public boolean useSocksProxy = false;
    public String proxyHost = "";
    public String proxyPort = "";
    public String username = "";
    public String password = "";

    /** The main window's bounds; a width of -1 means not stored. */
    public int windowX = -1;
    public int windowY = -1;
    public int windowWidth = -1;
    public int windowHeight = -1;

    /**
     * Starts from the static default at construction time; load replaces it from the file.
     */
    private EbaySite defaultEbaySite = EbaySite.defaultEbaySite;

    public AuctionSieveOptions()
    {
	// Set before load, so instance points at this object even when load returns early on a first
	// run or a read failure and the fields keep their defaults.
	instance = this;
	load();
    }

    public static AuctionSieveOptions getInstance()
    {
	return instance;
    }

    public EbaySite getDefaultEbaySite()
    {
	return defaultEbaySite;
    }

    /**
     * Also writes the static default, so EbaySite.get falls back to this site for unknown codes
     * and new EbayItems start with it.
     */
    public void setDefaultEbaySite(EbaySite ebaySite)
    {
	defaultEbaySite = ebaySite;
	EbaySite.defaultEbaySite = ebaySite;
    }

    private void load()
    {
	File file = new File(OPTIONS_FILE);
	// Decided from the file's existence alone; a file that exists but cannot be read still leaves
	// firstRun false.
	firstRun = !file.exists();

	if (firstRun)
	{
	    // On a first run every field keeps its initializer value, and no file exists until save is
	    // called.
	    return;
	}

	HBProperties p = new HBProperties();

	try
	{
	    InputStream in = new FileInputStream(file);
	    p.load(in);
	    in.close();
	}
	catch (IOException e)
	{
	    // After a read error the dialog is shown and every field keeps its default, as on a first
	    // run but with firstRun false.
	    AuctionSieve.showGenericExceptionMessage("reading your options", e);
	    return;
	}

	// Each call passes the field's current value as the second argument, so Java picks the int,
	// boolean or String overload of HBProperties from that argument's type.
	auctionsRetrieved = p.getProperty("auctionsRetrieved", auctionsRetrieved);
	viewClicks = p.getProperty("viewClicks", viewClicks);
	autoAddToWatchlist = p.getProperty("autoAddToWatchlist", autoAddToWatchlist);
	autoRunSieveOnOpen = p.getProperty("autoRunSieveOnOpen", autoRunSieveOnOpen);
	autoRunSievesOnStart = p.getProperty("autoRunSievesOnStart", autoRunSievesOnStart);
	autoUpdateCheckForBeta = p.getProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);
	autoUpdateCheckOnStartup = p.getProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
	displayErrorWhenRetrievalsFail = p.getProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);
	downloadAuctionImages = p.getProperty("downloadAuctionImages", downloadAuctionImages);
	downloadWatchlistAuctionImages = p.getProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
	ignoreAlreadySeen = p.getProperty("ignoreAlreadySeen", ignoreAlreadySeen);
	notifyUserBeforeItemEnd = p.getProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);
	minutesBeforeItemEndNotification = p.getProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
	positionResultsOnLeft = p.getProperty("positionResultsOnLeft", positionResultsOnLeft);
	refreshWatchlistOnStartup = p.getProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
	reuseBrowserWindowOnView = p.getProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
	scrollToCatchWordOnAdd = p.getProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
	showBackgroundImage = p.getProperty("showBackgroundImage", showBackgroundImage);
	showTipsOnStartup = p.getProperty("showTipsOnStartup", showTipsOnStartup);
	showToolTips = p.getProperty("showToolTips", showToolTips);
	showWeighting = p.getProperty("showWeighting", showWeighting);
	useFastViewAll = p.getProperty("useFastViewAll", useFastViewAll);
	useFileToURL = p.getProperty("useFileToURL", useFileToURL);
	warnLotsOfLinks = p.getProperty("warnLotsOfLinks", warnLotsOfLinks);
	watchClipboard = p.getProperty("watchClipboard", watchClipboard);
	tipNumber = p.getProperty("tipNumber", tipNumber);
	feedbackEmail = p.getProperty("feedbackEmail", feedbackEmail);
	feedbackName = p.getProperty("feedbackName", feedbackName);
	// Read without a fallback, since this field has no default of its own.
	lookAndFeel = p.getProperty("lookAndFeel");
	filteredResultsSortedColumnIndex = p.getProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
	filteredResultsSortedAscending = p.getProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
	singleWordResultsSortedColumnIndex = p.getProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
	singleWordResultsSortedAscending = p.getProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
	catchAndTrashPaneDividerLocation = p.getProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
	leftPaneDividerLocation = p.getProperty("leftPaneDividerLocation", leftPaneDividerLocation);
	mainAndSingleWordPaneDividerLocation = p.getProperty("mainAndSingleWordPaneDividerLocation", mainAndSingleWordPaneDividerLocation);
	mainAndWordPaneDividerLocation = p.getProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
	lastSieveUsedName = p.getProperty("lastSieveUsedName", lastSieveUsedName);
	openSieveSelected = p.getProperty("openSieveSelected", openSieveSelected);
	useProxy = p.getProperty("useProxy", useProxy);
	useSocksProxy = p.getProperty("useSocksProxy", useSocksProxy);
	proxyHost = p.getProperty("proxyHost", proxyHost);
	proxyPort = p.getProperty("proxyPort", proxyPort);
	username = p.getProperty("username", username);
	password = p.getProperty("password", password);
	windowX = p.getProperty("windowX", windowX);
	windowY = p.getProperty("windowY", windowY);
	windowWidth = p.getProperty("windowWidth", windowWidth);
	windowHeight = p.getProperty("windowHeight", windowHeight);
	// EbaySite.get turns an empty or unknown code into the current default site, so a missing key
	// gives EbaySite.defaultEbaySite; "UK" gives EbaySite.UK. The setter then also updates the
	// static default.
	setDefaultEbaySite(EbaySite.get(p.getProperty("defaultEbaySite", "")));

	// The names are kept one a line, since a sieve name may hold any other character.
	openSieveNames = new ArrayList();
	// For example, a stored "Cameras\nLenses" gives two names.
	String names = p.getProperty("openSieveNames", "");
	// Checked because "".split("\n") returns one empty string, which would add a blank name; an
	// empty value gives an empty list instead.
	if (names.length() > 0)
	{
	    openSieveNames.addAll(Arrays.asList(names.split("\n")));
	}
    }

    /**
     * Writes every field, including ones never changed, into a fresh properties object, so the
     * file always holds the full set of keys and is replaced as a whole.
     */
    public void save()
    {
	HBProperties p = new HBProperties();

	p.setProperty("auctionsRetrieved", auctionsRetrieved);
	p.setProperty("viewClicks", viewClicks);
	p.setProperty("autoAddToWatchlist", autoAddToWatchlist);
	p.setProperty("autoRunSieveOnOpen", autoRunSieveOnOpen);
	p.setProperty("autoRunSievesOnStart", autoRunSievesOnStart);
	p.setProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);
	p.setProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
	p.setProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);
	p.setProperty("downloadAuctionImages", downloadAuctionImages);
	p.setProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
	p.setProperty("ignoreAlreadySeen", ignoreAlreadySeen);
	p.setProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);
	p.setProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
	p.setProperty("positionResultsOnLeft", positionResultsOnLeft);
	p.setProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
	p.setProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
	p.setProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
	p.setProperty("showBackgroundImage", showBackgroundImage);
	p.setProperty("showTipsOnStartup", showTipsOnStartup);
	p.setProperty("showToolTips", showToolTips);
	p.setProperty("showWeighting", showWeighting);
	p.setProperty("useFastViewAll", useFastViewAll);
	p.setProperty("useFileToURL", useFileToURL);
	p.setProperty("warnLotsOfLinks", warnLotsOfLinks);
	p.setProperty("watchClipboard", watchClipboard);
	p.setProperty("tipNumber", tipNumber);
	// String fields go through the null-checking setter; lookAndFeel, for one, stays null until a
	// value is stored.
	p.setPropertyWithNullCheck("feedbackEmail", feedbackEmail);
	p.setPropertyWithNullCheck("feedbackName", feedbackName);
	p.setPropertyWithNullCheck("lookAndFeel", lookAndFeel);
	p.setProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
	p.setProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
	p.setProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
	p.setProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
	p.setProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
	p.setProperty("leftPaneDividerLocation", leftPaneDividerLocation);
	p.setProperty("mainAndSingleWordPaneDividerLocation", mainAndSingleWordPaneDividerLocation);
	p.setProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
	p.setPropertyWithNullCheck("lastSieveUsedName", lastSieveUsedName);
	p.setPropertyWithNullCheck("openSieveSelected", openSieveSelected);
	p.setProperty("useProxy", useProxy);
	p.setProperty("useSocksProxy", useSocksProxy);
	p.setPropertyWithNullCheck("proxyHost", proxyHost);
	p.setPropertyWithNullCheck("proxyPort", proxyPort);
	p.setPropertyWithNullCheck("username", username);
	p.setPropertyWithNullCheck("password", password);
	p.setProperty("windowX", windowX);
	p.setProperty("windowY", windowY);
	p.setProperty("windowWidth", windowWidth);
	p.setProperty("windowHeight", windowHeight);
	// The country code written here is what load hands to EbaySite.get, so the saved site comes
	// back as the same constant.
	p.setProperty("defaultEbaySite", defaultEbaySite.getCountryCode());
	// Joined with newlines to match the split in load.
	p.setProperty("openSieveNames", String.join("\n", openSieveNames));

	try
	{
	    // Overwrites the file named by OPTIONS_FILE in the working directory.
	    OutputStream out = new FileOutputStream(OPTIONS_FILE);
	    p.store(out, "AuctionSieve options");
	    out.close();
	}
	catch (IOException e)
	{
	    // A failed save leaves the settings in memory as they are and only shows the message.
	    AuctionSieve.showGenericExceptionMessage("saving your options", e);
	}
    }
}
