/*
 * Swing panel that edits the settings of one eBay search and converts between its widgets and a
 * SearchGetter. The constructor calls the create* helpers in row order, and each helper both
 * builds a row and assigns the widget fields that getSearchGetter and setFields later read, so
 * those fields are only usable after construction. Most widgets report edits through the three
 * shared listener objects, which all forward to the single sieveChangeListener. getSearchGetter
 * reads the widgets into a fresh SearchGetter, setFields writes one back, and compareTo lets
 * panels be sorted by their search term.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.Country;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.ui.EbayCategoryChooserDialog;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.SieveChangeListener;
import garrara.ui.UIUtils;
import garrara.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel which lets the user set all the Search properties
 * it also implements compareTo
 * for comparing one multiple search to another
 */
public class SearchGetterPanel extends JPanel implements Comparable {


  /**
   * Public so code outside the panel can read the term directly; compareTo also reads it from the
   * other panel.
   */
  public JTextField searchTermTextField;
  private JComboBox searchTermTypeComboBox;
  private JCheckBox includeDescriptionCheckBox;
  private JCheckBox onlyPayPalCheckBox;
  private JCheckBox onlyBINCheckBox;
  private JCheckBox quantityGreaterThanOneCheckBox;
  private JCheckBox onlySearchInCategoriesCheckBox;
  private JTextField minPriceTextField;
  private JTextField maxPriceTextField;
  private JTextField catIdField;
  private JButton chooseCategoryButton;
  private JTextField excludeWordsTextField;
  private JComboBox ebaySiteComboBox;
  private JCheckBox locatedInCheckBox, availableToCheckBox;
  private JComboBox locatedInComboBox, availableToComboBox;
  /**
   * One static FlowLayout shared by every row panel: left aligned, no horizontal gap and a 1 pixel
   * vertical gap, so changing it changes all rows at once.
   */
  private static FlowLayout FLOW_LAYOUT_LEFT
      = new FlowLayout(FlowLayout.LEFT, 0, 1);


  /**
   * Used by free-text fields whose edits should be reported once per edit, when the field loses
   * focus, rather than on every keystroke.
   */
  private FocusAdapter generalFocusAdapter = new FocusAdapter() {
    public void focusLost(FocusEvent e) {
      sieveChangeListener.sieveChanged("");
    }};

  /**
   * Starts as SieveChangeListener.NULL so the listener objects always have a target before
   * setSieveChangeListener is called; they read this field only when an event fires, so declaring
   * it after them is fine.
   */
  SieveChangeListener sieveChangeListener = SieveChangeListener.NULL;

  /**
   * Reports a change after any key release except action keys such as arrows or function keys,
   * which do not alter the text; only the search term field uses it.
   */
  private KeyAdapter generalKeyAdapter = new KeyAdapter() {
    public void keyReleased(KeyEvent e) {
      if(!e.isActionKey()) {
        sieveChangeListener.sieveChanged("");
      }
    }};

  /**
   * Shared by check boxes and combo boxes, which report a change on every toggle or selection.
   */
  private ActionListener generalActionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      sieveChangeListener.sieveChanged("");
    }};
  private JCheckBox useStoresInsteadCheckBox;

  /**
   * Creates multiple search panel
   */
  public SearchGetterPanel() {
    // The order of the add calls is the top-to-bottom row order: gridx 0 puts each row in the
    // first column and gridy is left at RELATIVE, so every add starts a new row.
    setLayout(new GridBagLayout());
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 0;
    gridConstraints.weightx = 0.1;
    Insets nil = new Insets(0, 0, 0, 0), smallLeft = new Insets(0, 5, 0, 0);
    // The site row, the search term row and the price row get a 5 pixel left indent; the check box
    // rows in between use no insets.
    gridConstraints.insets = smallLeft;
    add(createSitePanel(), gridConstraints);
    add(createSearchTermAndExcludePanel(), gridConstraints);
    gridConstraints.insets = nil;
    add(createSearchInDescriptionPanel(), gridConstraints);
    add(createLocationPanel(), gridConstraints);
    add(createCatIdPanel(), gridConstraints);
    gridConstraints.fill = GridBagConstraints.NONE;
    add(createFifthLinePanel(), gridConstraints);
    gridConstraints.insets = smallLeft;
    add(createSixthLinePanel(), gridConstraints);

    setBorder(BorderFactory.createEtchedBorder());
  }

  /**
   * Replaces the current listener; all later events go to the new one.
   */
  public void setSieveChangeListener(SieveChangeListener listener) {
    sieveChangeListener = listener;
  }


  // Panel creation functions
  // ------------------------

  private JPanel createSearchTermAndExcludePanel() {
    // The search term field reports on each key release, while the exclude field below reports
    // only on focus loss.
    searchTermTextField = new JTextField("", 20);
    searchTermTextField.setToolTipText("Can be a complex eBay search term");
    searchTermTextField.addKeyListener(generalKeyAdapter);
    JLabel searchTermLabel = new JLabel("Search term : ");
    searchTermLabel.setDisplayedMnemonic(KeyEvent.VK_S);
    searchTermLabel.setLabelFor(searchTermTextField);
    // getSearchGetter casts the selected item to String, so the entries of
    // SearchGetter.searchTermTypes must be Strings.
    searchTermTypeComboBox = new JComboBox<>(SearchGetter.searchTermTypes);
    searchTermTypeComboBox.addActionListener(generalActionListener);
    excludeWordsTextField = new JTextField("", 20);
    excludeWordsTextField.setToolTipText(
        "List of words separated by spaces");
    excludeWordsTextField.addFocusListener(generalFocusAdapter);
    JLabel excludeWordsLabel = new JLabel("Words to exclude : ");
    excludeWordsLabel.setDisplayedMnemonic(KeyEvent.VK_E);
    excludeWordsLabel.setLabelFor(excludeWordsTextField);

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridConstraints
        = new GridBagConstraints();
    gridConstraints.anchor = GridBagConstraints.WEST;
    // RELATIVE puts each added component in the next free column of the current gridy row: label,
    // field, then combo on row 0.
    gridConstraints.gridx = GridBagConstraints.RELATIVE;
    gridConstraints.insets = new Insets(1, 1, 1, 1);

    gridConstraints.gridy = 0;
    panel.add(searchTermLabel, gridConstraints);
    panel.add(searchTermTextField, gridConstraints);
    panel.add(searchTermTypeComboBox, gridConstraints);
    gridConstraints.gridy = 1;
    panel.add(excludeWordsLabel, gridConstraints);
    // the exclude field spans two columns
    gridConstraints.gridwidth = 2;
    panel.add(excludeWordsTextField, gridConstraints);

    return panel;
  }

  private JPanel createSearchInDescriptionPanel() {
    includeDescriptionCheckBox
        = new JCheckBox("Search title and description");
    includeDescriptionCheckBox.setToolTipText(
        "Usually returns more results");
    includeDescriptionCheckBox.setMnemonic(KeyEvent.VK_D);
    // Index 17 underlines the 'd' of "description"; without it the mnemonic would be drawn under
    // the first 'd', at index 15 in "and".
    UIUtils.setDisplayedMnemonicIndex(includeDescriptionCheckBox, 17);
    includeDescriptionCheckBox.addActionListener(generalActionListener);
    JPanel includeDescriptionPanel = new JPanel(new BorderLayout());
    includeDescriptionPanel.add(includeDescriptionCheckBox,
        BorderLayout.WEST);
    return includeDescriptionPanel;
  }

  private JPanel createLocationPanel() {
    // Located-in sits on the left and available-to on the right of the row.
    JPanel locatedInPanel = createLocatedInPanel(),
        availableToPanel = createAvailableToPanel();
    JPanel locationPanel = new JPanel(new BorderLayout());
    locationPanel.add(locatedInPanel, BorderLayout.WEST);
    locationPanel.add(availableToPanel, BorderLayout.EAST);
    return locationPanel;
  }

  private JPanel createLocatedInPanel() {
    // The check box switches the filter on; getSearchGetter reads the combo only while it is
    // ticked, although combo changes still report a change.
    locatedInCheckBox = new JCheckBox("Located in");
    locatedInCheckBox.setMnemonic(KeyEvent.VK_L);
    locatedInCheckBox.setToolTipText(
        "Only get auctions located in the specified country");
    locatedInCheckBox.addActionListener(generalActionListener);
    // Both country combos are built from Country.allCountries, and each keeps its own selection.
    locatedInComboBox = new JComboBox<>(Country.allCountries);
    locatedInComboBox.addActionListener(generalActionListener);
    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(locatedInCheckBox);
    panel.add(locatedInComboBox);
    return panel;
  }

  private JPanel createAvailableToPanel() {
    availableToCheckBox = new JCheckBox("Available to");
    availableToCheckBox.setMnemonic(KeyEvent.VK_A);
    availableToCheckBox.setToolTipText(
        "Only get auctions available to the specified country");
    availableToCheckBox.addActionListener(generalActionListener);
    availableToComboBox = new JComboBox<>(Country.allCountries);
    availableToComboBox.addActionListener(generalActionListener);
    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(availableToCheckBox);
    panel.add(availableToComboBox);
    return panel;
  }

  private JPanel createSitePanel() {
    // getSearchGetter and the category chooser both cast the selected item to EbaySite.
    ebaySiteComboBox = new JComboBox<>(EbaySite.VALUES);
    ebaySiteComboBox.setToolTipText(
        "Choose the ebay site you'd like to search");
    // The default site is selected before the action listener is added, so this initial selection
    // does not report a change.
    ebaySiteComboBox.setSelectedItem(EbaySite.defaultEbaySite);
    ebaySiteComboBox.addActionListener(generalActionListener);
    JLabel useLabel = new JLabel("Use : ");
    useLabel.setDisplayedMnemonic(KeyEvent.VK_U);
    useLabel.setLabelFor(ebaySiteComboBox);
    useStoresInsteadCheckBox = new JCheckBox("stores instead");
    useStoresInsteadCheckBox.addActionListener(generalActionListener);

    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(useLabel);
    panel.add(ebaySiteComboBox);
    panel.add(useStoresInsteadCheckBox);
    return panel;
  }

  private JPanel createCatIdPanel() {
    onlySearchInCategoriesCheckBox
        = new JCheckBox("Only search in categories : ");
    onlySearchInCategoriesCheckBox.setMnemonic(KeyEvent.VK_O);
    onlySearchInCategoriesCheckBox.setToolTipText(
        "Can greatly help to narrow down your search");
    onlySearchInCategoriesCheckBox.addActionListener(generalActionListener);
    // A key release here only relabels the choose button; the change itself is reported when the
    // field loses focus.
    catIdField = new JTextField("", 9);
    catIdField.setToolTipText(
        "A comma separated list of category IDs from eBay");
    catIdField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        alterChooseButton();
      }});
    catIdField.addFocusListener(generalFocusAdapter);
    chooseCategoryButton = new JButton("Choose...");
    chooseCategoryButton.setMnemonic(KeyEvent.VK_C);
    chooseCategoryButton.setToolTipText(
        "To find eBay categories easily click here");
    chooseCategoryButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The chooser is given the currently selected site. A null result leaves the field
        // unchanged, but sieveChanged still fires below. Choosing an id does not tick the
        // categories check box, so getSearchGetter ignores the ids until the user ticks it.
        String categoryId = EbayCategoryChooserDialog.
            displayAndGetCategoryForSearch(SearchGetterPanel.this,
                (EbaySite)ebaySiteComboBox.getSelectedItem());

        addCategoryIdToTextField(categoryId);
        sieveChangeListener.sieveChanged("");
      }});
    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(onlySearchInCategoriesCheckBox);
    panel.add(catIdField);
    panel.add(chooseCategoryButton);
    return panel;
  }

  private JPanel createFifthLinePanel() {
    onlyPayPalCheckBox = new JCheckBox("Must accept PayPal");
    onlyPayPalCheckBox.setMnemonic(KeyEvent.VK_P);
    onlyPayPalCheckBox.setToolTipText(
        "Only gets auctions where the user accepts PayPal");
    // Index 12 underlines the 'P' of "PayPal"; by default the first 'p', at index 9 in "accept",
    // would be underlined.
    UIUtils.setDisplayedMnemonicIndex(onlyPayPalCheckBox, 12);
    onlyPayPalCheckBox.addActionListener(generalActionListener);
    onlyBINCheckBox = new JCheckBox("Buy It Now items only");
    onlyBINCheckBox.setMnemonic(KeyEvent.VK_B);
    onlyBINCheckBox.setToolTipText(
        "Only gets auctions with a Buy It Now");
    onlyBINCheckBox.addActionListener(generalActionListener);
    quantityGreaterThanOneCheckBox = new JCheckBox("Quantity greater than 1");
    quantityGreaterThanOneCheckBox.setMnemonic(KeyEvent.VK_Q);
    quantityGreaterThanOneCheckBox.setToolTipText(
        "Only gets lot auctions");
    quantityGreaterThanOneCheckBox.addActionListener(generalActionListener);
    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(onlyPayPalCheckBox);
    panel.add(onlyBINCheckBox);
    panel.add(quantityGreaterThanOneCheckBox);
    return panel;
  }

  private JPanel createSixthLinePanel() {
    // Prices are kept as raw text and are not parsed here; both fields report a change on focus
    // loss.
    minPriceTextField = new JTextField("", 4);
    minPriceTextField.setToolTipText(
        "Only get auctions greater than or equal to this amount");
    minPriceTextField.addFocusListener(generalFocusAdapter);
    JLabel minPriceLabel = new JLabel("Min price : ");
    minPriceLabel.setDisplayedMnemonic(KeyEvent.VK_N);
    minPriceLabel.setLabelFor(minPriceTextField);
    maxPriceTextField = new JTextField("", 4);
    maxPriceTextField.setToolTipText(
        "Only get auctions with prices less than or equal to this amount");
    maxPriceTextField.addFocusListener(generalFocusAdapter);
    // The leading spaces separate this label from the min field, because the shared layout has no
    // horizontal gap.
    JLabel maxPriceLabel = new JLabel("    Max price : ");
    maxPriceLabel.setDisplayedMnemonic(KeyEvent.VK_X);
    maxPriceLabel.setLabelFor(maxPriceTextField);
    JPanel panel = new JPanel(FLOW_LAYOUT_LEFT);
    panel.add(minPriceLabel);
    panel.add(minPriceTextField);
    panel.add(maxPriceLabel);
    panel.add(maxPriceTextField);
    return panel;
  }

  /** Adds a category id onto the end of the current list of category ids
maybe searched in */
  private void addCategoryIdToTextField(String categoryId) {
    // A null id does nothing. The text is trimmed first, so a field holding only spaces counts as
    // empty and is replaced by the id.
    if(categoryId!=null) {
      String text = catIdField.getText().trim();
      if(text.length()>0) {
        // Ids are joined with a comma, so "123" plus "456" gives "123,456". If the text already
        // ends in a comma, the id is appended with no second one.
        if(text.endsWith(","))
          catIdField.setText(text+categoryId);
        else
          catIdField.setText(text+','+categoryId);
      }
      else catIdField.setText(categoryId);
      // The field is now non-empty, so the button is relabelled; setText does not fire the field's
      // key listener.
      alterChooseButton();
    }
  }

  /**
   * Called after key releases in the id field, after a category is added, and from setFields. A
   * field holding only spaces counts as empty and gives "Choose...".
   */
  final void alterChooseButton() {
    if(catIdField.getText().trim().length()>0) {
      chooseCategoryButton.setText("Choose another...");
    }
    else {
      chooseCategoryButton.setText("Choose...");
    }
  }

  // Methods for setting/getting information
  // ---------------------------------------

  public SearchGetter getSearchGetter() {
    // Builds a new SearchGetter on each call from the widgets' current state. Categories are set
    // only while the categories box is ticked; otherwise they keep whatever the new SearchGetter
    // holds by default.
    SearchGetter searchGetter = new SearchGetter();
    searchGetter.searchTerm = searchTermTextField.getText();
    searchGetter.searchTermType
        = (String)searchTermTypeComboBox.getSelectedItem();
    searchGetter.includeDescription = includeDescriptionCheckBox.isSelected();
    searchGetter.onlyPayPal = onlyPayPalCheckBox.isSelected();
    searchGetter.onlyBIN = onlyBINCheckBox.isSelected();
    searchGetter.quantityGreaterThanOne
        = quantityGreaterThanOneCheckBox.isSelected();
    searchGetter.minPrice = minPriceTextField.getText();
    searchGetter.maxPrice = maxPriceTextField.getText();
    if(onlySearchInCategoriesCheckBox.isSelected()) {
      searchGetter.categories
          = Category.getCategories(catIdField.getText());
    }
    String excludeWords = excludeWordsTextField.getText().trim();
    // Commas are treated as word separators: "a,b" becomes "a b" before
    // StringUtils.ensureNoDoubleSpacesOrTabs is applied. Text without a comma is passed on trimmed
    // but otherwise unchanged.
    if(excludeWords.indexOf(',')!=-1) {
      excludeWords = StringUtils.ensureNoDoubleSpacesOrTabs(
          excludeWords.replace(',',' '));
    }
    // An unticked filter is written as an empty string whatever the combo shows; a ticked one
    // stores the selected Country's code.
    if(locatedInCheckBox.isSelected()) {
      searchGetter.setLocatedIn(
          ((Country)locatedInComboBox.getSelectedItem()).code);
    }
    else {
      searchGetter.setLocatedIn("");
    }
    if(availableToCheckBox.isSelected()) {
      searchGetter.setAvailableTo(
          ((Country)availableToComboBox.getSelectedItem()).code);
    }
    else {
      searchGetter.setAvailableTo("");
    }
    searchGetter.setExcludeWords(excludeWords);
    searchGetter.ebaySite = (EbaySite)ebaySiteComboBox.getSelectedItem();
    searchGetter.useStoresInstead = useStoresInsteadCheckBox.isSelected();
    return searchGetter;
  }

  public void setFields(SearchGetter searchGetter) {
    // The inverse of getSearchGetter. Changing a combo selection here can fire its action
    // listener, so the sieve listener may be notified while the fields are loading.
    searchTermTextField.setText(searchGetter.searchTerm);
    searchTermTypeComboBox.setSelectedItem(searchGetter.searchTermType);
    includeDescriptionCheckBox.setSelected(searchGetter.includeDescription);
    onlyPayPalCheckBox.setSelected(searchGetter.onlyPayPal);
    onlyBINCheckBox.setSelected(searchGetter.onlyBIN);
    quantityGreaterThanOneCheckBox.setSelected(
        searchGetter.quantityGreaterThanOne);
    minPriceTextField.setText(searchGetter.minPrice);
    maxPriceTextField.setText(searchGetter.maxPrice);
    excludeWordsTextField.setText(searchGetter.getExcludeWords());
    // The categories box is ticked exactly when the getter holds at least one category; this reads
    // categories.size(), so categories must not be null.
    onlySearchInCategoriesCheckBox.setSelected(
        searchGetter.categories.size()>0);
    catIdField.setText(Category.categoryListToIdList(searchGetter.categories));
    // Needed because setText on the id field does not fire its key listener, so the button label
    // would otherwise go stale.
    alterChooseButton();
    if(searchGetter.isLocatedInSet()) {
      locatedInCheckBox.setSelected(true);
      // The stored code is mapped back to a Country to select it; when the filter is unset, only
      // the box is cleared and the combo keeps its previous selection.
      locatedInComboBox.setSelectedItem(
          Country.getCountry(searchGetter.locatedIn));
    }
    else {
      locatedInCheckBox.setSelected(false);
    }
    if(searchGetter.isAvailableToSet()) {
      availableToCheckBox.setSelected(true);
      availableToComboBox.setSelectedItem(
          Country.getCountry(searchGetter.availableTo));
    }
    else {
      availableToCheckBox.setSelected(false);
    }
    ebaySiteComboBox.setSelectedItem(searchGetter.ebaySite);
    useStoresInsteadCheckBox.setSelected(searchGetter.useStoresInstead);
  }

  /**
   * Gives keyboard focus to the search term field.
   */
  public void getFocus() {
    searchTermTextField.requestFocus();
  }

  /**
   * Orders one SearchGetterPanel against another by search term text
   */
  public int compareTo(Object o) {
    // Casting a non-panel argument throws ClassCastException. The untrimmed texts are compared
    // case-sensitively, so "Zebra" sorts before "apple" and a leading space sorts before any
    // letter.
    SearchGetterPanel s = (SearchGetterPanel) o;
    return searchTermTextField.getText().compareTo(s.searchTermTextField.getText());
  }


}
