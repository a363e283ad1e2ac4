/*
 * Defines a fixed set of site constants, each with a country code, a display name and a host. get
 * maps a stored code back to its constant, and the URL builders are derived from the host.
 */
package garrara.auctionsieve.ebay;

/**
 * One of the sites auctions are searched on. The search strings end ready for query parameters
 * to be appended.
 */
public class EbaySite
{
    public static final EbaySite US = new EbaySite("US", "eBay USA", "www.ebay.com");
    public static final EbaySite UK = new EbaySite("UK", "eBay UK", "www.ebay.co.uk");
    public static final EbaySite AU = new EbaySite("AU", "eBay Australia", "www.ebay.com.au");
    public static final EbaySite CA = new EbaySite("CA", "eBay Canada", "www.ebay.ca");
    public static final EbaySite DE = new EbaySite("DE", "eBay Germany", "www.ebay.de");
    public static final EbaySite FR = new EbaySite("FR", "eBay France", "www.ebay.fr");
    public static final EbaySite IE = new EbaySite("IE", "eBay Ireland", "www.ebay.ie");

    public static final EbaySite[] VALUES = {US, UK, AU, CA, DE, FR, IE};

    /**
     * Mutable: AuctionSieveOptions.setDefaultEbaySite keeps it in step with the saved option, and
     * both get and new EbayItems read it.
     */
    public static EbaySite defaultEbaySite = US;

    private String countryCode;
    private String name;
    private String host;

    /**
     * The constructor is private, so the constants above are the only sites and they can be
     * compared by identity.
     */
    private EbaySite(String countryCode, String name, String host)
    {
	this.countryCode = countryCode;
	this.name = name;
	this.host = host;
    }

    /**
     * An unknown or empty code gives the default site, never null.
     */
    public static EbaySite get(String countryCode)
    {
	for (int i = 0; i < VALUES.length; i++)
	{
	    // The comparison is case-sensitive, so "uk" gives the default site rather than UK; this
	    // class uses "UK" where Country uses "GB".
	    if (VALUES[i].countryCode.equals(countryCode))
	    {
		return VALUES[i];
	    }
	}

	return defaultEbaySite;
    }

    public String getCountryCode()
    {
	return countryCode;
    }

    public String getHost()
    {
	return host;
    }

    public String getSearchString()
    {
	return "http://" + host + "/search/search.dll?";
    }

    public String getStoresSearchString()
    {
	// The stores search puts stores=1 ahead of the appended parameters and still ends with '&'.
	return "http://" + host + "/search/search.dll?stores=1&";
    }

    public String toString()
    {
	return name;
    }
}
