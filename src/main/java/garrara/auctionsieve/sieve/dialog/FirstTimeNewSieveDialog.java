/*
 * Builds a form panel once in the constructor, then shows that same panel through JOptionPane
 * until its answers are valid, and turns them into a sieve with createSieve. The Search and
 * Category radio buttons share a group, and each click enables only the text field that belongs to
 * the chosen button. The copy-from box and the tags field are built only for a later sieve, so
 * they stay null in first-sieve mode. The sieve is saved, then added to the SieveList, and is
 * returned to the caller.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for a sieve name and what to get: a search term or category ids. The first sieve ever
 * is made with just those; a later sieve (the menu's New Sieve) can also copy the Catch and
 * Trash words of an existing sieve and is given menu tags, starting with the most used one.
 */
public class FirstTimeNewSieveDialog {
  static Object[] optionNames = {"Create", "Cancel"};
  static final String noSieveToCopy = "(none)";

  private boolean firstSieve;
  private JPanel mainPanel;
  private JTextField nameTextField;
  private JRadioButton searchRadioButton;
  private JTextField searchTermTextField;
  private JRadioButton categoriesRadioButton;
  private JTextField categoryIdsTextField;
  private JComboBox copyFromComboBox;
  private JTextField tagsTextField;

  public FirstTimeNewSieveDialog() {
    // With no argument, the dialog is in first-sieve mode: it shows the welcome text and has no
    // copy-from or tags rows.
    this(true);
  }

  public FirstTimeNewSieveDialog(boolean firstSieve) {
    this.firstSieve = firstSieve;

    nameTextField = new JTextField(20);
    searchRadioButton = new JRadioButton("Search for :", true);
    searchTermTextField = new JTextField(20);
    categoriesRadioButton = new JRadioButton("Category numbers :");
    categoryIdsTextField = new JTextField(20);
    categoryIdsTextField.setToolTipText("Separate the numbers with commas, e.g. 1234, 5678");

    ButtonGroup group = new ButtonGroup();
    group.add(searchRadioButton);
    group.add(categoriesRadioButton);
    ActionListener typeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateFieldsEnabled();
        }
      };
    searchRadioButton.addActionListener(typeListener);
    categoriesRadioButton.addActionListener(typeListener);
    // Run once here because no click has happened yet; Search starts selected, so this leaves the
    // category field disabled.
    updateFieldsEnabled();

    mainPanel = new JPanel(new GridBagLayout());
    int row = 0;
    if (firstSieve) {
      JLabel welcome = new JLabel("<html>Welcome to AuctionSieve! To start, create your first sieve:<br>"
                                  + "a name, and a search term or the numbers of the categories to get.</html>");
      // The welcome text spans both columns, and row++ makes the form rows start below it.
      GridBagConstraints c = constraints(0, row++);
      c.gridwidth = 2;
      mainPanel.add(welcome, c);
    }
    addRow(row++, new JLabel("Sieve name :"), nameTextField);
    addRow(row++, searchRadioButton, searchTermTextField);
    addRow(row++, categoriesRadioButton, categoryIdsTextField);

    // These two fields exist only in this branch, so showAndGetNewSieve reads them only when
    // firstSieve is false.
    if (!firstSieve) {
      ArrayList names = new ArrayList();
      // "(none)" takes index 0, so a selected index above 0 later means a real sieve was picked.
      names.add(noSieveToCopy);
      names.addAll(SieveList.getInstance().getNames());
      copyFromComboBox = new JComboBox(names.toArray());
      addRow(row++, new JLabel("Copy Catch and Trash words from :"), copyFromComboBox);

      // Relies on AuctionSieve.ui and its menu already existing, which is why this is reached only
      // for a later sieve; a null tag leaves the field empty.
      String mostCommonTag = AuctionSieve.ui.auctionSieveMenu.menuTags.getMostCommonTag();
      tagsTextField = new JTextField(mostCommonTag == null ? "" : mostCommonTag, 20);
      tagsTextField.setToolTipText("Words separated by spaces; the Sieves menu groups sieves by them");
      addRow(row++, new JLabel("Menu tags :"), tagsTextField);
    }
  }

  private void addRow(int row, JComponent label, JComponent field) {
    mainPanel.add(label, constraints(0, row));
    GridBagConstraints c = constraints(1, row);
    // Only the field column fills horizontally, so the fields stretch while the labels keep their
    // own width.
    c.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(field, c);
  }

  private GridBagConstraints constraints(int x, int y) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = y;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(4, 4, 4, 4);
    return c;
  }

  private void updateFieldsEnabled() {
    searchTermTextField.setEnabled(searchRadioButton.isSelected());
    categoryIdsTextField.setEnabled(categoriesRadioButton.isSelected());
  }

  /**
   * Shows the dialog again until the answers make a sieve or the user cancels.
   *
   * @return the new sieve, saved and in the SieveList; null when cancelled.
   */
  public Sieve showAndGetNewSieve() {
    String title = firstSieve ? "Create your first sieve" : "New Sieve";
    // The same mainPanel is shown on each pass, so after a problem message the user's entries are
    // still there.
    while (true) {
      int optionSelected =
        JOptionPane.showOptionDialog(AuctionSieve.ui,
                                     mainPanel,
                                     title,
                                     JOptionPane.OK_CANCEL_OPTION,
                                     JOptionPane.PLAIN_MESSAGE,
                                     null,
                                     optionNames,
                                     optionNames[0]);
      // Create is option index 0, which equals OK_OPTION; Cancel returns 1 and closing the window
      // returns CLOSED_OPTION (-1), and both of these give null.
      if (optionSelected != JOptionPane.OK_OPTION) {
        return null;
      }

      String name = nameTextField.getText().trim();
      String searchTerm = null;
      // A search sieve passes this empty list to Sieve, and a category sieve leaves searchTerm
      // null; createSieve uses that null to tell the two kinds apart.
      ArrayList categories = new ArrayList();
      String problem = null;
      if (name.length() == 0) {
        problem = "Please enter a name for the sieve";
      } else if (searchRadioButton.isSelected()) {
        searchTerm = searchTermTextField.getText().trim();
        if (searchTerm.length() == 0) {
          problem = "Please enter a search term";
        }
      } else {
        // Any text that yields no categories, including an empty field, counts as missing.
        categories = Category.getCategories(categoryIdsTextField.getText());
        if (categories.isEmpty()) {
          problem = "Please enter at least one category number";
        }
      }

      if (problem != null) {
        JOptionPane.showMessageDialog(AuctionSieve.ui, problem, title, JOptionPane.PLAIN_MESSAGE);
        // Goes back to the top of the loop and shows the form again.
        continue;
      }

      String tags = "";
      Sieve sieveToCopyFrom = null;
      if (!firstSieve) {
        tags = tagsTextField.getText().trim();
        if (copyFromComboBox.getSelectedIndex() > 0) {
          // getSieve returns the first sieve with that name, or null, and a null means no words
          // are copied.
          sieveToCopyFrom = SieveList.getInstance().getSieve((String)copyFromComboBox.getSelectedItem());
        }
      }
      return createSieve(name, searchTerm, categories, tags, sieveToCopyFrom);
    }
  }

  /**
   * A search term makes a search sieve with one SearchGetter on the default site; a null one
   * makes a sieve of the given categories.
   */
  static Sieve createSieve(String name, String searchTerm, ArrayList categories, String tags,
                           Sieve sieveToCopyFrom) {
    // This constructor asks for the SieveList instance before it writes its info file, so the
    // addSieve below is the only way this sieve joins the list.
    Sieve sieve = new Sieve(name, categories);
    if (searchTerm != null) {
      SearchGetter searchGetter = new SearchGetter();
      searchGetter.searchTerm = searchTerm;
      sieve.searchGetters.add(searchGetter);
    }
    sieve.tags = tags;
    if (sieveToCopyFrom != null) {
      // The words are copied before save, so the files written by save include them.
      sieve.copyWordLists(sieveToCopyFrom);
    }
    sieve.save();
    // The sieve is added only after save, so the list never holds this sieve before its files are
    // written.
    SieveList.getInstance().addSieve(sieve);
    return sieve;
  }
}
