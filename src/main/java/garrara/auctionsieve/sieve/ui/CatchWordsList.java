/*
 * A Swing list of catch words whose order the user changes by dragging. Selecting a word clears
 * the trash-word selection and highlights the word in the results. The Delete or Backspace key, or
 * the popup menu, removes the selected word and refilters. A left-button drag moves the word
 * through the model as the selection follows the pointer. On release, the results are refiltered
 * if the word changed position, because that order sets the order of the groups in the results.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWord;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CatchWordsList extends JList
{
  /**
   * Set by a left press on a selected entry and cleared on every release; while it is set,
   * selection changes skip highlighting.
   */
  boolean dragging;
  int startDragIndex;
  int currentDragIndex;
  JPopupMenu popupMenu;
  SievePanel sievePanel;

  public CatchWordsList(final CatchWordsListModel model, SievePanel sievePanel)
  {
    super(model);
    this.sievePanel = sievePanel;

    setupSelectionHandling();

    setupDeletionHandling();

    setupDragAndDropHandling(model);

    setToolTipText("Click and drag to move the Catch Word up or down");

    popupMenu = new JPopupMenu();
    JMenuItem item = new JMenuItem("Delete");
    item.setMnemonic('D');
    item.setToolTipText("You can also press the Delete key on your keyboard");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {deleteWord();
      }
    });

    popupMenu.add(item);
  }

  private void setupSelectionHandling()
  {
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent listSelectionEvent)
      {
        if (!dragging) {
          if (!isSelectionEmpty()) {
            sievePanel.wordListsPanel.clearTrashWordSelection();
            ensureIndexIsVisible(getSelectedIndex());
            CatchWord catchWord = (CatchWord) getSelectedValue();
            sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(catchWord.word, true);
          }
        }
      }
    });
  }

  private void setupDeletionHandling()
  {
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e)
      {
        int key = e.getKeyCode();
        if (key== KeyEvent.VK_DELETE || key == KeyEvent.VK_BACK_SPACE) {
          deleteWord();
        }
      }
    });
  }

  final void deleteWord()
  {
    if (!isSelectionEmpty()) {
      // Refiltering after the removal regroups the results, so no group remains for the deleted
      // word.
      sievePanel.wordListsPanel.removeCatchWord((CatchWord) getSelectedValue());
      clearSelection();
      sievePanel.filteredResultsPanel.refilterMainResults();
    }
  }

  private void setupDragAndDropHandling(final CatchWordsListModel model)
  {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e)
      {
        int index = locationToIndex(e.getPoint());
        setSelectedIndex(index);
        if (!maybeDoPopup(e)) {
          int button;
          // If reading the button throws, the press is treated as a left-button press.
          try {
            button = e.getButton();
          } catch (Throwable t) {
            button = MouseEvent.BUTTON1;
          }
          if (button == MouseEvent.BUTTON1) {
            if (getSelectedValue() != null) {
              dragging = true;
              setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
              startDragIndex = getSelectedIndex();
              currentDragIndex = startDragIndex;
            }
          }
        }
      }

      public void mouseReleased(MouseEvent e)
      {
        dragging = false;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (!maybeDoPopup(e)) {
          int button;
          try {
            button = e.getButton();
          } catch (Throwable t) {
            button = MouseEvent.BUTTON1;
          }

          if (button == MouseEvent.BUTTON1) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex != -1) {
              // Refilters only when the word ended up somewhere other than where the drag started;
              // the highlight and scroll below happen on every left release.
              if (startDragIndex != selectedIndex) {
                sievePanel.filteredResultsPanel.refilterMainResults();
              }
              CatchWord catchWord = (CatchWord) getSelectedValue();
              sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(catchWord.word, true);
              sievePanel.filteredResultsPanel.ensureFilteredCatchWordIsVisible(catchWord);
            }
          }
        }
      }
    });

    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e)
      {
        if (dragging) {
          int index = getSelectedIndex();
          // The selected index follows the pointer, so each change moves the word from its last
          // index to the new one, and currentDragIndex keeps tracking the word being carried.
          if (index != currentDragIndex) {
            model.moveWord(currentDragIndex, index);
            currentDragIndex  = index;
          }
        }
      }
    });
  }

  final boolean maybeDoPopup(MouseEvent e)
  {
    // A popup trigger can arrive on either press or release depending on the platform, so both
    // handlers check here; returning true makes them skip drag handling.
    if (e.isPopupTrigger()) {
      int index = locationToIndex(e.getPoint());
      setSelectedIndex(index);
      popupMenu.show(this, e.getX(), e.getY());
      return true;
    }
    return false;
  }
}
