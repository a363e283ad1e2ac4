/*
 * Builds the results area of a sieve panel: a title bar with a summary label and buttons acting on
 * checked items, a card panel switching between a hint label and the scrollable results table, and
 * a HighlightedWordPanel at the bottom. refilterMainResults pulls the sieve's current
 * AuctionResults, resorts them by the table's current sort, loads them into the table model and
 * updates the summary and tab title. CatchWordsTable calls it after a reorder or delete, then
 * ensureFilteredCatchWordIsVisible to scroll to a word's heading row. The constructor must build
 * the main pane before the title pane, because the action pane reads the table model when it fills
 * its selected-count label.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FilteredResultsPanel
{
    JScrollPane filteredResultsMainPane;
    public ResultsTable filteredResultsTable;
    ResultsTableModel filteredResultsTableModel;
    public HighlightedWordPanel highlightedWordPanel;
    JLabel filteredResultsLabel;
    JLabel numberSelectedLabel;

    private JPanel panel;

    /**
     * Card names for the two views held by tablePanel.
     */
    private static final String NO_ITEMS_LABEL = "NoItemsLabel";
    private static final String RESULTS_TABLE = "ResultsTable";
    JPanel tablePanel;
    CardLayout cardLayout;
    private JLabel noItemsLabel;
    private JButton clearSelectedButton;
    private JButton viewSelectedButton;
    private JButton addToWatchlistButton;
    private SievePanel sievePanel;

    public FilteredResultsPanel(SievePanel sievePanel)
    {
        this.sievePanel = sievePanel;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBackground(Color.white);

        // The main pane is created first because the title pane's action pane calls
        // updateSelectedLabel, which reads filteredResultsTableModel.
        this.panel.add(createFilteredResultsMainPane(), BorderLayout.CENTER);
        this.panel.add(createFilteredResultsTitlePane(), BorderLayout.NORTH);

        JPanel highlightedWordPanelHolder = new JPanel(new BorderLayout());
        highlightedWordPanel = new HighlightedWordPanel(sievePanel);
        highlightedWordPanelHolder.add(highlightedWordPanel.getPanel(), BorderLayout.SOUTH);
        panel.add(highlightedWordPanelHolder, BorderLayout.SOUTH);
    }

    private JPanel createFilteredResultsTitlePane()
    {
        JPanel mainResultsTitleHolder = new JPanel(new BorderLayout());
        mainResultsTitleHolder.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel filteredResults = new JPanel(new BorderLayout());
        JPanel leftTitleHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filteredResultsLabel = new JLabel("No current results");
        filteredResultsLabel.setToolTipText("There are currently no results. Click the Get Auctions button to get some auctions");
        leftTitleHolder.add(filteredResultsLabel);
        filteredResults.add(leftTitleHolder, BorderLayout.WEST);
        mainResultsTitleHolder.add(filteredResults, BorderLayout.WEST);

        mainResultsTitleHolder.add(createFilteredResultsActionPane(), BorderLayout.EAST);
        return mainResultsTitleHolder;
    }

    /**
     * Hands the number of checked rows, together with the three buttons that act on checked items,
     * to ASUIUtils.updateItemsSelected.
     */
    public void updateSelectedLabel()
    {
        int checkedItemCount = filteredResultsTableModel.getCheckedItemCount();
        ASUIUtils.updateItemsSelected(numberSelectedLabel, checkedItemCount,
            new JComponent[]{clearSelectedButton, viewSelectedButton, addToWatchlistButton});
    }

    private JPanel createFilteredResultsActionPane()
    {
        numberSelectedLabel = new JLabel();

        clearSelectedButton = new JButton("Clear");
        clearSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                filteredResultsTableModel.setAllCheckboxes(false);
                filteredResultsTable.getTableHeader().repaint();
            }
        });

        viewSelectedButton = new JButton("View");
        viewSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                ArrayList checkedItems = filteredResultsTableModel.getCheckedItems();
                new ViewLauncher().showMultipleEbayItems(checkedItems);
            }
        });

        addToWatchlistButton = new JButton("Add to Watchlist");
        addToWatchlistButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The checked items are read on the event thread before the background thread
                // starts, so the watchlist add runs in AuctionSieve's thread group without
                // blocking the interface.
                final ArrayList checkedItems = filteredResultsTableModel.getCheckedItems();
                Runnable addTask = new Runnable()
                {
                    public void run()
                    {
                        WatchList.instance.addEbayItems(checkedItems);
                    }
                };
                Thread addThread = new Thread(AuctionSieve.myThreadGroup, addTask);
                addThread.start();
            }
        });

        // Needs numberSelectedLabel and the three buttons built above, and the table model from
        // createFilteredResultsMainPane.
        updateSelectedLabel();

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));

        panel.add(numberSelectedLabel);
        panel.add(addToWatchlistButton);
        panel.add(clearSelectedButton);
        panel.add(viewSelectedButton);

        return panel;
    }

    private JComponent createFilteredResultsMainPane()
    {
        filteredResultsTableModel = new ResultsTableModel(sievePanel);
        filteredResultsTable = new FilteredResultsTable(filteredResultsTableModel, sievePanel);
        filteredResultsMainPane = new JScrollPane(filteredResultsTable);
        filteredResultsMainPane.setOpaque(false);
        filteredResultsMainPane.getViewport().setOpaque(false);

        noItemsLabel = new JLabel("Click \"Get Auctions!\" to get results from eBay");
        noItemsLabel.setHorizontalAlignment(JLabel.CENTER);
        noItemsLabel.setOpaque(false);
        // On a first run the hint is red; refilterMainResults turns it black once results exist.
        if (AuctionSieveOptions.instance.firstRun)
        {
            noItemsLabel.setForeground(Color.red);
        }

        // Starts on the hint card; refilterMainResults switches to the table when there are
        // results and back when there are none.
        cardLayout = new CardLayout();
        tablePanel = new JPanel(cardLayout);
        tablePanel.setOpaque(false);
        tablePanel.add(noItemsLabel, NO_ITEMS_LABEL);
        tablePanel.add(filteredResultsMainPane, RESULTS_TABLE);
        cardLayout.show(tablePanel, NO_ITEMS_LABEL);

        return tablePanel;
    }


    /**
     * Without auction results, the table is emptied and the hint shown. The tab title is touched
     * only once the interface is built, and the trailing spaces stand in place of the count. With
     * results, rows are resorted by the table's sort column and direction, and the summary counts
     * auctions.
     */
    public void refilterMainResults()
    {
        AuctionResults auctionResults = sievePanel.auctionResults;
        if (auctionResults != null)
        {
            filteredResultsLabel.setText("Filtering...");
            ArrayList results = auctionResults.resort(filteredResultsTable.sortedColumnIndex, filteredResultsTable.sortedAscending);
            int number = auctionResults.getAllAuctionsSize();
            // Catch word heading rows are in the resorted list but are not auctions, so they are
            // subtracted. E.g. 120 retrieved and 95 rows with 5 headings give size 90 and "90
            // auctions (120 total - 30 filtered)".
            int size = results.size() - auctionResults.catchWordHeadingCount;
            String filteredResultsText = "Sieve results - " + size + " auctions (" + number + " total - " +
                (number - size) + " filtered)";
            if (auctionResults.ignoreSeenFilterBeingApplied)
            {
                int seenBeforeCount = auctionResults.getAuctionsSeenBeforeCount();
                filteredResultsText = "Sieve results - " + size + " auctions (" + number + " total - " +
                (number - size) + " filtered (" + seenBeforeCount + " seen before))";
            }
            filteredResultsLabel.setText(filteredResultsText);
            filteredResultsLabel.setToolTipText(number + " auctions were retrieved from eBay. After removing all the auctions with Trash words, there are " + size + " auctions");
            filteredResultsTableModel.setData(results);
            filteredResultsTable.invalidate();
            filteredResultsTable.repaint();
            cardLayout.show(tablePanel, RESULTS_TABLE);
            // The tab title shows the total retrieved, not the filtered count.
            sievePanel.updateTabTitle(sievePanel.sieve.name + " (" + number + ")");
            if (AuctionSieveOptions.instance.firstRun)
            {
                noItemsLabel.setForeground(Color.black);
            }
        }
        else
        {
            filteredResultsLabel.setText("No current results");
            filteredResultsLabel.setToolTipText("There are currently no results. Click the Get Auctions button to get some auctions");
            filteredResultsTableModel.setData(new ArrayList());
            cardLayout.show(tablePanel, NO_ITEMS_LABEL);
            if (AuctionSieve.uiConstructed)
            {
                sievePanel.updateTabTitle(sievePanel.sieve.name + "    ");
            }
        }
    }

    /**
     * Finds the catch word's heading row in the results and scrolls only when the table is taller
     * than the viewport. The row is put at the top of the view unless that would pass the end, in
     * which case the view is clamped to the bottom, and the row is then selected on the title
     * column.
     */
    public void ensureFilteredCatchWordIsVisible(CatchWord catchWord)
    {
        //find where in the table the words is
        int wordIndex = filteredResultsTableModel.getCatchWordRow(catchWord);
        if (wordIndex != -1)
        {
            //ensure that it's visible
            Rectangle boundaryRect = filteredResultsTable.getCellRect(wordIndex, 0, true);
            Point tablePoint = boundaryRect.getLocation();

            //only scroll when the table is taller than the visible area
            double visibleHeight = filteredResultsMainPane.getViewport().getExtentSize().getHeight();
            double tableHeight = filteredResultsMainPane.getViewport().getViewSize().getHeight();
            if (tableHeight > visibleHeight)
            {
                // E.g. a viewport 300 high, a table 1000 high and the row at y 900: 1000 - 900 =
                // 100 is less than 300, so the view moves to 700, the last full screen.
                if ((tableHeight - tablePoint.getY()) < visibleHeight)
                {
                    //near the end - scroll to the bottom instead
                    tablePoint.setLocation(0, tableHeight - visibleHeight);
                }
                filteredResultsMainPane.getViewport().setViewPosition(tablePoint);
            }

            //highlight the row in the results
            filteredResultsTable.changeSelection(wordIndex, ResultsTableModel.TITLE_COLUMN_INDEX, false, false);
        }

    }

    public JPanel getPanel()
    {
        return panel;
    }
}
