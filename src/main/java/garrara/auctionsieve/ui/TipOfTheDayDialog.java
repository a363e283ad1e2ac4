/*
 * Shows one tip from a fixed list in a modal dialog, with a Next tip button and a box for showing
 * tips at startup. The tip position lives in the options, not the dialog. showTip writes the index
 * after the one it showed, show() starts from that index, and showNextTip wraps it round the end
 * of the list. The Help menu builds a new dialog for each showing, so only the options carry over
 * between showings.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the tip the options point at and steps the options on to the next one. Once every tip
 * has been shown at startup, tipNumber is past the end and AuctionSieve stops showing them; from
 * the Help menu the tips start again at the first.
 */
public class TipOfTheDayDialog {

    /**
     * Each tip is one paragraph that the text area wraps. The title shows the tip's place as tip n
     * of this array's length.
     */
    public static String[] tips = {
        "Catch Words sort your results: every auction whose title holds a Catch Word is grouped "
            + "under it, in the order of the Catch Word list. Drag a Catch Word up or down to move "
            + "its auctions.",
        "Trash words remove auctions: any auction whose title holds a Trash word is dropped from "
            + "the results. Click a Trash word to see the auctions it removed.",
        "Highlight a word in an auction title with the mouse, then add it as a Catch Word or a "
            + "Trash word with one click.",
        "Filters narrow the results by price, bids, Buy It Now, currency or category. Add one "
            + "with \"Add filter...\" and switch it on or off with its box.",
        "The \"Ignore auctions already seen\" filter hides every auction an earlier Get auctions! "
            + "of the same sieve has already shown you.",
        "\"Find word\" shows all the auctions holding the highlighted word in the Temporary "
            + "Work Area below the main results, without changing your lists.",
        "Tick auctions and press \"Add to Watchlist\" to keep an eye on them. Once they end "
            + "they move to the price history, so you can see what things really sell for.",
        "Give your sieves Menu tags (in the sieve's options) and the Sieves menu groups them "
            + "by tag, each group with an \"Open all\".",
        "Turn on \"Show Catch Word weighting\" in Options to say which Catch Word wins when a "
            + "title holds more than one. See Help -> Catch Word weighting Help."
    };

    private AuctionSieveOptions auctionSieveOptions = AuctionSieveOptions.instance;

    private JDialog dialog;
    private JLabel tipTitleLabel;
    private JTextArea tipTextArea;
    private JCheckBox showTipsOnStartupCheckBox;

    public TipOfTheDayDialog() {
        // Modal with the main window as owner, so setVisible(true) in show() blocks until the
        // dialog is hidden.
        dialog = new JDialog(AuctionSieve.ui, "Tip of the day", true);

        tipTitleLabel = new JLabel();

        tipTextArea = new JTextArea(5, 40);
        tipTextArea.setLineWrap(true);
        tipTextArea.setWrapStyleWord(true);
        tipTextArea.setEditable(false);

        // Its state is loaded from the options in show(), not here, and read back after the dialog
        // closes.
        showTipsOnStartupCheckBox = new JCheckBox("Show tips on startup");
        showTipsOnStartupCheckBox.setMnemonic(KeyEvent.VK_S);

        JButton nextButton = new JButton("Next tip");
        nextButton.setMnemonic(KeyEvent.VK_N);
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNextTip();
            }
        });

        JButton closeButton = new JButton("Close");
        closeButton.setMnemonic(KeyEvent.VK_C);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding, not disposing, ends the modal wait in show(), which then saves the box.
                // Closing by the title bar also hides a JDialog by default and takes the same
                // path.
                dialog.setVisible(false);
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(nextButton);
        buttonPanel.add(closeButton);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(showTipsOnStartupCheckBox, BorderLayout.WEST);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(tipTitleLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(tipTextArea), BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);

        dialog.getContentPane().add(panel);
        // Enter presses Close, since it is the default button.
        dialog.getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Modal: returns once the dialog is closed, with the box's state kept in the options.
     */
    public void show() {
        showTipsOnStartupCheckBox.setSelected(auctionSieveOptions.showTipsOnStartup);
        int tipNumber = auctionSieveOptions.tipNumber;
        // An index out of range starts again at the first tip, whether it is the end value left
        // after the last tip or a negative one from the options. With 9 tips, tipNumber 9 becomes
        // 0.
        if (tipNumber < 0 || tipNumber >= tips.length) {
            tipNumber = 0;
        }
        showTip(tipNumber);

        // Packed before centring, so the size is known when the dialog is placed over the main
        // window.
        dialog.pack();
        dialog.setLocationRelativeTo(AuctionSieve.ui);
        dialog.setVisible(true);

        auctionSieveOptions.showTipsOnStartup = showTipsOnStartupCheckBox.isSelected();
    }

    private void showNextTip() {
        // tipNumber already points at the tip after the one showing; past the end starts again.
        showTip(auctionSieveOptions.tipNumber % tips.length);
    }

    /**
     * Shows the tip and moves tipNumber on past it, so the next showing starts with a new one.
     */
    private void showTip(int tipNumber) {
        // Counted from 1, so index 0 reads "tip 1 of 9".
        tipTitleLabel.setText("Did you know... (tip " + (tipNumber + 1) + " of " + tips.length + ")");
        tipTextArea.setText(tips[tipNumber]);
        // Moves the caret to the start, so a long tip is shown from its top in the scroll pane.
        tipTextArea.setCaretPosition(0);
        // After the last tip this is tips.length, which show() and showNextTip both bring back to
        // 0.
        auctionSieveOptions.tipNumber = tipNumber + 1;
    }
}
