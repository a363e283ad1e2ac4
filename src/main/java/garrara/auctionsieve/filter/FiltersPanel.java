package garrara.auctionsieve.filter;

import garrara.auctionsieve.sieve.ui.SievePanel;
import java.util.ArrayList;
import javax.swing.JComponent;

public class FiltersPanel
{
    public FiltersPanel(SievePanel sievePanel)
    {
	throw new UnsupportedOperationException("group C");
    }

    public JComponent getPanel()
    {
	throw new UnsupportedOperationException("group C");
    }

    public void setFilters(ArrayList filters)
    {
	throw new UnsupportedOperationException("group C");
    }
}
