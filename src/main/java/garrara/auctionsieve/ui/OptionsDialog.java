/*
 * Builds a six-tab options panel once and lets the user view and edit the shared
 * AuctionSieveOptions through a modal OK/Cancel dialog. The constructor calls the tab builders,
 * which create every control and store it in a field, so show can only run after construction.
 * Each call to show copies the current option values into those controls, syncs which controls are
 * enabled, and blocks in JOptionPane. On OK it writes the controls back, applies the settings that
 * take effect at once (tooltips, end-of-item notifier, weighting column, look and feel, window
 * refresh), then saves. On cancel it undoes the two settings that the Appearance tab changes live
 * while the dialog is open.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.itemdb.WatchListNotifier;
import garrara.ui.UIUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.Border;

/**
 * Holds one set of Swing controls that is reused for every showing, so a control that show does
 * not reload (such as the selected tab) keeps its state from the previous showing.
 */
public class OptionsDialog
{
  /**
   * Window title passed to JOptionPane.showOptionDialog each time the dialog opens.
   */
  static String title = "AuctionSieve Options";
  /**
   * Created in the constructor and passed as the message component of the option dialog on every
   * showing. Because of that, show can preselect a tab on it and a look and feel change has to
   * refresh it as well.
   */
  JTabbedPane mainPanel;

  /**
   * The shared options object. show reads it to fill the controls and writes it back only on OK,
   * except for positionResultsOnLeft, which the Appearance listener writes immediately.
   */
  private AuctionSieveOptions auctionSieveOptions   = AuctionSieveOptions.instance;

  private JCheckBox showBackgroundImageCheckBox;
  private JCheckBox showToolTipsCheckBox;
  private JCheckBox positionResultsOnLeftCheckBox;
  /**
   * Runs parallel to the look and feel combo box: entry i here is the one whose name is shown at
   * combo index i. show relies on this to turn the selected index back into a class name.
   */
  private LookAndFeelInfo lookAndFeels[];
  private JComboBox lookAndFeelComboBox;
  private JComboBox ebaySiteComboBox;

  private JCheckBox ignoreAlreadySeenCheckBox;
  private JCheckBox scrollToCatchWordOnAddCheckBox;
  private JCheckBox showWeightingCheckBox;

  private JCheckBox downloadAuctionImagesCheckBox;
  private JCheckBox autoRunSieveOnOpenCheckBox;
  private JCheckBox autoRunSievesOnStartCheckBox;
  private JCheckBox displayErrorWhenRetrievalsFailCheckBox;

  private JCheckBox refreshWatchlistOnStartupCheckBox;
  private JCheckBox downloadWatchlistAuctionImagesCheckBox;
  private JCheckBox notifyUserBeforeItemEndCheckBox;
  private JCheckBox watchClipboardCheckBox;
  private JCheckBox autoAddToWatchlistCheckBox;
  private JTextField minutesBeforeItemEndNotificationTextField;

  private JCheckBox dontUseFastViewAllCheckBox;
  private JCheckBox forceNewBrowserWindowOnViewCheckBox;

  private JPanel proxyTabPanel;
  private JCheckBox useProxyCheckBox;
  private JCheckBox useSocksProxyCheckBox;
  private JLabel proxyHostLabel;
  private JLabel proxyPortLabel;
  private JTextField proxyHostTextField;
  private JTextField proxyPortTextField;
  private JLabel usernameLabel;
  private JLabel passwordLabel;
  private JTextField usernameTextField;
  private JPasswordField passwordTextField;

  private JCheckBox autoUpdateCheckOnStartupCheckBox;
  private JCheckBox autoUpdateCheckForBetaCheckBox;

  /**
   * The order matters: showOptionDialog returns the index of the chosen button, so "Ok" at index 0
   * makes its result equal JOptionPane.OK_OPTION (0).
   */
  static Object optionNames[] = { "Ok", "Cancel" };

  /**
   * Builds all tabs, gives each a 10-pixel empty border and adds them to the tabbed pane. The tab
   * order here fixes the indices 0 to 5 that the mnemonics below refer to.
   */
  public OptionsDialog()
  {
    JPanel mainAppearancePanel = createAppearanceTab();
    JPanel sieveActionsPanel = createSieveActionsTab();
    JPanel updatePanel = createUpdatesTab();

    JPanel watchlistPanel = createWatchlistTab();
    JPanel browserPanel = createBrowserTab();
    // Kept in a field, unlike the other tab panels, because show(ui, true) selects it directly.
    proxyTabPanel = createProxyTab();

    // Add 10px margins to everything
    Border margins = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    mainAppearancePanel.setBorder(margins);
    sieveActionsPanel.setBorder(margins);
    updatePanel.setBorder(margins);
    watchlistPanel.setBorder(margins);
    browserPanel.setBorder(margins);
    proxyTabPanel.setBorder(margins);

    mainPanel = new JTabbedPane();
    mainPanel.addTab("Appearance", mainAppearancePanel);
    mainPanel.addTab("Sieve Actions", sieveActionsPanel);
    mainPanel.addTab("Watchlist", watchlistPanel);
    mainPanel.addTab("Browser", browserPanel);
    mainPanel.addTab("Proxy", proxyTabPanel);
    mainPanel.addTab("Updates", updatePanel);

    try
    {
      mainPanel.setMnemonicAt(0, KeyEvent.VK_A); // Appearance
      mainPanel.setMnemonicAt(1, KeyEvent.VK_S); // Sieve Actions
      mainPanel.setMnemonicAt(2, KeyEvent.VK_W); // Watchlist
      mainPanel.setMnemonicAt(3, KeyEvent.VK_B); // Browser
      mainPanel.setMnemonicAt(4, KeyEvent.VK_P); // Proxy
      mainPanel.setMnemonicAt(5, KeyEvent.VK_U); // Updates
    } 
    catch (Throwable t)
    {
      // Mnemonics are optional; ignore any failure
    }
  }

  /**
   * Stacks two check boxes, the results-side check box and the two combo rows in one left-aligned
   * column. The results-side and help-popup check boxes act immediately when clicked, so the user
   * sees the effect before pressing OK.
   */
  private JPanel createAppearanceTab()
  {
    showBackgroundImageCheckBox = new JCheckBox("Show background image");
    showBackgroundImageCheckBox.setMnemonic(KeyEvent.VK_G);

    showToolTipsCheckBox = new JCheckBox("Show help popups");
    showToolTipsCheckBox.setMnemonic(KeyEvent.VK_H);
    // Index 5 of "Show help popups" is the 'h' of "help", so the underline sits under the letter
    // that matches VK_H rather than under the first 'H' found.
    UIUtils.setDisplayedMnemonicIndex(showToolTipsCheckBox, 5);
    showToolTipsCheckBox.setToolTipText("Turn off to get rid of these!");
    // Turns tooltips on or off globally as soon as the box is clicked. On cancel, show sets the
    // tooltip manager back from the stored option, which undoes this preview.
    showToolTipsCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          ToolTipManager.sharedInstance().setEnabled(showToolTipsCheckBox.isSelected());
        }
      });

    positionResultsOnLeftCheckBox = new JCheckBox("Results on left, filters on right");
    positionResultsOnLeftCheckBox.setMnemonic(KeyEvent.VK_R);
    positionResultsOnLeftCheckBox.setToolTipText("Flips the location of the results panel");
    // Writes the option and moves the results panel right away as a live preview. On cancel, show
    // puts back the value it saved before the dialog opened.
    positionResultsOnLeftCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          auctionSieveOptions.positionResultsOnLeft = positionResultsOnLeftCheckBox.isSelected();
          AuctionSieve.ui.updateResultsLocation();
        }
      });

    // The combo box shows only the names; the matching LookAndFeelInfo entries stay in the
    // lookAndFeels field at the same indices.
    lookAndFeels = UIManager.getInstalledLookAndFeels();
    String lookAndFeelNames[] = new String[lookAndFeels.length];
    for (int i = 0; i < lookAndFeelNames.length; i++)
    {
      lookAndFeelNames[i] = lookAndFeels[i].getName();
    }
    lookAndFeelComboBox = new JComboBox(lookAndFeelNames);
    JLabel lookAndFeelComboBoxLabel = new JLabel("Look and Feel: ");
    lookAndFeelComboBoxLabel.setDisplayedMnemonic(KeyEvent.VK_L);
    lookAndFeelComboBoxLabel.setLabelFor(lookAndFeelComboBox);
    JPanel lookAndFeelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lookAndFeelPanel.add(lookAndFeelComboBoxLabel);
    lookAndFeelPanel.add(lookAndFeelComboBox);
    lookAndFeelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // The entries are the EbaySite.VALUES objects themselves, so show selects by object and reads
    // the chosen item back with a cast to EbaySite.
    ebaySiteComboBox = new JComboBox(EbaySite.VALUES);
    ebaySiteComboBox.setToolTipText("Choose the ebay site you'd like to appear by default in dropdowns");
    JLabel ebaySiteComboBoxLabel = new JLabel("Default eBay site : ");
    ebaySiteComboBoxLabel.setDisplayedMnemonic(KeyEvent.VK_E);
    ebaySiteComboBoxLabel.setLabelFor(ebaySiteComboBox);
    // Index 8 of "Default eBay site : " is the 'e' of "eBay", which matches VK_E. Any failure here
    // is ignored because the label works without the underline.
    try
    {
      ebaySiteComboBoxLabel.setDisplayedMnemonicIndex(8);
    } 
    catch (Throwable t)
    {
      // Mnemonics are optional; ignore any failure
    }
    JPanel ebaySitePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ebaySitePanel.add(ebaySiteComboBoxLabel);
    ebaySitePanel.add(ebaySiteComboBox);
    ebaySitePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // gridx 0 with gridy RELATIVE puts each added component on the next row of a single column,
    // and the NORTHWEST anchor keeps each row against the left edge.
    JPanel appearancePanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    appearancePanel.add(showBackgroundImageCheckBox, c);
    appearancePanel.add(showToolTipsCheckBox, c);
    appearancePanel.add(positionResultsOnLeftCheckBox, c);
    appearancePanel.add(lookAndFeelPanel, c);
    appearancePanel.add(ebaySitePanel, c);
    // The GridBag panel is wrapped in a left-aligned FlowLayout with no gaps. This keeps the grid
    // at its preferred size in the top-left corner instead of letting the tab layout place it.
    JPanel appearancePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    appearancePanel2.add(appearancePanel);
    return appearancePanel2;
  }

  /**
   * Stacks the sieve-behaviour check boxes vertically. None of them has a listener; show reads
   * their values only when OK is pressed.
   */
  private JPanel createSieveActionsTab()
  {
    downloadAuctionImagesCheckBox = new JCheckBox("Download auction images");
    downloadAuctionImagesCheckBox.setMnemonic(KeyEvent.VK_D);
    downloadAuctionImagesCheckBox.setToolTipText("Turn off to keep the results more compact or save bandwidth");

    autoRunSieveOnOpenCheckBox = new JCheckBox("Automatically Get Auctions! when opening a sieve");
    autoRunSieveOnOpenCheckBox.setMnemonic(KeyEvent.VK_G);
    autoRunSieveOnOpenCheckBox.setToolTipText("Turn off to always start manually");

    autoRunSievesOnStartCheckBox = new JCheckBox("Automatically Get Auctions! when starting AuctionSieve");
    autoRunSievesOnStartCheckBox.setMnemonic(KeyEvent.VK_T);
    autoRunSievesOnStartCheckBox.setToolTipText("Turn on to make AuctionSieve start getting auctions as soon as possible on startup");

    ignoreAlreadySeenCheckBox = new JCheckBox("Turn on 'Ignore auctions already seen filter' by default for new Sieves");
    ignoreAlreadySeenCheckBox.setMnemonic(KeyEvent.VK_I);
    ignoreAlreadySeenCheckBox.setToolTipText("When you get auctions, those you've gotten before will be removed from the results");

    scrollToCatchWordOnAddCheckBox = new JCheckBox("After adding a Catch Word, scroll to it in the main results");
    scrollToCatchWordOnAddCheckBox.setMnemonic(KeyEvent.VK_R);
    // Index 29 of the label is the 'r' in "scroll", which matches VK_R.
    UIUtils.setDisplayedMnemonicIndex(scrollToCatchWordOnAddCheckBox, 29);
    scrollToCatchWordOnAddCheckBox.setToolTipText("Turn this off so you can stay where you are in the results");

    displayErrorWhenRetrievalsFailCheckBox = new JCheckBox("Display error when retrieval fails");
    displayErrorWhenRetrievalsFailCheckBox.setMnemonic(KeyEvent.VK_E);
    displayErrorWhenRetrievalsFailCheckBox.setToolTipText("Turn off so AuctionSieve keeps going with further searches even if errors happen");

    showWeightingCheckBox = new JCheckBox("Show Catch Word weighting");
    showWeightingCheckBox.setMnemonic(KeyEvent.VK_C);
    showWeightingCheckBox.setToolTipText("This is a powerful option! See the 'Help->Catch Word weighting Help' menu");

    JPanel sieveActionPanel = new JPanel();
    sieveActionPanel.setLayout(new BoxLayout(sieveActionPanel, BoxLayout.Y_AXIS));
    sieveActionPanel.add(ignoreAlreadySeenCheckBox);
    sieveActionPanel.add(scrollToCatchWordOnAddCheckBox);
    sieveActionPanel.add(downloadAuctionImagesCheckBox);
    sieveActionPanel.add(autoRunSieveOnOpenCheckBox);
    sieveActionPanel.add(autoRunSievesOnStartCheckBox);
    sieveActionPanel.add(showWeightingCheckBox);
    sieveActionPanel.add(displayErrorWhenRetrievalsFailCheckBox);
    return sieveActionPanel;
  }

  /**
   * Creates the two update check boxes. The beta box is enabled only while the startup check is
   * selected, and updateAutoUpdate keeps it that way.
   */
  private JPanel createUpdatesTab()
  {
    autoUpdateCheckOnStartupCheckBox = new JCheckBox("Automatically check for AuctionSieve updates on startup");
    autoUpdateCheckOnStartupCheckBox.setMnemonic(KeyEvent.VK_C);
    // Index 14 is the 'c' of "check", which matches VK_C.
    UIUtils.setDisplayedMnemonicIndex(autoUpdateCheckOnStartupCheckBox, 14);
    autoUpdateCheckOnStartupCheckBox.setToolTipText("Recommended in case ebay changes page formats");
    autoUpdateCheckOnStartupCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          updateAutoUpdate();
        }
      });

    autoUpdateCheckForBetaCheckBox = new JCheckBox("Check for beta updates on startup");
    autoUpdateCheckForBetaCheckBox.setMnemonic(KeyEvent.VK_T);
    autoUpdateCheckForBetaCheckBox.setToolTipText("Be on the cutting edge!");

    JPanel updatesPanel = new JPanel();
    updatesPanel.setLayout(new BoxLayout(updatesPanel, BoxLayout.Y_AXIS));
    updatesPanel.add(autoUpdateCheckOnStartupCheckBox);
    updatesPanel.add(autoUpdateCheckForBetaCheckBox);

    return updatesPanel;
  }

  /**
   * Enables the beta check box only when startup checking is on. A disabled box keeps its selected
   * state, and show still saves that state on OK.
   */
  private void updateAutoUpdate()
  {
    boolean selected = autoUpdateCheckOnStartupCheckBox.isSelected();
    autoUpdateCheckForBetaCheckBox.setEnabled(selected);
  }

  /**
   * Watchlist controls. The notify row combines a check box, a three-column minutes field and a
   * trailing label on one line; the minutes field is not tied to the check box's enabled state.
   */
  private JPanel createWatchlistTab()
  {
    refreshWatchlistOnStartupCheckBox = new JCheckBox("Refresh watchlist on startup");
    refreshWatchlistOnStartupCheckBox.setMnemonic(KeyEvent.VK_R);
    refreshWatchlistOnStartupCheckBox.setToolTipText("Ensures your watchlist has the latest details");

    downloadWatchlistAuctionImagesCheckBox = new JCheckBox("Download auction images for watchlist items");
    downloadWatchlistAuctionImagesCheckBox.setMnemonic(KeyEvent.VK_D);
    downloadWatchlistAuctionImagesCheckBox.setToolTipText("Turn off to keep the results more compact or save bandwidth");

    watchClipboardCheckBox = new JCheckBox("Watch clipboard for item numbers");
    watchClipboardCheckBox.setMnemonic(KeyEvent.VK_C);
    // Index 6 of "Watch clipboard..." is the 'c' of "clipboard", which matches VK_C.
    UIUtils.setDisplayedMnemonicIndex(watchClipboardCheckBox, 6);
    watchClipboardCheckBox.setToolTipText("Copy an ebay item url to your clipboard to add it to your watchlist!");
    // Clicking the clipboard box enables or disables the auto-add box below it.
    watchClipboardCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          updateAutoAddToWatchlist();
        }
      });

    autoAddToWatchlistCheckBox = new JCheckBox("Automatically add to the watchlist without asking me");
    autoAddToWatchlistCheckBox.setMnemonic(KeyEvent.VK_T);
    autoAddToWatchlistCheckBox.setToolTipText("Gets rid of the popup dialog that asks if you want to add to your watchlist");

    notifyUserBeforeItemEndCheckBox = new JCheckBox("Notify me ");
    notifyUserBeforeItemEndCheckBox.setMnemonic(KeyEvent.VK_N);
    notifyUserBeforeItemEndCheckBox.setToolTipText("Will beep and pop up a dialog");

    minutesBeforeItemEndNotificationTextField = new JTextField(3);

    JLabel minutesBeforeItemEndLabel = new JLabel(" minutes before items end");

    // A zero horizontal gap joins "Notify me ", the field and " minutes before items end" so they
    // read as one sentence; the spaces inside the labels provide the spacing.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    JPanel notifyMePanel = new JPanel(flowLayout);
    notifyMePanel.add(notifyUserBeforeItemEndCheckBox);
    notifyMePanel.add(minutesBeforeItemEndNotificationTextField);
    notifyMePanel.add(minutesBeforeItemEndLabel);
    notifyMePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel watchListPanel = new JPanel();
    watchListPanel.setLayout(new BoxLayout(watchListPanel, BoxLayout.Y_AXIS));
    watchListPanel.add(refreshWatchlistOnStartupCheckBox);
    watchListPanel.add(downloadWatchlistAuctionImagesCheckBox);
    watchListPanel.add(notifyMePanel);
    watchListPanel.add(watchClipboardCheckBox);
    watchListPanel.add(autoAddToWatchlistCheckBox);
    return watchListPanel;
  }

  /**
   * Auto-add is only meaningful while the clipboard is being watched, so it is enabled only then.
   * show calls this after loading values because a programmatic setSelected does not fire the
   * ActionListener.
   */
  private void updateAutoAddToWatchlist()
  {
    boolean selected = watchClipboardCheckBox.isSelected();
    autoAddToWatchlistCheckBox.setEnabled(selected);
  }

  /**
   * Browser options. Both check boxes store the inverse of their option: checked means
   * useFastViewAll and reuseBrowserWindowOnView are false.
   */
  private JPanel createBrowserTab()
  {
    dontUseFastViewAllCheckBox = new JCheckBox("Use alternative 'View All' browser loading");
    dontUseFastViewAllCheckBox.setMnemonic(KeyEvent.VK_V);
    // Index 17 is the 'V' of "View" inside the quotes, which matches VK_V.
    UIUtils.setDisplayedMnemonicIndex(dontUseFastViewAllCheckBox, 17);
    dontUseFastViewAllCheckBox.setToolTipText("Turn this on if View All isn't working. May be slower.");

    forceNewBrowserWindowOnViewCheckBox = new JCheckBox("Force creation of new browser window when clicking View                             ");
    forceNewBrowserWindowOnViewCheckBox.setMnemonic(KeyEvent.VK_F);
    forceNewBrowserWindowOnViewCheckBox.setToolTipText("May not always work - sensitive to browser settings");
    // ASUIUtils builds the link label shown next to the Linux hint text in the row below the two
    // check boxes.
    JLabel linuxMessage = ASUIUtils.createLinkJLabel("http://www.products.example/faq/#linux_view_links");
    JPanel tipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    tipPanel.add(new JLabel("Linux users read this : "));
    tipPanel.add(linuxMessage);
    tipPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel browserPanel = new JPanel();
    browserPanel.setLayout(new BoxLayout(browserPanel, BoxLayout.Y_AXIS));
    browserPanel.add(forceNewBrowserWindowOnViewCheckBox);
    browserPanel.add(dontUseFastViewAllCheckBox);
    browserPanel.add(tipPanel);

    return browserPanel;
  }

  /**
   * Proxy settings. The "Use proxy" box drives the enabled state of every other control on this
   * tab through updateProxyFieldsEnabled.
   */
  private JPanel createProxyTab()
  {
    useProxyCheckBox = new JCheckBox("Use proxy");
    useProxyCheckBox.setMnemonic(KeyEvent.VK_Y);
    useProxyCheckBox.setToolTipText("Turn on if you're behind a firewall");
    useProxyCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          updateProxyFieldsEnabled();
        }
      });

    useSocksProxyCheckBox = new JCheckBox("Use socks protocol");
    useSocksProxyCheckBox.setMnemonic(KeyEvent.VK_T);

    proxyHostTextField = new JTextField("", 16);
    proxyHostLabel = new JLabel("Proxy host : ");
    proxyHostLabel.setDisplayedMnemonic(KeyEvent.VK_H);
    proxyHostLabel.setLabelFor(proxyHostTextField);
    JPanel proxyHostPanel = createLinePanel(proxyHostLabel, proxyHostTextField);

    proxyPortTextField = new JTextField("", 8);
    proxyPortLabel = new JLabel("Proxy port : ");
    proxyPortLabel.setDisplayedMnemonic(KeyEvent.VK_R);
    // Index 8 of "Proxy port : " is the 'r' in "port", which matches VK_R; the 'r' in "Proxy"
    // would otherwise be underlined first.
    try
    {
      proxyPortLabel.setDisplayedMnemonicIndex(8);
    } 
    catch (Throwable t)
    {
      // Mnemonics are optional; ignore any failure
    }
    proxyPortLabel.setLabelFor(proxyPortTextField);
    JPanel proxyPortPanel = createLinePanel(proxyPortLabel, proxyPortTextField);

    usernameTextField = new JTextField("", 8);
    usernameLabel = new JLabel("Username : ");
    usernameLabel.setDisplayedMnemonic(KeyEvent.VK_U);
    usernameLabel.setLabelFor(usernameTextField);
    JPanel usernamePanel = createLinePanel(usernameLabel, usernameTextField);

    // A JPasswordField masks the characters typed; show still stores its contents as a String in
    // the options through getText.
    passwordTextField = new JPasswordField("", 8);
    passwordLabel = new JLabel("Password : ");
    passwordLabel.setDisplayedMnemonic(KeyEvent.VK_O);
    passwordLabel.setLabelFor(passwordTextField);
    JPanel passwordPanel = createLinePanel(passwordLabel, passwordTextField);

    JPanel proxyPanel = new JPanel();
    proxyPanel.setLayout(new BoxLayout(proxyPanel, BoxLayout.Y_AXIS));
    proxyPanel.add(useProxyCheckBox);
    proxyPanel.add(useSocksProxyCheckBox);
    proxyPanel.add(proxyHostPanel);
    proxyPanel.add(proxyPortPanel);
    proxyPanel.add(usernamePanel);
    proxyPanel.add(passwordPanel);

    return proxyPanel;
  }

  /**
   * Puts a label and its field on one left-flowing row, left-aligned so the row lines up with the
   * check boxes in the vertical BoxLayout.
   */
  private JPanel createLinePanel(JLabel label, JTextField field)
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(label);
    panel.add(field);
    return panel;
  }

  /**
   * Opens the dialog on whichever tab was last selected.
   */
  public void show(AuctionSieveUI ui)
  {
    show(ui, false);
  }

  /**
   * Opens the dialog with the Proxy tab preselected, using the global UI as the parent.
   */
  public void showProxy()
  {
    show(AuctionSieve.ui, true);
  }

  /**
   * Reloads every control from the options, syncs the enabled states, shows the modal dialog and
   * then either applies and saves the changes or rolls back the live previews. The previous values
   * of background image, weighting, results side and look and feel index are captured first so the
   * code can tell afterwards which of them changed.
   */
  public void show(AuctionSieveUI ui, boolean showProxy)
  {
    // Saves the window layout through the global UI before anything else; this is the same object
    // that the live results-side preview moves.
    AuctionSieve.ui.saveUIPositions();

    ignoreAlreadySeenCheckBox.setSelected(auctionSieveOptions.ignoreAlreadySeen);
    scrollToCatchWordOnAddCheckBox.setSelected(auctionSieveOptions.scrollToCatchWordOnAdd);

    // Remember the initial state of these items so changes can be detected
    boolean previousShowWeighting = auctionSieveOptions.showWeighting;
    showWeightingCheckBox.setSelected(previousShowWeighting);

    boolean previousShowBackgroundImage = auctionSieveOptions.showBackgroundImage;
    showBackgroundImageCheckBox.setSelected(previousShowBackgroundImage);

    dontUseFastViewAllCheckBox.setSelected(!auctionSieveOptions.useFastViewAll);
    forceNewBrowserWindowOnViewCheckBox.setSelected(!auctionSieveOptions.reuseBrowserWindowOnView);

    showToolTipsCheckBox.setSelected(auctionSieveOptions.showToolTips);

    boolean previousPositionResultsOnLeft = auctionSieveOptions.positionResultsOnLeft;
    positionResultsOnLeftCheckBox.setSelected(previousPositionResultsOnLeft);

    downloadAuctionImagesCheckBox.setSelected(auctionSieveOptions.downloadAuctionImages);
    autoRunSieveOnOpenCheckBox.setSelected(auctionSieveOptions.autoRunSieveOnOpen);
    autoRunSievesOnStartCheckBox.setSelected(auctionSieveOptions.autoRunSievesOnStart);

    autoUpdateCheckOnStartupCheckBox.setSelected(auctionSieveOptions.autoUpdateCheckOnStartup);
    autoUpdateCheckForBetaCheckBox.setSelected(auctionSieveOptions.autoUpdateCheckForBeta);
    // The three enable-sync helpers are called by hand here because setSelected does not fire the
    // ActionListeners that normally call them.
    updateAutoUpdate();

    refreshWatchlistOnStartupCheckBox.setSelected(auctionSieveOptions.refreshWatchlistOnStartup);
    downloadWatchlistAuctionImagesCheckBox.setSelected(auctionSieveOptions.downloadWatchlistAuctionImages);
    watchClipboardCheckBox.setSelected(auctionSieveOptions.watchClipboard);
    autoAddToWatchlistCheckBox.setSelected(auctionSieveOptions.autoAddToWatchlist);
    displayErrorWhenRetrievalsFailCheckBox.setSelected(auctionSieveOptions.displayErrorWhenRetrievalsFail);
    notifyUserBeforeItemEndCheckBox.setSelected(auctionSieveOptions.notifyUserBeforeItemEnd);
    minutesBeforeItemEndNotificationTextField.setText(Integer.toString(auctionSieveOptions.minutesBeforeItemEndNotification));
    updateAutoAddToWatchlist();
    // Selects the stored look and feel by name. If the name is null or not among the installed
    // names, the combo keeps its earlier selection.
    setSelectionOnLookAndFeelComboBox();

    // Captured after the stored selection is applied, so OK treats the look and feel as changed
    // only when the user picks a different entry in this showing.
    int previousLookAndFeelIndex = lookAndFeelComboBox.getSelectedIndex();

    // Selects the matching EbaySite entry; if the default is not one of the VALUES entries, the
    // earlier selection stays.
    ebaySiteComboBox.setSelectedItem(auctionSieveOptions.getDefaultEbaySite());

    useProxyCheckBox.setSelected(auctionSieveOptions.useProxy);
    useSocksProxyCheckBox.setSelected(auctionSieveOptions.useSocksProxy);

    proxyHostTextField.setText(auctionSieveOptions.proxyHost);
    proxyPortTextField.setText(auctionSieveOptions.proxyPort);
    usernameTextField.setText(auctionSieveOptions.username);
    passwordTextField.setText(auctionSieveOptions.password);

    updateProxyFieldsEnabled();

    if (showProxy)
    {
      // Selects the Proxy tab on the reused pane; without this the pane opens on whichever tab was
      // last viewed.
      mainPanel.setSelectedComponent(proxyTabPanel);
    }

    // Blocks until the dialog closes. It returns the index of the button pressed, or CLOSED_OPTION
    // (-1) if the window is closed, which falls into the cancel branch below.
    int answer = JOptionPane.showOptionDialog(ui, mainPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);

    if (answer == JOptionPane.OK_OPTION)
    {
      // Set only when the background image or the look and feel changes; it decides whether the
      // main window is refreshed at the end.
      boolean hasChanged = false;

      // Changes that can take effect even while the program is running
      auctionSieveOptions.ignoreAlreadySeen = ignoreAlreadySeenCheckBox.isSelected();
      auctionSieveOptions.scrollToCatchWordOnAdd = scrollToCatchWordOnAddCheckBox.isSelected();
      auctionSieveOptions.showBackgroundImage = showBackgroundImageCheckBox.isSelected();
      auctionSieveOptions.useFastViewAll = !dontUseFastViewAllCheckBox.isSelected();
      auctionSieveOptions.reuseBrowserWindowOnView = !forceNewBrowserWindowOnViewCheckBox.isSelected();
      auctionSieveOptions.downloadAuctionImages = downloadAuctionImagesCheckBox.isSelected();
      auctionSieveOptions.autoRunSieveOnOpen = autoRunSieveOnOpenCheckBox.isSelected();
      auctionSieveOptions.autoRunSievesOnStart = autoRunSievesOnStartCheckBox.isSelected();
      auctionSieveOptions.autoUpdateCheckOnStartup = autoUpdateCheckOnStartupCheckBox.isSelected();
      auctionSieveOptions.autoUpdateCheckForBeta = autoUpdateCheckForBetaCheckBox.isSelected();

      auctionSieveOptions.refreshWatchlistOnStartup = refreshWatchlistOnStartupCheckBox.isSelected();
      auctionSieveOptions.downloadWatchlistAuctionImages = downloadWatchlistAuctionImagesCheckBox.isSelected();
      auctionSieveOptions.watchClipboard = watchClipboardCheckBox.isSelected();
      auctionSieveOptions.autoAddToWatchlist = autoAddToWatchlistCheckBox.isSelected();
      auctionSieveOptions.displayErrorWhenRetrievalsFail = displayErrorWhenRetrievalsFailCheckBox.isSelected();
      auctionSieveOptions.notifyUserBeforeItemEnd = notifyUserBeforeItemEndCheckBox.isSelected();
      // A non-numeric entry such as "ten" throws NumberFormatException and keeps the stored
      // minutes. Any integer is accepted, including 0 or negative values.
      try
      {
        auctionSieveOptions.minutesBeforeItemEndNotification = Integer.parseInt(minutesBeforeItemEndNotificationTextField.getText());
      } 
      catch (NumberFormatException e)
      {
        // Keep the previous value when the text isn't a number
      }

      // Starts or stops the end-of-item notifier from the value just stored, so the option takes
      // effect without a restart.
      if (auctionSieveOptions.notifyUserBeforeItemEnd)
      {
        WatchListNotifier.instance.startWatching();
      } 
      else
      {
        WatchListNotifier.instance.stopWatching();
      }

      auctionSieveOptions.showToolTips = showToolTipsCheckBox.isSelected();

      auctionSieveOptions.positionResultsOnLeft = positionResultsOnLeftCheckBox.isSelected();

      auctionSieveOptions.useProxy = useProxyCheckBox.isSelected();
      auctionSieveOptions.useSocksProxy = useSocksProxyCheckBox.isSelected();

      EbaySite ebaySite = (EbaySite) ebaySiteComboBox.getSelectedItem();
      auctionSieveOptions.setDefaultEbaySite(ebaySite);

      // Strip a leading "http://" from the proxy host
      String proxyHost = proxyHostTextField.getText();
      String httpPrefix = "http://";
      if (proxyHost.startsWith(httpPrefix))
      {
        proxyHost = proxyHost.substring(httpPrefix.length());
        proxyHostTextField.setText(proxyHost);
      }
      auctionSieveOptions.proxyHost = proxyHost;

      auctionSieveOptions.proxyPort = proxyPortTextField.getText();
      auctionSieveOptions.username = usernameTextField.getText();
      auctionSieveOptions.password = passwordTextField.getText();

      // Re-applies the tooltip setting from the stored value, matching whatever the live checkbox
      // preview last set.
      ToolTipManager.sharedInstance().setEnabled(auctionSieveOptions.showToolTips);

      // Changes that require the main window to be refreshed
      if (auctionSieveOptions.showBackgroundImage != previousShowBackgroundImage)
      {
        hasChanged = true;
      }

      auctionSieveOptions.showWeighting = showWeightingCheckBox.isSelected();
      if (auctionSieveOptions.showWeighting != previousShowWeighting)
      {
        // Only the weighting column is told about a weighting change; it does not set hasChanged,
        // so it does not trigger the full window refresh below.
        ui.weightColumnVisibilityChanged();
      }

      int selectedLookAndFeelIndex = lookAndFeelComboBox.getSelectedIndex();
      boolean lookAndFeelChanged = selectedLookAndFeelIndex != previousLookAndFeelIndex;
      if (lookAndFeelChanged)
      {
        try
        {
          // The combo index selects the matching LookAndFeelInfo because lookAndFeels and the
          // combo names share indices. The stored name is updated only if setLookAndFeel succeeds.
          LookAndFeelInfo selectedLookAndFeel = lookAndFeels[selectedLookAndFeelIndex];
          UIManager.setLookAndFeel(selectedLookAndFeel.getClassName());
          SwingUtilities.updateComponentTreeUI(ui);
          // The dialog's panel is reused, so it follows the new look and feel too.
          SwingUtilities.updateComponentTreeUI(mainPanel);
          auctionSieveOptions.lookAndFeel = selectedLookAndFeel.getName();
          hasChanged = true;
        } 
        catch (Exception evt)
        {
          // If the look and feel cannot be set, the error is shown, hasChanged is not set for this
          // reason and the stored look and feel name stays the same.
          AuctionSieve.showGenericExceptionMessage(evt);
        }
      }
      if (hasChanged)
      {
        ui.updateLookAndFeel();

        ui.invalidate();
        ui.validate();

        // The stored name is the LookAndFeelInfo display name, so this matches only when the
        // chosen entry is named exactly "Metal".
        if (lookAndFeelChanged && auctionSieveOptions.lookAndFeel.equals("Metal"))
        {
          ui.lnfChangedToMetal();
        }
        ui.repaint();
      }
      // Saving happens on every OK, whether or not anything changed. The clipboard watcher then
      // rechecks its state, after the new watchClipboard value has been stored.
      auctionSieveOptions.save();
      ClipboardWatcher.getInstance().checkState();
    } 
    else
    {
      // restore the results position and the help popups previewed while the dialog was open
      auctionSieveOptions.positionResultsOnLeft = previousPositionResultsOnLeft;
      AuctionSieve.ui.updateResultsLocation();
      ToolTipManager.sharedInstance().setEnabled(auctionSieveOptions.showToolTips);
    }
  }

  /**
   * Enables or disables the SOCKS box and the host, port, username and password labels and fields
   * together with the "Use proxy" box. Their values are kept and saved either way.
   */
  private void updateProxyFieldsEnabled()
  {
    boolean enabled = useProxyCheckBox.isSelected();
    useSocksProxyCheckBox.setEnabled(enabled);
    proxyHostLabel.setEnabled(enabled);
    proxyPortLabel.setEnabled(enabled);
    proxyHostTextField.setEnabled(enabled);
    proxyPortTextField.setEnabled(enabled);

    usernameLabel.setEnabled(enabled);
    passwordLabel.setEnabled(enabled);
    usernameTextField.setEnabled(enabled);
    passwordTextField.setEnabled(enabled);
  }

  /**
   * setSelectedItem on a non-editable combo box selects an item only if it equals one of the
   * entries, so an unknown stored name leaves the current selection as it is.
   */
  private void setSelectionOnLookAndFeelComboBox()
  {
    String lookAndFeelName = auctionSieveOptions.lookAndFeel;
    if (lookAndFeelName != null)
    {
      lookAndFeelComboBox.setSelectedItem(lookAndFeelName);
    }
  }

}
