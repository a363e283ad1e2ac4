package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import edu.stanford.ejalbert.BrowserLauncher;

public class ASUIUtils {

    /**
     * In pixels, for every split pane in the program.
     */
    private static final int dividerSize = 6;

    /**
     * Runs the runnable on the event thread: at once when already there, so the caller sees its
     * effect on return (SievePanel.save stores the divider places before saving the sieve);
     * otherwise queued, so a retrieval thread never waits for the window.
     */
    public static void doUIStuff(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            // From another thread the runnable has not run yet when this returns, so the caller
            // must not rely on its effect.
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Every split pane gets the same divider size. A look and feel change resets it, which is why
     * the sieve panels call this again after a change to Metal.
     */
    public static void setDividerSize(JSplitPane splitPane) {
        splitPane.setDividerSize(dividerSize);
    }

    /**
     * Shows e.g. "3 selected"; the components act on the selected items, so they are enabled
     * only while at least one is selected.
     */
    public static void updateItemsSelected(JLabel label, int count, JComponent[] enabledWhenAny) {
        label.setText(count + " selected");
        for (int i = 0; i < enabledWhenAny.length; i++) {
            // With a count of 0 every component is disabled.
            enabledWhenAny[i].setEnabled(count > 0);
        }
    }

    public static JLabel createLinkJLabel(String url) {
        // The url is shown as the label's text.
        return createLinkJLabel(url, url);
    }

    /**
     * A blue label with a hand cursor; a click opens the url in the browser. The browser is
     * started on its own thread so a slow start does not hold up the window.
     */
    public static JLabel createLinkJLabel(String text, final String url) {
        final JLabel label = new JLabel(text);
        label.setForeground(Color.blue);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Visited links turn purple, as in UpdateHandler's version history link.
                label.setForeground(new Color(64, 0, 128));
                new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                    public void run() {
                        try {
                            BrowserLauncher.openURL(url);
                        } catch (IOException ioException) {
                            // Reported from the browser thread, not from the event thread.
                            AuctionSieve.showGenericExceptionMessage("trying to load your browser", ioException);
                        }
                    }
                }).start();
            }
        });
        return label;
    }
}
