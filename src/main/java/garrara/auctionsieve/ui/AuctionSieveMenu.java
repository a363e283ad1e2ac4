/*
 * Builds the main window's menu bar and sends each item on to the window, a dialog or a background
 * thread. Items that open, close or exit call AuctionSieveUI, which does the work. The Sieves menu
 * is the only part rebuilt after creation, through refreshSievesMenu. The window calls it when a
 * sieve is renamed or deleted, and New Sieve calls it before opening the new sieve. One
 * OptionsDialog serves both Options... and Proxy..., and the update check runs on its own thread
 * in AuctionSieve's thread group.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.ItemDBWindow;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.dialog.FirstTimeNewSieveDialog;
import garrara.auctionsieve.sieve.dialog.SelectSieveDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The main window's menus: File, Sieves (grouped by menu tags), Watchlist and Help.
 */
public class AuctionSieveMenu extends JMenuBar {

    /**
     * Both the target of the sieve and exit items and the parent of the Options and weighting help
     * dialogs.
     */
    private AuctionSieveUI ui;
    private OptionsDialog optionsDialog;
    private JMenu sievesMenu;

    /**
     * The tags of the Sieves menu as last built; the New Sieve dialog takes its most common tag.
     */
    public MenuTags menuTags;

    /**
     * Shown by Help -> Catch Word weighting Help; each \n\n pair becomes a blank line between
     * paragraphs in the wrapped text area.
     */
    private static final String weightingHelp =
        "Catch Word weighting decides which Catch Word an auction goes under when its title holds "
        + "more than one of them.\n\n"
        + "Turn on \"Show Catch Word weighting\" in File -> Options... (Sieve Actions) and the Catch "
        + "Word list gets a weight column. A new Catch Word has the normal weight \"+\"; click the "
        + "weight to choose from \"off\" through \"----\" ... \"-\" and \"+\" ... \"++++++\".\n\n"
        + "An auction goes under the Catch Word in its title with the highest weight. When two have "
        + "the same weight, the one higher up the list wins. A Catch Word weighted \"off\" never "
        + "takes an auction; a low weight takes only the auctions no higher Catch Word claims.\n\n"
        + "For example, with \"lens\" at \"+\" and \"broken\" at \"+++\", \"broken lens cap\" goes "
        + "under \"broken\" wherever the two are in the list.";

    public AuctionSieveMenu(AuctionSieveUI ui) {
        this.ui = ui;
        // Built once and kept: each showing reloads its boxes from the options.
        optionsDialog = new OptionsDialog();
        add(createFileMenu());

        // Kept in a field so refreshSievesMenu can refill it in place without moving it in the
        // bar.
        sievesMenu = new JMenu("Sieves");
        sievesMenu.setMnemonic(KeyEvent.VK_S);
        add(sievesMenu);
        // Filled at once, so menuTags is set from the start.
        refreshSievesMenu();

        add(createWatchlistMenu());
        add(createHelpMenu());
    }

    /**
     * Built again from every sieve's current name and tags.
     */
    public void refreshSievesMenu() {
        // Emptied first, or each rebuild would add the items again after the old ones. A new
        // MenuTags is made each time, so menuTags always matches the menu just built.
        sievesMenu.removeAll();
        menuTags = new MenuTags();
        menuTags.createMenu(sievesMenu);
    }

    private JMenu createFileMenu() {
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        menu.add(createItem("New Sieve...", KeyEvent.VK_N, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Null when the dialog is cancelled. The menu is rebuilt before the tab opens so
                // that it lists the new sieve.
                Sieve sieve = new FirstTimeNewSieveDialog(false).showAndGetNewSieve();
                if (sieve != null) {
                    refreshSievesMenu();
                    ui.openSieve(sieve);
                }
            }
        }));
        menu.add(createItem("Open Sieve...", KeyEvent.VK_O, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Sieve sieve = new SelectSieveDialog().showAndGetSieve();
                if (sieve != null) {
                    ui.openSieve(sieve);
                }
            }
        }));
        menu.add(createItem("Close Tab", KeyEvent.VK_C, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Does nothing when no tab is open, since closeSelectedSieve checks for a selected
                // panel.
                ui.closeSelectedSieve();
            }
        }));
        menu.addSeparator();
        menu.add(createItem("Options...", KeyEvent.VK_P, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionsDialog.show(ui);
            }
        }));
        menu.add(createItem("Proxy...", KeyEvent.VK_R, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionsDialog.show(ui, true);
            }
        }));
        menu.addSeparator();
        menu.add(createItem("Exit", KeyEvent.VK_X, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Saves the open sieves, window places and options, then ends the program with
                // System.exit(0), as closing the window does.
                ui.exit();
            }
        }));
        return menu;
    }

    private JMenu createWatchlistMenu() {
        JMenu menu = new JMenu("Watchlist");
        menu.setMnemonic(KeyEvent.VK_W);
        // Mnemonics work per menu, so W here and on the Watchlist menu itself, or P in both File
        // and Watchlist, do not clash.
        menu.add(createItem("Watchlist...", KeyEvent.VK_W, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ItemDBWindow.showWatchList();
            }
        }));
        menu.add(createItem("Price History...", KeyEvent.VK_P, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ItemDBWindow.showPriceHistory();
            }
        }));
        return menu;
    }

    private JMenu createHelpMenu() {
        JMenu menu = new JMenu("Help");
        menu.setMnemonic(KeyEvent.VK_H);
        menu.add(createItem("Tip of the day...", KeyEvent.VK_T, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TipOfTheDayDialog().show();
            }
        }));
        menu.add(createItem("Catch Word weighting Help", KeyEvent.VK_W, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // 14 rows by 50 columns sets the preferred size, and the scroll pane takes any
                // text beyond it. Word wrap breaks lines only between words.
                JTextArea textArea = new JTextArea(weightingHelp, 14, 50);
                textArea.setLineWrap(true);
                textArea.setWrapStyleWord(true);
                textArea.setEditable(false);
                // PLAIN_MESSAGE shows no icon beside the text.
                JOptionPane.showMessageDialog(ui, new JScrollPane(textArea),
                        "Catch Word weighting Help", JOptionPane.PLAIN_MESSAGE);
            }
        }));
        menu.addSeparator();
        menu.add(createItem("Check for updates...", KeyEvent.VK_U, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // checkForUpdates waits for the download thread, so it must not hold up the
                // event thread.
                new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                    public void run() {
                        // The beta option is read at each click, so a change made in Options
                        // applies to the next check.
                        new UpdateHandler(ui, AuctionSieveOptions.instance.autoUpdateCheckForBeta)
                            .checkForUpdates(true);
                    }
                }).start();
            }
        }));
        menu.add(createItem("Send feedback...", KeyEvent.VK_F, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // true marks the dialog as asked for by the user, which gives it Send and Cancel
                // buttons.
                new FeedbackDialog(true).show();
            }
        }));
        return menu;
    }

    /**
     * Every item is built the same way: the mnemonic letter is underlined and picks the item while
     * its menu is open.
     */
    private JMenuItem createItem(String text, int mnemonic, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.setMnemonic(mnemonic);
        item.addActionListener(listener);
        return item;
    }
}
