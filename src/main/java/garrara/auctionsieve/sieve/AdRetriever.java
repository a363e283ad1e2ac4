package garrara.auctionsieve.sieve;

import garrara.auctionsieve.sieve.ui.SieveControlPanel;
import java.util.ArrayList;

public class AdRetriever
{
    public AdRetriever(SieveControlPanel sieveControlPanel)
    {
	throw new UnsupportedOperationException("group D");
    }

    public ArrayList getAds(ArrayList getters, AuctionEndingTime endingTime)
    {
	throw new UnsupportedOperationException("group D");
    }

    public void requestStop()
    {
	throw new UnsupportedOperationException("group D");
    }
}
