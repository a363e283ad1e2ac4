package garrara.auctionsieve.sieve.ui;

import java.awt.Component;

public class WarnLotsOfLinksDialog
{
    public boolean showAndGetConfirmation(Component parent, int count)
    {
	throw new UnsupportedOperationException("group E");
    }
}
