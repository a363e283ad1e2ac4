/*
 * Shows a horizontal Swing strip with a label, a text field for the highlighted word, and buttons
 * to add that word to the Catch words or the Trash words or to find it. Caret moves, key releases
 * and Enter in the field all run checkHighlightedWordChanged. That method enables the add buttons
 * for non-empty text, turns Find off and tells registered HighlightListeners about the change. Key
 * release and Enter also redisplay the single-word results. The buttons lowercase the field's text
 * and work through the shared SievePanel's word databases and panels, refiltering the main results
 * after any list change.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.ui.HighlightListener;
import garrara.ui.UIUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class HighlightedWordPanel
{
    private JPanel panel;
    private JLabel wordLabel;
    JTextField highlightedWordTextField;
    private JButton addToCatchButton;
    private JButton addToTrashButton;
    private JButton findWordButton;
    /**
     * Last raw text seen in the field, not lowercased. It starts as "", so an empty field at
     * startup never counts as a change.
     */
    public String currentHighlightedWord = "";
    /**
     * Raw list: every element is cast to HighlightListener when notified, so adding any other type
     * would throw ClassCastException at that point.
     */
    private ArrayList highlightListeners = new ArrayList(); //of HighlightListener
    private SievePanel sievePanel;

    public HighlightedWordPanel(SievePanel sievePanel)
    {
        this.sievePanel = sievePanel;
        // The field must exist before the label, because createWordLabel links the label to it;
        // layoutPanel comes last because it adds every component already built.
        createHighlightedWordTextField();
        createWordLabel();
        createAddToCatchButton();
        createAddToTrashButton();
        createFindWordButton();
        layoutPanel();
    }

    private void layoutPanel()
    {
        panel = new JPanel();
        BoxLayout bl = new BoxLayout(panel,BoxLayout.X_AXIS);
        panel.setLayout(bl);

        // The minimum width is 50 and the preferred and maximum widths are 500, all at the field's
        // own preferred height. BoxLayout honours the maximum, so the field never grows taller or
        // wider than that.
        Dimension minimumSize = highlightedWordTextField.getPreferredSize();
        minimumSize.width=50;
        highlightedWordTextField.setMinimumSize(minimumSize);
        Dimension preferredSize = new Dimension();
        preferredSize.setSize(minimumSize);
        preferredSize.width=500;
        highlightedWordTextField.setPreferredSize(preferredSize);
        highlightedWordTextField.setMaximumSize(preferredSize);

        panel.add(wordLabel);
        panel.add(highlightedWordTextField);
        panel.add(addToCatchButton);
        panel.add(addToTrashButton);
        panel.add(findWordButton);
        // The trailing glue takes up the spare width, which keeps the label, field and buttons
        // packed to the left.
        panel.add(Box.createHorizontalGlue());
    }

    private void createWordLabel()
    {
        wordLabel = new JLabel("Word : ");
        wordLabel.setDisplayedMnemonic('W');
        wordLabel.setLabelFor(highlightedWordTextField);
    }

    private void createHighlightedWordTextField()
    {
        highlightedWordTextField = new JTextField(25);
        // Caret and key events can both fire for one edit; checkHighlightedWordChanged acts only
        // when the text differs from currentHighlightedWord, so listeners hear of each change
        // once.
        highlightedWordTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                checkHighlightedWordChanged();
            }
        });
        highlightedWordTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                checkHighlightedWordChanged();
                // Single-word results are redisplayed on key release, not on caret moves, and get
                // the lowercased text.
                redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
            }
        });
        highlightedWordTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
            }
        });
    }

    private void createAddToCatchButton()
    {
        addToCatchButton = new JButton("Add to Catch Words");
        addToCatchButton.setMnemonic('C');
        addToCatchButton.setToolTipText("Add the word to the list of Catch Words and refilter the main results");
        addToCatchButton.setEnabled(false);
        addToCatchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Lowercasing makes "Sword" and "sword" look up and store the same entry. The trim
                // check rejects whitespace-only input, but otherwise the untrimmed text is used.
                String selectedWord = highlightedWordTextField.getText().toLowerCase();
                if (selectedWord.trim().length() == 0)
                {
                    JOptionPane.showMessageDialog(AuctionSieve.ui, "Please select some text or type a word");
                    return;
                }

                // Catch words are checked before Trash words. An existing Catch word is only
                // selected and reported, and nothing changes.
                CatchWord existingCatchWord = sievePanel.sieve.getCatchWordDB().getKeywordFromValue(selectedWord);
                if (existingCatchWord != null)
                {
                    sievePanel.wordListsPanel.selectCatchWord(existingCatchWord);
                    JOptionPane.showMessageDialog(AuctionSieve.ui, "That Catch Word already exists");
                }
                else if (sievePanel.sieve.getTrashWordDB().trashWords.contains(selectedWord))
                {
                    sievePanel.wordListsPanel.selectTrashWord(selectedWord);
                    if (JOptionPane.showConfirmDialog(AuctionSieve.ui,"This is already a Trash word. Remove from Trash words and add to Catch Words?", "Move from Trash to Catch?", JOptionPane.YES_NO_OPTION)
                            == JOptionPane.YES_OPTION)
                    {
                        // The Trash word is removed first; addCatchWord then refilters once, and
                        // that one pass reflects both changes.
                        sievePanel.wordListsPanel.removeTrashWord(selectedWord);
                        addCatchWord(selectedWord);
                    }
                }
                else
                {
                    addCatchWord(selectedWord);
                }
                // Focus goes back to the field after any dialog, so the user can keep typing.
                highlightedWordTextField.requestFocus();
            }
        });
    }

    private void addCatchWord(String selectedWord)
    {
        // Adds the word through wordListsPanel and refilters. Only after that, and only if the
        // option is on, does it scroll to the new Catch word, so the scroll works on the updated
        // results.
        CatchWord newCatchWord = sievePanel.wordListsPanel.addCatchWord(selectedWord);
        sievePanel.filteredResultsPanel.refilterMainResults();
        if (AuctionSieveOptions.instance.scrollToCatchWordOnAdd == true)
        {
            sievePanel.filteredResultsPanel.ensureFilteredCatchWordIsVisible(newCatchWord);
        }
    }

    private void createAddToTrashButton()
    {
        addToTrashButton = new JButton("Add to Trash words");
        addToTrashButton.setMnemonic('T');
        // Index 7 is the capital T in "Add to Trash words" (A=0, d=1, d=2, space=3, t=4, o=5,
        // space=6), so the underline marks it and not the lowercase t of "to".
        UIUtils.setDisplayedMnemonicIndex(addToTrashButton, 7);
        addToTrashButton.setToolTipText("Add the word to the list of Trash words and refilter the main results");
        addToTrashButton.setEnabled(false);
        addToTrashButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String selectedWord = highlightedWordTextField.getText().toLowerCase();
                if (selectedWord.trim().length() == 0)
                {
                    JOptionPane.showMessageDialog(AuctionSieve.ui, "Please select some text or type a word");
                    return;
                }
                // This mirrors the Catch button in the opposite order: Trash words are checked
                // first, then Catch words.
                if (sievePanel.sieve.getTrashWordDB().trashWords.contains(selectedWord))
                {
                    sievePanel.wordListsPanel.selectTrashWord(selectedWord);
                    JOptionPane.showMessageDialog(AuctionSieve.ui, "That Trash word already exists");
                }
                else
                {
                    CatchWord existingCatchWord = sievePanel.sieve.getCatchWordDB().getKeywordFromValue(selectedWord);
                    if (existingCatchWord != null)
                    {
                        sievePanel.wordListsPanel.selectCatchWord(existingCatchWord);
                        if (JOptionPane.showConfirmDialog(AuctionSieve.ui,"This is already a Catch Word. Remove from Catch Words and add to Trash words?", "Move from Catch to Trash?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                        {
                            // The Catch word is removed before the Trash word is added, and one
                            // refilter follows both changes.
                            sievePanel.wordListsPanel.removeCatchWord(existingCatchWord);
                            sievePanel.wordListsPanel.addTrashWord(selectedWord);
                            sievePanel.filteredResultsPanel.refilterMainResults();
                        }
                    }
                    else
                    {
                        sievePanel.wordListsPanel.addTrashWord(selectedWord);
                        sievePanel.filteredResultsPanel.refilterMainResults();
                    }
                }
                highlightedWordTextField.requestFocus();
            }
        });
    }

    private void createFindWordButton()
    {
        findWordButton = new JButton("Find word");
        findWordButton.setMnemonic('D');
        findWordButton.setToolTipText("Find all the auctions that contain the word and display them in the Temporary Work Area below");
        findWordButton.setEnabled(false);
        findWordButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Find turns off after use and comes back on only through
                // setHighlightedWordFromSingleWordTable.
                findWordButton.setEnabled(false);
                redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
                highlightedWordTextField.requestFocus();
            }
        });
    }

    /**
     * The comparison uses the raw, case-sensitive text, so changing only the case ("Ring" to
     * "ring") counts as a change and notifies listeners. Any change disables Find, and the
     * listeners run in the order they were added.
     */
    final void checkHighlightedWordChanged()
    {
        String newHighlightedWord = highlightedWordTextField.getText();
        if (!newHighlightedWord.equals(currentHighlightedWord))
        {
            currentHighlightedWord = newHighlightedWord;
            boolean wordIsNotEmpty = newHighlightedWord.length() !=0;
            addToCatchButton.setEnabled(wordIsNotEmpty);
            addToTrashButton.setEnabled(wordIsNotEmpty);
            findWordButton.setEnabled(false);
            for(Iterator iter = highlightListeners.iterator(); iter.hasNext();)
            {
                HighlightListener highlightListener = (HighlightListener) iter.next();
                highlightListener.highlightChanged(newHighlightedWord);
            }
        }
    }

    /**
     * Sets the text, runs the change check and redisplays the single-word results with
     * selectedText exactly as given, without lowercasing it.
     */
    public void setHighlightedWord(String selectedText, boolean majorOnly)
    {
        highlightedWordTextField.setText(selectedText);
        checkHighlightedWordChanged();
        redisplaySingleWordResultsOnTheFly(selectedText);
    }

    /**
     * Find must be enabled after checkHighlightedWordChanged, because that call disables it.
     * Results are not redisplayed here; the user presses Find to do that.
     */
    public void setHighlightedWordFromSingleWordTable(String selectedWord)
    {
        highlightedWordTextField.setText(selectedWord);
        checkHighlightedWordChanged();
        if (selectedWord.length() != 0)
        {
            findWordButton.setEnabled(true);
        }
    }

    public void redisplaySingleWordResultsOnTheFly(String word)
    {
        sievePanel.singleWordResultsPanel.redisplaySingleWordResults(word);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice on each change.
     */
    public void addHighlightListener(HighlightListener highlightListener)
    {
        highlightListeners.add(highlightListener);
    }
}
