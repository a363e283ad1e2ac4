package garrara.auctionsieve.sieve;

import garrara.auctionsieve.ebay.EbaySite;

/**
 * Something AdRetriever gets result pages from: a search, or a category listing.
 */
public interface Getter
{
    /**
     * Must be called before getURL.
     */
    public void calculateTheURLPrefix(AuctionEndingTime endingTime);

    /**
     * The URL of a result page, counting from 1.
     */
    public String getURL(int pageNumber);

    /**
     * Shown while fetching and in the error message when a getter fails.
     */
    public String getGettingLabel();

    public EbaySite getEbaySite();
}
