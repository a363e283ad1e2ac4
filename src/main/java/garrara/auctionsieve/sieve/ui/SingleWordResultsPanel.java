package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Temporary Work Area below the main results: every auction whose title holds the word being
 * found, whatever Catch Words, Trash words and filters do, with the same actions for checked items
 * as the main results.
 */
public class SingleWordResultsPanel
{
    public ResultsTable singleWordResultsTable;
    ResultsTableModel singleWordResultsTableModel;
    private JLabel singleWordResultsLabel;
    private JLabel numberSelectedLabel;
    private JButton clearSelectedButton;
    private JButton viewSelectedButton;
    private JButton addToWatchlistButton;
    private JPanel panel;
    private SievePanel sievePanel;

    /**
     * The word whose auctions are shown, so a resort shows the same ones again even after other
     * text has been selected.
     */
    private String displayedWord;

    private static final String TITLE = "Temporary Work Area";

    public SingleWordResultsPanel(SievePanel sievePanel)
    {
        this.sievePanel = sievePanel;
        panel = new JPanel(new BorderLayout());
        // Not opaque, so what is behind it shows through; the scroll pane and its viewport below
        // are the same.
        panel.setOpaque(false);

        // The table model must exist before the title pane, whose selected label reads it.
        singleWordResultsTableModel = new ResultsTableModel(sievePanel);
        singleWordResultsTable = new SingleWordResultsTable(singleWordResultsTableModel, sievePanel);
        JScrollPane scrollPane = new JScrollPane(singleWordResultsTable);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(createTitlePane(), BorderLayout.NORTH);
    }

    private JPanel createTitlePane()
    {
        JPanel titleHolder = new JPanel(new BorderLayout());
        titleHolder.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel leftTitleHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        singleWordResultsLabel = new JLabel(TITLE);
        singleWordResultsLabel.setToolTipText("Click \"Find word\" to see here every auction whose title holds the word");
        leftTitleHolder.add(singleWordResultsLabel);
        titleHolder.add(leftTitleHolder, BorderLayout.WEST);
        titleHolder.add(createActionPane(), BorderLayout.EAST);
        return titleHolder;
    }

    private JPanel createActionPane()
    {
        numberSelectedLabel = new JLabel();

        clearSelectedButton = new JButton("Clear");
        clearSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The header is repainted along with the rows, so it matches the cleared
                // checkboxes.
                singleWordResultsTableModel.setAllCheckboxes(false);
                singleWordResultsTable.getTableHeader().repaint();
            }
        });

        viewSelectedButton = new JButton("View");
        viewSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                ArrayList checkedItems = singleWordResultsTableModel.getCheckedItems();
                new ViewLauncher().showMultipleEbayItems(checkedItems);
            }
        });

        addToWatchlistButton = new JButton("Add to Watchlist");
        addToWatchlistButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // As in the main results: the checked items are read here, the watch list add
                // runs on its own thread.
                final ArrayList checkedItems = singleWordResultsTableModel.getCheckedItems();
                Runnable addTask = new Runnable()
                {
                    public void run()
                    {
                        WatchList.instance.addEbayItems(checkedItems);
                    }
                };
                // Started in AuctionSieve.myThreadGroup, so the add does not hold up the event
                // thread.
                new Thread(AuctionSieve.myThreadGroup, addTask).start();
            }
        });

        // Sets the starting count and button state, which is why the model must already exist.
        updateSelectedLabel();

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        actionPanel.add(numberSelectedLabel);
        actionPanel.add(addToWatchlistButton);
        actionPanel.add(clearSelectedButton);
        actionPanel.add(viewSelectedButton);
        return actionPanel;
    }

    public void updateSelectedLabel()
    {
        int checkedItemCount = singleWordResultsTableModel.getCheckedItemCount();
        ASUIUtils.updateItemsSelected(numberSelectedLabel, checkedItemCount,
            new JComponent[]{clearSelectedButton, viewSelectedButton, addToWatchlistButton});
    }

    /**
     * Shows every auction whose title holds the word, in the table's sort. A null or empty word,
     * or no results yet, empties the area.
     */
    public void redisplaySingleWordResults(String word)
    {
        // Kept even when null or empty, so a resort shows the same empty area again.
        displayedWord = word;
        AuctionResults auctionResults = sievePanel.auctionResults;
        // auctionResults is null until the sieve has results.
        if (word == null || word.length() == 0 || auctionResults == null)
        {
            singleWordResultsTableModel.setData(new ArrayList());
            singleWordResultsLabel.setText(TITLE);
        }
        else
        {
            ArrayList results = auctionResults.getWordFiltered(word);
            singleWordResultsTableModel.setData(results);
            // For example, "Temporary Work Area - 12 auctions containing 'lamp'".
            singleWordResultsLabel.setText(TITLE + " - " + results.size() + " auctions containing '" + word + "'");
        }
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Text selected here only fills the Word field, so the area keeps its auctions while the user
     * picks a word out of them.
     */
    private class SingleWordResultsTable extends ResultsTable
    {
        SingleWordResultsTable(ResultsTableModel resultsTableModel, SievePanel sievePanel)
        {
            super(resultsTableModel, sievePanel);
        }

        protected void setHighlightedWord(String term)
        {
            // Only fills the Word field and does not refill this table.
            sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWordFromSingleWordTable(term);
        }

        protected void resort(int modelColumn, boolean sortAscending)
        {
            // Resorts the results first, then shows the stored word again, since the selected text
            // may differ by now.
            sievePanel.auctionResults.resortForSingleWord(modelColumn, sortAscending);
            redisplaySingleWordResults(displayedWord);
        }

        protected void sortingChanged()
        {
            // Kept apart from the main results' sort and saved at once.
            sievePanel.sieve.singleWordResultsSortedColumnIndex = sortedColumnIndex;
            sievePanel.sieve.singleWordResultsSortedAscending = sortedAscending;
            sievePanel.sieve.save();
        }
    }
}
