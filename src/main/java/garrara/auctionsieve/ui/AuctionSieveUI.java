package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.itemdb.WatchListNotifier;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The main window: a tab for every open sieve, under the menus.
 */
public class AuctionSieveUI extends JFrame {

    public AuctionSieveMenu auctionSieveMenu;

    private JTabbedPane tabbedPane;

    /**
     * The options singleton is read once here; every setting below reads and writes through it.
     */
    private AuctionSieveOptions auctionSieveOptions = AuctionSieveOptions.instance;

    public void createIt() {
        setTitle("AuctionSieve " + AuctionSieve.VERSION);
        setIconImage(AuctionSieve.iconImage.getImage());

        tabbedPane = new JTabbedPane();
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        auctionSieveMenu = new AuctionSieveMenu(this);
        setJMenuBar(auctionSieveMenu);

        // Closing the window is the same as File -> Exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });

        // Only the width is checked for -1, meaning no bounds were saved; the other three values
        // are then used as they stand.
        if (auctionSieveOptions.windowWidth != -1) {
            setBounds(auctionSieveOptions.windowX, auctionSieveOptions.windowY,
                      auctionSieveOptions.windowWidth, auctionSieveOptions.windowHeight);
        } else {
            // setLocationRelativeTo(null) centres the 1000 by 700 window on the screen.
            setSize(1000, 700);
            setLocationRelativeTo(null);
        }

        if (auctionSieveOptions.refreshWatchlistOnStartup) {
            // The refresh runs on its own thread so the window does not wait for the network.
            new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                public void run() {
                    WatchList.instance.refresh();
                }
            }).start();
        }
        if (auctionSieveOptions.notifyUserBeforeItemEnd) {
            WatchListNotifier.instance.startWatching();
        }
    }

    /**
     * Opens a tab for the sieve, or selects its tab when it is open already. Callers off the
     * event thread (AuctionSieve's start, the Sieves menu) wait until the tab is there.
     */
    public void openSieve(final Sieve sieve) {
        runOnEventThread(new Runnable() {
            public void run() {
                // Tabs are matched by object identity, so a different Sieve object with the same
                // name gets a second tab.
                SievePanel sievePanel = getSievePanel(sieve);
                if (sievePanel != null) {
                    tabbedPane.setSelectedComponent(sievePanel);
                } else {
                    sievePanel = new SievePanel(sieve);
                    tabbedPane.addTab(sieve.name, sievePanel);
                    tabbedPane.setSelectedComponent(sievePanel);
                    // Only a newly opened tab is run automatically; selecting a tab that is
                    // already open does not start it again.
                    if (auctionSieveOptions.autoRunSieveOnOpen) {
                        sievePanel.sieveControlPanel.startRetrieving();
                    }
                }
                // Set in both branches, so selecting an open sieve also makes it the last used
                // one.
                auctionSieveOptions.lastSieveUsedName = sieve.name;
            }
        });
    }

    public void setSelectedSieve(final Sieve sieve) {
        runOnEventThread(new Runnable() {
            public void run() {
                SievePanel sievePanel = getSievePanel(sieve);
                if (sievePanel != null) {
                    tabbedPane.setSelectedComponent(sievePanel);
                }
            }
        });
    }

    public void runAllOpenSieves() {
        runOnEventThread(new Runnable() {
            public void run() {
                SievePanel[] sievePanels = getSievePanels();
                for (int i = 0; i < sievePanels.length; i++) {
                    sievePanels[i].sieveControlPanel.startRetrieving();
                }
            }
        });
    }

    public void updateTabTitle(SievePanel sievePanel, String title) {
        int index = tabbedPane.indexOfComponent(sievePanel);
        // A panel whose tab is already closed gives -1 and is skipped.
        if (index != -1) {
            tabbedPane.setTitleAt(index, title);
        }
    }

    /**
     * The tab shows the new name, with the auction count the results put after it, and so does
     * the Sieves menu.
     */
    public void sieveNameChanged(Sieve sieve) {
        SievePanel sievePanel = getSievePanel(sieve);
        if (sievePanel != null) {
            String title = sieve.name;
            if (sievePanel.auctionResults != null) {
                // For example "Cameras (42)"; before any results exist the title is just the name.
                title = title + " (" + sievePanel.auctionResults.getAllAuctionsSize() + ")";
            }
            updateTabTitle(sievePanel, title);
        }
        // The last used sieve follows its rename: its old name no longer finds a sieve.
        if (SieveList.getInstance().getSieve(auctionSieveOptions.lastSieveUsedName) == null) {
            auctionSieveOptions.lastSieveUsedName = sieve.name;
        }
        auctionSieveMenu.refreshSievesMenu();
    }

    /**
     * Nothing in the window shows the tags; the Sieves menu reads them when it is rebuilt, which
     * the caller does next.
     */
    public void sieveTagsChanged(Sieve sieve) {
    }

    /**
     * The sieve's files are already gone, so its tab is closed without saving it.
     */
    public void sieveDeleted(Sieve sieve) {
        SievePanel sievePanel = getSievePanel(sieve);
        if (sievePanel != null) {
            // Removed without calling close, which would save files that are already gone.
            tabbedPane.remove(sievePanel);
        }
        SieveList.getInstance().removeSieve(sieve);
        auctionSieveMenu.refreshSievesMenu();
    }

    /**
     * File -> Close Tab: the selected sieve is saved and its tab closed.
     */
    public void closeSelectedSieve() {
        SievePanel sievePanel = getSelectedSievePanel();
        if (sievePanel != null) {
            // Closed while still in the tabbed pane, then removed.
            sievePanel.close();
            tabbedPane.remove(sievePanel);
        }
    }

    public void updateResultsLocation() {
        SievePanel[] sievePanels = getSievePanels();
        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i].updateResultsLocation();
        }
    }

    public void weightColumnVisibilityChanged() {
        SievePanel[] sievePanels = getSievePanels();
        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i].wordListsPanel.catchWordsJTable.weightColumnVisibilityChanged();
        }
    }

    public void updateLookAndFeel() {
        SievePanel[] sievePanels = getSievePanels();
        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i].updateLookAndFeel();
        }
    }

    public void lnfChangedToMetal() {
        SievePanel[] sievePanels = getSievePanels();
        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i].lnfChangedToMetal();
        }
    }

    /**
     * A sieve made from now on starts with this sieve's divider places.
     */
    public void setDefaultSievePanelDividerLocations(Sieve sieve) {
        // The pairs are fixed: results manipulation width is the main/word divider, filter height
        // the left divider, Catch Words height the catch/trash divider, main results height the
        // main/single word divider.
        auctionSieveOptions.mainAndWordPaneDividerLocation = sieve.resultsManipulationPanelWidth;
        auctionSieveOptions.leftPaneDividerLocation = sieve.filterPanelHeight;
        auctionSieveOptions.catchAndTrashPaneDividerLocation = sieve.catchWordsPanelHeight;
        auctionSieveOptions.mainAndSingleWordPaneDividerLocation = sieve.mainResultsPanelHeight;
    }

    /**
     * The window's bounds, and the selected sieve's divider places as the defaults for new
     * sieves, go into the options (saved with them).
     */
    public void saveUIPositions() {
        Rectangle bounds = getBounds();
        auctionSieveOptions.windowX = bounds.x;
        auctionSieveOptions.windowY = bounds.y;
        auctionSieveOptions.windowWidth = bounds.width;
        auctionSieveOptions.windowHeight = bounds.height;

        SievePanel sievePanel = getSelectedSievePanel();
        // With no tab open the defaults for new sieves are left as they were.
        if (sievePanel != null) {
            setDefaultSievePanelDividerLocations(sievePanel.sieve);
        }
    }

    /**
     * File -> Exit and closing the window.
     */
    public void exit() {
        saveForExit();
        // Not reached if saveForExit throws, so the program stays open.
        System.exit(0);
    }

    /**
     * Everything the exit keeps: the open sieves in tab order, the selected one (also the last
     * used), each open sieve, the window's places, AuctionSieve's shutdown, then the options.
     * Runs on the event thread.
     */
    public void saveForExit() {
        SievePanel[] sievePanels = getSievePanels();
        ArrayList openSieveNames = new ArrayList();
        for (int i = 0; i < sievePanels.length; i++) {
            openSieveNames.add(sievePanels[i].sieve.name);
        }
        // Names in tab order; the next start reopens the sieves by these names.
        auctionSieveOptions.openSieveNames = openSieveNames;

        SievePanel selectedSievePanel = getSelectedSievePanel();
        if (selectedSievePanel != null) {
            auctionSieveOptions.openSieveSelected = selectedSievePanel.sieve.name;
            auctionSieveOptions.lastSieveUsedName = selectedSievePanel.sieve.name;
        } else {
            // With no tab open the last used sieve, from openSieve, opens at the next start.
            auctionSieveOptions.openSieveSelected = "";
        }

        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i].save();
        }
        // After the panels save, because SievePanel.save stores each sieve's divider places, so
        // the selected sieve's current places become the defaults.
        saveUIPositions();

        AuctionSieve.instance.shutdown();
        // Last, after every step above that writes into the options.
        auctionSieveOptions.save();
    }

    private SievePanel getSievePanel(Sieve sieve) {
        SievePanel[] sievePanels = getSievePanels();
        for (int i = 0; i < sievePanels.length; i++) {
            if (sievePanels[i].sieve == sieve) {
                return sievePanels[i];
            }
        }
        return null;
    }

    private SievePanel getSelectedSievePanel() {
        // null when no tab is open; every tab is a SievePanel, since openSieve is the only place
        // tabs are added.
        return (SievePanel)tabbedPane.getSelectedComponent();
    }

    /**
     * In tab order.
     */
    private SievePanel[] getSievePanels() {
        SievePanel[] sievePanels = new SievePanel[tabbedPane.getTabCount()];
        for (int i = 0; i < sievePanels.length; i++) {
            sievePanels[i] = (SievePanel)tabbedPane.getComponentAt(i);
        }
        return sievePanels;
    }

    /**
     * Runs at once on the event thread; from another thread it waits for the event thread to
     * run it.
     */
    private void runOnEventThread(Runnable runnable) {
        // Run directly on the event thread because invokeAndWait throws an Error when called from
        // it.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            // invokeAndWait wraps the runnable's own exception as the cause, so that cause is
            // shown; the caller goes on either way.
            AuctionSieve.showGenericExceptionMessage(e.getCause() == null ? e : e.getCause());
        }
    }
}
