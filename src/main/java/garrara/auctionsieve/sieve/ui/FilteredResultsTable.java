package garrara.auctionsieve.sieve.ui;

public class FilteredResultsTable extends ResultsTable
{
    public FilteredResultsTable(ResultsTableModel resultsTableModel, SievePanel sievePanel)
    {
	super(resultsTableModel, sievePanel);
    }

    protected void sortingChanged()
    {
	throw new UnsupportedOperationException("group E");
    }
}
