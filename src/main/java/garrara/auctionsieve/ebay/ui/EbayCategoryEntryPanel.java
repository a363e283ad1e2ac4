package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.sieve.SieveChangeListener;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JPanel;

public class EbayCategoryEntryPanel
{
    public EbayCategoryEntryPanel(Component parent, boolean forSearch)
    {
	throw new UnsupportedOperationException("group E");
    }

    public JPanel getJPanel()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setCategories(ArrayList categories)
    {
	throw new UnsupportedOperationException("group E");
    }

    public ArrayList getCategories()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setSieveChangeListener(SieveChangeListener listener)
    {
	throw new UnsupportedOperationException("group E");
    }
}
