package garrara.auctionsieve.ui;

import javax.swing.JMenuBar;

public class AuctionSieveMenu extends JMenuBar
{
    public void refreshSievesMenu()
    {
	throw new UnsupportedOperationException("group F");
    }
}
