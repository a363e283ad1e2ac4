package garrara.auctionsieve.sieve;

/**
 * The time frame a sieve gets auctions for. Sieve stores toString(), which get() turns back.
 */
public class AuctionEndingTime
{
    public static final AuctionEndingTime ALL = new AuctionEndingTime("All auctions");
    public static final AuctionEndingTime NEW_TODAY = new AuctionEndingTime("New today");
    public static final AuctionEndingTime END_TODAY = new AuctionEndingTime("Ending today");

    public static final AuctionEndingTime[] allEndingTimes = {ALL, NEW_TODAY, END_TODAY};

    private String name;

    /**
     * The constructor is private, so only these three exist and comparing with == is enough.
     */
    private AuctionEndingTime(String name)
    {
	this.name = name;
    }

    /**
     * Unknown or missing text gives ALL.
     */
    public static AuctionEndingTime get(String name)
    {
	for (int i = 0; i < allEndingTimes.length; i++)
	{
	    // The match is exact and case-sensitive; a null name matches nothing.
	    if (allEndingTimes[i].name.equals(name))
	    {
		return allEndingTimes[i];
	    }
	}

	return ALL;
    }

    public String toString()
    {
	return name;
    }
}
