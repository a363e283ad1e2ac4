package garrara.auctionsieve.ui;

import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.ui.SievePanel;
import javax.swing.JFrame;

public class AuctionSieveUI extends JFrame
{
    public AuctionSieveMenu auctionSieveMenu;

    public void createIt()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void openSieve(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void setSelectedSieve(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void runAllOpenSieves()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void updateTabTitle(SievePanel sievePanel, String title)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void sieveNameChanged(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void sieveTagsChanged(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void sieveDeleted(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void updateResultsLocation()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void weightColumnVisibilityChanged()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void updateLookAndFeel()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void lnfChangedToMetal()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void setDefaultSievePanelDividerLocations(Sieve sieve)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void saveUIPositions()
    {
	throw new UnsupportedOperationException("group F");
    }
}
