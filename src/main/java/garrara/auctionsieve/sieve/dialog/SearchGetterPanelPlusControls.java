package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.SearchGetter;
import javax.swing.JPanel;

public class SearchGetterPanelPlusControls implements Comparable
{
    public JPanel panel;
    public SearchGetterPanel searchGetterPanel;

    public SearchGetterPanelPlusControls(SearchOptionsDialog dialog)
    {
	throw new UnsupportedOperationException("group E");
    }

    public SearchGetter getSearchGetter()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setRemoveButtonEnabled(boolean enabled)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setMoveUpButtonEnabled(boolean enabled)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void setMoveDownButtonEnabled(boolean enabled)
    {
	throw new UnsupportedOperationException("group E");
    }

    public int compareTo(Object o)
    {
	throw new UnsupportedOperationException("group E");
    }
}
