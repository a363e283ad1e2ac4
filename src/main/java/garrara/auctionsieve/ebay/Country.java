package garrara.auctionsieve.ebay;

/**
 * A country for the "located in" and "available to" search options; code is what a search sends.
 */
public class Country
{
    /**
     * Listed by name for display. The United Kingdom's code here is GB, unlike the UK that
     * EbaySite uses.
     */
    public static final Country[] allCountries = {
	new Country("AU", "Australia"),
	new Country("AT", "Austria"),
	new Country("BE", "Belgium"),
	new Country("CA", "Canada"),
	new Country("FR", "France"),
	new Country("DE", "Germany"),
	new Country("IE", "Ireland"),
	new Country("IT", "Italy"),
	new Country("NL", "Netherlands"),
	new Country("NZ", "New Zealand"),
	new Country("ES", "Spain"),
	new Country("CH", "Switzerland"),
	new Country("GB", "United Kingdom"),
	new Country("US", "United States")
    };

    public String code;
    private String name;

    private Country(String code, String name)
    {
	this.code = code;
	this.name = name;
    }

    /**
     * Null when no country has the code.
     */
    public static Country getCountry(String code)
    {
	for (int i = 0; i < allCountries.length; i++)
	{
	    // A null code matches nothing and gives null.
	    if (allCountries[i].code.equals(code))
	    {
		return allCountries[i];
	    }
	}

	return null;
    }

    public String toString()
    {
	return name;
    }
}
