/*
 * These tests drive AuctionSieve's start and exit through the real options file and sieve folder.
 * Each test begins with both wiped, and with options and three sieves written by cleanStart. A
 * test then stores the options it needs and calls start(), which drops the SieveList singleton so
 * the folder is read again, as it would be at a real start. Window changes run on the Swing event
 * thread through invokeAndWait. Results are checked by reading a new AuctionSieveOptions from the
 * file or by starting again, and closeWindow disposes whatever window is left.
 */
package garrara.auctionsieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * AuctionSieve's start and the main window's exit, through the program's own code. Needs a
 * display (Xvfb in CI): the main window is a JFrame.
 */
class AuctionSieveUITest {

    /**
     * Every test starts from the same disk state. listFiles gives null when the sieve folder does
     * not exist, which the loop's null check covers.
     */
    @BeforeEach
    void cleanStart() throws Exception {
        new File(AuctionSieveOptions.OPTIONS_FILE).delete();
        File[] files = new File(SieveList.SIEVE_FOLDER).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // The files are already deleted, so a SieveList kept from an earlier test would still hold
        // the sieves those files described.
        forgetSieveList();

        // Options as a user who has run AuctionSieve before would have them; no update check,
        // tip or feedback question to wait for.
        AuctionSieveOptions options = new AuctionSieveOptions();
        options.autoUpdateCheckOnStartup = false;
        options.showTipsOnStartup = false;
        options.save();

        // Lamps gets an empty category list and one search term and is saved explicitly. Chairs
        // and Clocks are only constructed, yet the tests look them up by name after start()
        // reloads the folder, so they rely on these constructions leaving them on disk.
        Sieve lamps = new Sieve("Lamps", new ArrayList());
        SearchGetter searchGetter = new SearchGetter();
        searchGetter.searchTerm = "lamp";
        lamps.searchGetters.add(searchGetter);
        lamps.save();
        new Sieve("Chairs", Category.getCategories("123"));
        new Sieve("Clocks", Category.getCategories("456"));
    }

    /**
     * A test that fails before start() leaves ui null, hence the check. The static is cleared only
     * after dispose has run on the event thread.
     */
    @AfterEach
    void closeWindow() throws Exception {
        if (AuctionSieve.ui != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    AuctionSieve.ui.dispose();
                }
            });
            AuctionSieve.ui = null;
        }
    }

    /** SieveList loads the sieve folder once; a restart loads it again. */
    private static void forgetSieveList() throws Exception {
        Field field = SieveList.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The first null is the receiver, as the field is static. The second is the value, so the
        // next getInstance has no list to reuse.
        field.set(null, null);
    }

    private static AuctionSieveOptions storeOpenSieves(List names, String selected) {
        AuctionSieveOptions options = new AuctionSieveOptions();
        // Arrays.asList gives a fixed-size list, so the names are copied into an ArrayList. The
        // options are saved at once so that start() reads them.
        options.openSieveNames = new ArrayList(names);
        options.openSieveSelected = selected;
        options.save();
        return options;
    }

    /** AuctionSieve's start as main runs it, on its own thread; the options come from the file. */
    private static AuctionSieveUI start() throws Exception {
        // The list is forgotten at every start, including a restart within one test, so each start
        // reads the folder as written so far. run() is called on the test thread, and the window
        // it makes is read back from the static AuctionSieve.ui.
        forgetSieveList();
        new AuctionSieve().run();
        return AuctionSieve.ui;
    }

    private static void onEventThread(Runnable runnable) throws Exception {
        // invokeAndWait returns only after the runnable has finished on the event thread, so the
        // asserts that follow see its effects. An exception thrown inside comes back wrapped in
        // InvocationTargetException and fails the test.
        SwingUtilities.invokeAndWait(runnable);
    }

    private static List tabTitles(AuctionSieveUI ui) {
        // This assumes the tabbed pane is the content pane's first component. Anything else there
        // ends in a ClassCastException.
        JTabbedPane tabbedPane = (JTabbedPane)ui.getContentPane().getComponent(0);
        List titles = new ArrayList();
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            titles.add(tabbedPane.getTitleAt(i));
        }
        return titles;
    }

    private static String selectedTitle(AuctionSieveUI ui) {
        JTabbedPane tabbedPane = (JTabbedPane)ui.getContentPane().getComponent(0);
        // With no tab selected, getSelectedIndex is -1 and getTitleAt throws.
        return tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
    }

    @Test
    void startRestoresOpenSievesAndSelectionAndExitStoresThem() throws Exception {
        // The stored order is Clocks, Gone, Lamps with Lamps selected. The expected tabs keep that
        // order minus Gone.
        storeOpenSieves(Arrays.asList(new String[] {"Clocks", "Gone", "Lamps"}), "Lamps");

        final AuctionSieveUI ui = start();

        // A stored name with no sieve is skipped.
        assertEquals(Arrays.asList(new String[] {"Clocks", "Lamps"}), tabTitles(ui));
        assertEquals("Lamps", selectedTitle(ui));

        // Chairs is opened as a third tab, Clocks is selected, and setBounds(30, 40, 900, 650)
        // moves the window before saveForExit. The expected file then holds the tab order Clocks,
        // Lamps, Chairs, Clocks as both selected and last used, width 900 and y 40.
        onEventThread(new Runnable() {
            public void run() {
                ui.openSieve(SieveList.getInstance().getSieve("Chairs"));
                ui.setSelectedSieve(SieveList.getInstance().getSieve("Clocks"));
                ui.setBounds(30, 40, 900, 650);
                ui.saveForExit();
            }
        });

        AuctionSieveOptions saved = new AuctionSieveOptions();
        assertEquals(Arrays.asList(new String[] {"Clocks", "Lamps", "Chairs"}), saved.openSieveNames);
        assertEquals("Clocks", saved.openSieveSelected);
        assertEquals("Clocks", saved.lastSieveUsedName);
        assertEquals(900, saved.windowWidth);
        assertEquals(40, saved.windowY);

        // The first window is disposed on the test thread before the restart. The restart reads
        // only what saveForExit wrote, and closeWindow later disposes the restarted window.
        AuctionSieve.ui.dispose();
        AuctionSieveUI restarted = start();
        assertEquals(Arrays.asList(new String[] {"Clocks", "Lamps", "Chairs"}), tabTitles(restarted));
        assertEquals("Clocks", selectedTitle(restarted));
        assertEquals(900, restarted.getWidth());
    }

    @Test
    void lastUsedSieveOpensWhenNoTabWasOpenAtExit() throws Exception {
        // Two tabs are stored so that the two closeSelectedSieve calls below leave none open. The
        // second save changes only showToolTips, and the test relies on a new AuctionSieveOptions
        // starting from the saved file.
        storeOpenSieves(Arrays.asList(new String[] {"Chairs", "Lamps"}), "Chairs");
        AuctionSieveOptions options = new AuctionSieveOptions();
        options.showToolTips = false;
        options.save();
        final AuctionSieveUI ui = start();
        // The saved "Show help popups" is applied at start.
        assertEquals(false, ToolTipManager.sharedInstance().isEnabled());

        onEventThread(new Runnable() {
            public void run() {
                // Renamed as its options do it: the last used sieve follows the new name.
                Sieve lamps = SieveList.getInstance().getSieve("Lamps");
                lamps.name = "Lights";
                lamps.save();
                ui.sieveNameChanged(lamps);
                // Two closes remove both tabs, whichever one is selected first.
                ui.closeSelectedSieve();
                ui.closeSelectedSieve();
                ui.saveForExit();
            }
        });

        AuctionSieveOptions saved = new AuctionSieveOptions();
        assertEquals(new ArrayList(), saved.openSieveNames);
        // With no tab to take it from, the last sieve opened stays the last used.
        assertEquals("Lights", saved.lastSieveUsedName);

        AuctionSieve.ui.dispose();
        // No tab was stored, so the expected single tab is the last used sieve under its new name.
        assertEquals(Arrays.asList(new String[] {"Lights"}), tabTitles(start()));
    }

    /**
     * Depth-first search for the first AbstractButton whose text equals the given text exactly;
     * null when there is none. A button that is itself a container is checked by its text before
     * its children are searched.
     */
    private static Component find(Container container, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText())) {
                return component;
            }
            if (component instanceof Container && find((Container)component, text) != null) {
                return find((Container)component, text);
            }
        }
        return null;
    }

    @Test
    void proxyOptionsShownOnTheirOwnSaveEveryOptionOnOk() throws Exception {
        start();
        // The value is read from the file before the dialog opens, so the assert can expect its
        // opposite.
        final boolean showWeighting = new AuctionSieveOptions().showWeighting;
        onEventThread(new Runnable() {
            public void run() {
                // The user ticks the weighting box and presses Ok.
                final Timer timer = new Timer(100, null);
                timer.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++) {
                            if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                                // The timer repeats every 100 ms, so it is stopped before the
                                // clicks to keep it from pressing the buttons of a later dialog.
                                // doClick(0) presses each button with no hold time.
                                timer.stop();
                                ((AbstractButton)find((Container)windows[i], "Show Catch Word weighting")).doClick(0);
                                ((AbstractButton)find((Container)windows[i], "Ok")).doClick(0);
                            }
                        }
                    }
                });
                timer.start();
                new OptionsDialog().showProxy();
            }
        });
        // The weighting box is not part of the proxy options, yet Ok is expected to save it too.
        assertEquals(!showWeighting, new AuctionSieveOptions().showWeighting);
    }

    @Test
    void anUpdateCheckGivenIncompleteInformationEndsQuietly() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // An empty answer, as a server that fails may give.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            start();
            // The program's proxy is pointed at the local server, so the update check's request
            // gets the empty answer whatever host it names.
            AuctionSieveOptions.instance.useProxy = true;
            AuctionSieveOptions.instance.proxyHost = "127.0.0.1";
            AuctionSieveOptions.instance.proxyPort = String.valueOf(server.getAddress().getPort());
            ProxyManager.initialise();
            // There is no assert: the test passes when the check returns without throwing.
            new UpdateHandler(AuctionSieve.ui, false).checkForUpdates(false);
        } finally {
            // stop(0) closes the server without waiting for open exchanges. It sits in finally so
            // the port is freed even when the check throws.
            server.stop(0);
        }
    }
}
