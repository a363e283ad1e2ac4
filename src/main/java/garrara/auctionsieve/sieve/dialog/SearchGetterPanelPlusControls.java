package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.SearchGetter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * One row of the Search Options dialog: a search's SearchGetterPanel with the Remove, Up and Down
 * buttons beside it. Rows sort by their search term.
 */
public class SearchGetterPanelPlusControls implements Comparable {
  public JPanel panel;
  public SearchGetterPanel searchGetterPanel;
  private JButton removeButton;
  private JButton moveUpButton;
  private JButton moveDownButton;

  /**
   * The buttons only ask the dialog to act. The dialog sets which of them are enabled through the
   * setters below.
   */
  public SearchGetterPanelPlusControls(final SearchOptionsDialog dialog) {
    searchGetterPanel = new SearchGetterPanel();

    removeButton = new JButton("Remove");
    removeButton.setToolTipText("Remove this search");
    removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          // Passes this row itself, so the dialog can find it among its rows.
          dialog.removeSearchGetterPanelPlusControls(SearchGetterPanelPlusControls.this);
        }
      });

    moveUpButton = new JButton("Up");
    moveUpButton.setToolTipText("Move this search up");
    moveUpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          dialog.moveSearchGetterPanelPlusControlsUp(SearchGetterPanelPlusControls.this);
        }
      });

    moveDownButton = new JButton("Down");
    moveDownButton.setToolTipText("Move this search down");
    moveDownButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          dialog.moveSearchGetterPanelPlusControlsDown(SearchGetterPanelPlusControls.this);
        }
      });

    // The buttons keep their own height at the top of the row instead of stretching to the
    // panel's.
    JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 0, 2));
    buttonPanel.add(removeButton);
    buttonPanel.add(moveUpButton);
    buttonPanel.add(moveDownButton);
    JPanel buttonHolder = new JPanel(new BorderLayout());
    buttonHolder.add(buttonPanel, BorderLayout.NORTH);

    // Leaves a 5-pixel gap between the search panel and the buttons.
    panel = new JPanel(new BorderLayout(5, 0));
    panel.add(searchGetterPanel, BorderLayout.CENTER);
    panel.add(buttonHolder, BorderLayout.EAST);
  }

  public SearchGetter getSearchGetter() {
    return searchGetterPanel.getSearchGetter();
  }

  /**
   * Set only from outside; this class never changes a button's enabled state itself.
   */
  public void setRemoveButtonEnabled(boolean enabled) {
    removeButton.setEnabled(enabled);
  }

  public void setMoveUpButtonEnabled(boolean enabled) {
    moveUpButton.setEnabled(enabled);
  }

  public void setMoveDownButtonEnabled(boolean enabled) {
    moveDownButton.setEnabled(enabled);
  }

  /**
   * Orders by the search term, as SearchGetterPanel does ("Sort by keyword").
   */
  public int compareTo(Object o) {
    // Anything other than another row throws ClassCastException, as Comparable allows.
    return searchGetterPanel.compareTo(((SearchGetterPanelPlusControls)o).searchGetterPanel);
  }
}
