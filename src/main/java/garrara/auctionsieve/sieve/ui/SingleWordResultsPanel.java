package garrara.auctionsieve.sieve.ui;

import javax.swing.JPanel;

public class SingleWordResultsPanel
{
    public ResultsTable singleWordResultsTable;

    public SingleWordResultsPanel(SievePanel sievePanel)
    {
	throw new UnsupportedOperationException("group E");
    }

    public JPanel getPanel()
    {
	throw new UnsupportedOperationException("group E");
    }

    public void redisplaySingleWordResults(String word)
    {
	throw new UnsupportedOperationException("group E");
    }

    public void updateSelectedLabel()
    {
	throw new UnsupportedOperationException("group E");
    }
}
