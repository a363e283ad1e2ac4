/*
 * Builds and runs a modal OK/Cancel dialog for editing a list of searches, each shown as one
 * SearchGetterPanelPlusControls row in a one-column grid inside a vertical scroll pane sized to
 * show two rows at a time. show builds the UI from the given SearchGetter list and, on OK,
 * collects the getters whose terms are not blank. searchPanelPlusControlList and the children of
 * searchPanelsPanel are kept in the same order: every add, remove, move and sort updates both,
 * then refreshes the move and remove buttons, the grid row count and the scroll pane size. Each
 * row is built with a reference to this dialog, and the public remove and move methods act on a
 * given row.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.SearchGetter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class SearchOptionsDialog {
  /**
   * Order matters: with a custom options array, showOptionDialog returns the index of the chosen
   * option, so "OK" at index 0 matches JOptionPane.OK_OPTION (0) in show.
   */
  static Object[] optionNames = {"OK", "Cancel"};
  static String title = "Search Options";
  private static int searchPanelHGap = 0;
  private static int searchPanelVGap = 8;
  private JPanel mainPanel;
  private JPanel searchPanelsPanel;
  /**
   * Width and height are measured once in createSearchPanels; the height is one row's height and
   * is reused for sizing the scroll pane and for scrolling by one row.
   */
  private int searchPanelWidth;
  private int searchPanelHeight;
  private JScrollPane searchPanelsScrollingPanel;
  /**
   * Rows in display order, always in the same order as the children of searchPanelsPanel.
   */
  private ArrayList searchPanelPlusControlList;
  private GridLayout searchPanelsLayout;
  /**
   * Most rows shown before scrolling starts; it also sets the dialog's initial height and the
   * bottom limit in scrollSearchPanels.
   */
  private static int visiblePanelCount = 2;
  /**
   * Set by createSortButton, and it must exist before resizeSearchPanelsScrollingPanel first runs.
   */
  private JButton sortButton;

  /**
   * Returns null on Cancel or when the dialog is closed (CLOSED_OPTION, -1). On OK it returns the
   * getters, which may be an empty list if every term is blank.
   */
  public ArrayList show(Component parentComponent, ArrayList searches) {
    int selectedOption =
      JOptionPane.showOptionDialog(parentComponent,
                                   createUI(searches),
                                   title,
                                   JOptionPane.OK_CANCEL_OPTION,
                                   JOptionPane.PLAIN_MESSAGE,
                                   null,
                                   optionNames,
                                   optionNames[0]);

    if (selectedOption == JOptionPane.OK_OPTION)
      return getSearchGetters();
    else
      return null;
  }

  /**
   * Rows whose term is empty or only whitespace are dropped; for example "  " trims to length 0.
   */
  private ArrayList getSearchGetters() {
    ArrayList searchGetterList = new ArrayList();
    for (SearchGetterPanelPlusControls plusControls : (ArrayList<SearchGetterPanelPlusControls>)searchPanelPlusControlList) {
      SearchGetter sg = plusControls.getSearchGetter();
      if (sg.searchTerm.trim().length() > 0)
        searchGetterList.add(sg);
    }
    return searchGetterList;
  }

  private JPanel createUI(ArrayList searches) {
    // Create the main panel, consisting of three parts one on top of
    // the other: text message, scrolling panel with the search strings
    // on it, and a bottom bar with the Add and Sort buttons.

    JPanel topPanel = createTopMessagePanel();
    // Built before createSearchPanels because that ends in resizeSearchPanelsScrollingPanel, which
    // uses the sortButton field set while this panel is created.
    JPanel bottomPanel = createBottomButtonsPanel();

    createSearchPanels(searches);
    mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(topPanel, BorderLayout.NORTH);
    mainPanel.add(searchPanelsScrollingPanel, BorderLayout.CENTER);
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);  // width of scrolling pane and subpanel will match.

    // Set the window size.

    JPanel wrapperPanel = new JPanel(new BorderLayout());
    wrapperPanel.add(mainPanel, BorderLayout.NORTH);
    JButton dummyButton = new JButton("never seen");
    dummyButton.setVisible(false);
    wrapperPanel.add(dummyButton, BorderLayout.CENTER);

    // Example: with a row height of 40 and a gap of 8, two visible rows give 40*2 + 8 = 88, plus
    // the preferred heights of the top and bottom panels.
    int preferredHeight =
      calculateSearchPanelsHeight(visiblePanelCount) +
      bottomPanel.getPreferredSize().height +
      topPanel.getPreferredSize().height;
    wrapperPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width,
                                                preferredHeight));
    return wrapperPanel;
  }

  /**
   * Expects at least one search: with none, the height calculation divides by zero, and
   * updateFirstPanelRemoveButton reads element 0.
   */
  private void createSearchPanels(ArrayList searches) {
    searchPanelPlusControlList = new ArrayList();

    int searchCount = searches.size();
    searchPanelsLayout = new GridLayout(searchCount, 1, searchPanelHGap, searchPanelVGap);
    searchPanelsPanel = new JPanel(searchPanelsLayout);
    
    for (int i = 0; i < searchCount; i++) {
      // addSearchGetterPanel appends an empty row to both the grid and the list; setFields then
      // fills it from the i-th search.
      SearchGetterPanel searchGetterPanel = addSearchGetterPanel().searchGetterPanel;
      searchGetterPanel.setFields((SearchGetter)searches.get(i));
    }

    searchPanelsScrollingPanel = new JScrollPane(searchPanelsPanel,
                                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    searchPanelsScrollingPanel.setBorder(BorderFactory.createEmptyBorder());
    searchPanelsScrollingPanel.getVerticalScrollBar().setUnitIncrement(20); // pixels

    int scrollBarWidth = searchPanelsScrollingPanel.getVerticalScrollBar().getMinimumSize().width;
    // The scroll bar width is added because horizontal scrolling is off, so a vertical bar
    // appearing later must not squeeze the rows.
    searchPanelWidth = searchPanelsPanel.getPreferredSize().width + scrollBarWidth;
    // GridLayout's preferred height is rows times the tallest row plus the gaps, so this recovers
    // one row's height; e.g. 3 rows of 40 with gaps of 8 give 136, and (136 - 16) / 3 = 40.
    searchPanelHeight = (searchPanelsPanel.getPreferredSize().height - (searchPanelVGap * (searchCount - 1))) / searchCount;

    updateFirstPanelRemoveButton();
    updateMoveUpAndDownButtons();
    resizeSearchPanelsScrollingPanel();  // set the size of the scrolling panel based on the number of search panels present
  }

  private JPanel createBottomButtonsPanel() {
    JButton addButton = createAddAnotherSearchButton();
    JButton sortButton = createSortButton();

    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    centerPanel.add(addButton);
    bottomPanel.add(centerPanel, BorderLayout.CENTER);
    // Add stays centred at its preferred size through the FlowLayout, while Sort sits on the
    // right.
    bottomPanel.add(sortButton, BorderLayout.EAST);
    return bottomPanel;
  }

  private JButton createAddAnotherSearchButton() {
    JButton addButton = new JButton("Add another search");
    addButton.setMnemonic(KeyEvent.VK_A);
    addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          // When adding a search panel, copy the previous one, but clear the search term.

          SearchGetterPanel searchGetterPanel = addSearchGetterPanel().searchGetterPanel;
          // The count includes the row just added, so the previous row is at count-2; with only
          // one row nothing is copied.
          int panelCount = searchPanelPlusControlList.size();
          if (panelCount >= 2) {
            SearchGetter searchGetter =
              ((SearchGetterPanelPlusControls)searchPanelPlusControlList.get(panelCount-2)).getSearchGetter();
            searchGetter.searchTerm = "";
            searchGetterPanel.setFields(searchGetter);
          }

          resizeSearchPanelsScrollingPanel();
          mainPanel.revalidate();
          searchGetterPanel.getFocus();

          int scrolledHeight = calculateSearchPanelsHeight(searchPanelPlusControlList.size());  // this much scrolling is now needed to view the bottom panel.
          // Scrolls to the last pixel of all rows; e.g. 3 rows of 40 with gaps of 8 give 136, so
          // the 1x1 rectangle sits at y 135 and brings the new row into view.
          searchPanelsScrollingPanel.getViewport().scrollRectToVisible(new Rectangle(0, scrolledHeight-1, 1, 1));
        }
      });
    return addButton;
  }

  private JButton createSortButton() {
    sortButton = new JButton("Sort by keyword");
    sortButton.setMnemonic(KeyEvent.VK_T);
    sortButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          // Uses the natural ordering of the rows; the grid is then rebuilt so the container
          // matches the new list order.
          Collections.sort(searchPanelPlusControlList);

          searchPanelsPanel.removeAll();
          for (SearchGetterPanelPlusControls plusControls : (ArrayList<SearchGetterPanelPlusControls>)searchPanelPlusControlList)
            searchPanelsPanel.add(plusControls.panel);
          
          updateMoveUpAndDownButtons();
          resizeSearchPanelsScrollingPanel();
          mainPanel.revalidate();
        }
      });
    return sortButton;
  }

  private JPanel createTopMessagePanel() {
    JLabel label1 = new JLabel("A sieve can get auctions from multiple eBay searches.");
    JLabel label2 = new JLabel("Results will be combined and any duplicates consolidated.");
    // Two rows, one column: the labels are stacked.
    JPanel panel = new JPanel(new GridLayout(2, 1));
    panel.add(label1);
    panel.add(label2);
    return panel;
  }

  /**
   * The button updates run after the list add so they see the new count and the new last row.
   */
  private SearchGetterPanelPlusControls addSearchGetterPanel() {
    SearchGetterPanelPlusControls plusControls = new SearchGetterPanelPlusControls(this);
    searchPanelsPanel.add(plusControls.panel);
    searchPanelPlusControlList.add(plusControls);
    updateMoveUpAndDownButtons();
    updateFirstPanelRemoveButton();
    return plusControls;
  }

  private void resizeSearchPanelsScrollingPanel() {
    // Resize the multiple search panels panel to show no more than so many, with the remainder scrolling back and forth.

    int numberOfDisplayedSearchPanels = searchPanelPlusControlList.size();
    // One grid row per search row, so each gets its own cell in the single column.
    searchPanelsLayout.setRows(numberOfDisplayedSearchPanels);

    int visiblePanelsToShow = numberOfDisplayedSearchPanels;
    // Sorting is offered only once there are more rows than fit, i.e. three or more with
    // visiblePanelCount at 2.
    if (visiblePanelsToShow > visiblePanelCount) {
      visiblePanelsToShow = visiblePanelCount;
      sortButton.setVisible(true);
    }
    else
      sortButton.setVisible(false);

    int searchPanelsHeight = calculateSearchPanelsHeight(visiblePanelsToShow);
    Dimension scrollingPanelSize = new Dimension(searchPanelWidth, searchPanelsHeight);
    searchPanelsScrollingPanel.setPreferredSize(scrollingPanelSize);
  }

  /**
   * n rows plus n-1 gaps; e.g. n = 2, height 40, gap 8 gives 88, and n = 1 gives 40.
   */
  private int calculateSearchPanelsHeight(int displayedPanels) {
    return (searchPanelHeight *  displayedPanels) + (searchPanelVGap * (displayedPanels - 1));
  }

  private void updateFirstPanelRemoveButton() {
    // The only search panel can't be removed.

    boolean isOnlySearchPanel = (searchPanelPlusControlList.size() == 1);
    // Only the first row's remove button is changed here, so the last remaining row can't be
    // removed. The list must not be empty.
    SearchGetterPanelPlusControls first = (SearchGetterPanelPlusControls)searchPanelPlusControlList.get(0);
    first.setRemoveButtonEnabled(! isOnlySearchPanel);
  }

  private void updateMoveUpAndDownButtons() {
    int count = searchPanelPlusControlList.size();
    for (int i = 0; i < count; i++) {
      SearchGetterPanelPlusControls plusControls = (SearchGetterPanelPlusControls)searchPanelPlusControlList.get(i);
      // Example with 3 rows: row 0 gets down on and up off, row 1 gets both, row 2 gets up on and
      // down off; a single row gets neither.
      plusControls.setMoveDownButtonEnabled((count != 1) && (i != count - 1));
      plusControls.setMoveUpButtonEnabled((count != 1) && (i != 0));
    }
  }

  /**
   * The list is updated before the resize so the grid row count and the Sort button reflect the
   * removal.
   */
  public void removeSearchGetterPanelPlusControls(SearchGetterPanelPlusControls plusControls) {
    searchPanelsPanel.remove(plusControls.panel);
    searchPanelPlusControlList.remove(plusControls);
    resizeSearchPanelsScrollingPanel();
    updateMoveUpAndDownButtons();
    updateFirstPanelRemoveButton();
    mainPanel.revalidate();
  }

  public void moveSearchGetterPanelPlusControlsUp(SearchGetterPanelPlusControls plusControls) {
    // The first row (index 0), or a row not in the list (-1), is left in place.
    int index = searchPanelPlusControlList.indexOf(plusControls);
    if (index > 0) {
      moveSearchGetterPanel(index, index - 1);
      scrollSearchPanels(true);
      updateMoveUpAndDownButtons();
      mainPanel.revalidate();
    }
  }

  public void moveSearchGetterPanelPlusControlsDown(SearchGetterPanelPlusControls plusControls) {
    int index = searchPanelPlusControlList.indexOf(plusControls);
    // The last row is left in place.
    if (index < searchPanelPlusControlList.size() - 1) {
      moveSearchGetterPanel(index, index + 1);
      scrollSearchPanels(false);
      updateMoveUpAndDownButtons();
      mainPanel.revalidate();
    }
  }

  /**
   * Removes from and inserts into both the list and the container at the same indexes, so their
   * orders stay matched; e.g. moving from 2 to 1 swaps the second and third rows.
   */
  private void moveSearchGetterPanel(int fromIndex, int toIndex) {
    SearchGetterPanelPlusControls plusControls =
      (SearchGetterPanelPlusControls)searchPanelPlusControlList.remove(fromIndex);
    searchPanelPlusControlList.add(toIndex, plusControls);
    searchPanelsPanel.remove(fromIndex);
    searchPanelsPanel.add(plusControls.panel, toIndex);
  }

  private void scrollSearchPanels(boolean up) {
    JViewport viewport = searchPanelsScrollingPanel.getViewport();
    Point vOffsetPoint = viewport.getViewPosition();
    // One row step: row height plus gap, e.g. 40 + 8 = 48.
    int amount = searchPanelHeight + searchPanelVGap;
    if (up) {
      vOffsetPoint.y -= amount;
      if (vOffsetPoint.y < 0)
        vOffsetPoint.y = 0;
    }
    else {
      vOffsetPoint.y += amount;
      // Lowest offset that still fills the visible area; e.g. 4 rows make a view 4*40 + 3*8 = 184
      // high, minus 88 visible gives 96.
      int maxScrollHeight = viewport.getView().getHeight() - calculateSearchPanelsHeight(visiblePanelCount);
      if (vOffsetPoint.y > maxScrollHeight)
        vOffsetPoint.y = maxScrollHeight;
    }
    viewport.setViewPosition(vOffsetPoint);
  }
}
