package garrara.auctionsieve.sieve.ui;

/**
 * The table of the main results. The user's sort is kept in the sieve, so it comes back when the
 * sieve is opened again.
 */
public class FilteredResultsTable extends ResultsTable
{
    public FilteredResultsTable(ResultsTableModel resultsTableModel, SievePanel sievePanel)
    {
        super(resultsTableModel, sievePanel);
    }

    protected void sortingChanged()
    {
        // Saved at once, so the sort comes back even if nothing else saves the sieve.
        sievePanel.sieve.filteredResultsSortedColumnIndex = sortedColumnIndex;
        sievePanel.sieve.filteredResultsSortedAscending = sortedAscending;
        sievePanel.sieve.save();
    }
}
