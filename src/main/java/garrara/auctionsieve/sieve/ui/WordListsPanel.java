package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * The sieve's word lists: Catch Words above, Trash words below. Every change is saved to the
 * sieve's word files at once; the callers regroup the results afterwards.
 */
public class WordListsPanel
{
    /**
     * Public because AuctionSieveUI reaches the table directly to show or hide its weight column.
     */
    public CatchWordsTable catchWordsJTable;
    private CatchWordsTableModel catchWordsTableModel;
    private TrashWordsList trashWordsList;
    private TrashWordsListModel trashWordsListModel;
    private JSplitPane panel;

    public WordListsPanel(SievePanel sievePanel)
    {
        catchWordsTableModel = new CatchWordsTableModel(sievePanel);
        catchWordsJTable = new CatchWordsTable(catchWordsTableModel, sievePanel);
        JScrollPane catchWordsScrollPane = new JScrollPane(catchWordsJTable);

        trashWordsListModel = new TrashWordsListModel();
        trashWordsList = new TrashWordsList(trashWordsListModel, sievePanel);
        JScrollPane trashWordsScrollPane = new JScrollPane(trashWordsList);
        // A header like the Catch Words table's, so both lists are named the same way.
        JLabel trashWordsHeader = new JLabel("Trash words", JLabel.CENTER);
        trashWordsHeader.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        trashWordsScrollPane.setColumnHeaderView(trashWordsHeader);

        panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, catchWordsScrollPane, trashWordsScrollPane);
        ASUIUtils.setDividerSize(panel);
        // Extra height from resizing is shared evenly between the two lists.
        panel.setResizeWeight(0.5);

        // -1 means no location is stored, so the split pane's own default is used.
        int panelHeight = sievePanel.sieve.catchWordsPanelHeight;
        if (panelHeight != -1)
        {
            // A pixel offset from the top, so it is the height of the Catch Words pane.
            panel.setDividerLocation(panelHeight);
        }
    }

    public JSplitPane getPanel()
    {
        return panel;
    }

    public void setWordLists(Sieve sieve)
    {
        // Both models are pointed at another sieve's word lists; the table and list components
        // themselves are kept.
        catchWordsTableModel.setCatchWordDB(sieve.getCatchWordDB());
        trashWordsListModel.setTrashWordDB(sieve.getTrashWordDB());
    }

    public CatchWord addCatchWord(String word)
    {
        return catchWordsTableModel.addWord(word);
    }

    public void removeCatchWord(CatchWord catchWord)
    {
        catchWordsTableModel.removeWord(catchWord);
    }

    public void addTrashWord(String word)
    {
        trashWordsListModel.addWord(word);
    }

    public void removeTrashWord(String word)
    {
        trashWordsListModel.removeWord(word);
    }

    /**
     * Selects the word and scrolls the table to it. Only one of the two lists has a selection at
     * a time.
     */
    public void selectCatchWord(CatchWord catchWord)
    {
        int row = catchWordsTableModel.indexOf(catchWord);
        // A word not in the table leaves both selections as they were.
        if (row != -1)
        {
            clearTrashWordSelection();
            // The table scrolls to the selected cell itself.
            catchWordsJTable.changeSelection(row, 1, false, false);
        }
    }

    /**
     * TrashWordsList's own selection handling clears the Catch Word selection, scrolls to the word
     * and highlights it.
     */
    public void selectTrashWord(String word)
    {
        int index = trashWordsListModel.indexOf(word);
        // A word not in the list changes nothing, and the Catch Word selection stays.
        if (index != -1)
        {
            trashWordsList.setSelectedIndex(index);
        }
    }

    public void clearCatchWordSelection()
    {
        catchWordsJTable.clearSelection();
    }

    public void clearTrashWordSelection()
    {
        trashWordsList.clearSelection();
    }
}
