/*
 * Builds a form of name, email and comments inside an option dialog. On Send, it passes the text
 * as query parameters of one GET request to the feedback page. Name and email start from the
 * options and are written back to them after Send; comments are never stored. The constructor's
 * flag only changes the wording and the second button.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.net.ProxyManager;
import garrara.util.NetUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for a name, an email address and comments, and sends them to the feedback page. From the
 * Help menu the user asked for it; otherwise it is the question at the end of a first run.
 */
public class FeedbackDialog {

    /**
     * The name, email and comments are added to this as query parameters.
     */
    private static final String feedbackUrl = "http://www.updates.example/feedback.jsp";

    private boolean userInitiated;
    private AuctionSieveOptions auctionSieveOptions = AuctionSieveOptions.instance;

    private JTextField nameTextField;
    private JTextField emailTextField;
    private JTextArea commentsTextArea;

    public FeedbackDialog(boolean userInitiated) {
        this.userInitiated = userInitiated;
    }

    public void show() {
        String message;
        Object options[];
        if (userInitiated) {
            message = "Tell us what you think of AuctionSieve, or what you would like it to do:";
            options = new Object[] {"Send", "Cancel"};
        } else {
            message = "Thanks for trying AuctionSieve! Before you go, would you tell us what you think?";
            options = new Object[] {"Send", "No thanks"};
        }

        nameTextField = new JTextField(auctionSieveOptions.feedbackName, 20);
        emailTextField = new JTextField(auctionSieveOptions.feedbackEmail, 20);
        commentsTextArea = new JTextArea(8, 40);
        commentsTextArea.setLineWrap(true);
        commentsTextArea.setWrapStyleWord(true);

        // A 2 by 2 grid keeps each label beside its field, with 5 pixel gaps.
        JPanel fieldsPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        fieldsPanel.add(new JLabel("Name (optional) :"));
        fieldsPanel.add(nameTextField);
        fieldsPanel.add(new JLabel("Email (optional) :"));
        fieldsPanel.add(emailTextField);

        JPanel commentsPanel = new JPanel(new BorderLayout(5, 5));
        commentsPanel.add(new JLabel("Comments :"), BorderLayout.NORTH);
        commentsPanel.add(new JScrollPane(commentsTextArea), BorderLayout.CENTER);

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(fieldsPanel, BorderLayout.CENTER);
        panel.add(commentsPanel, BorderLayout.SOUTH);

        // showOptionDialog returns the index of the chosen button, so 0 is Send. Cancel or No
        // thanks gives 1 and closing the window gives -1, and neither sends anything nor stores
        // the fields.
        int answer = JOptionPane.showOptionDialog(AuctionSieve.ui, panel, "Send feedback",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        if (answer != 0) {
            return;
        }

        // Kept even when nothing is sent; the update check sends them too.
        auctionSieveOptions.feedbackName = nameTextField.getText().trim();
        auctionSieveOptions.feedbackEmail = emailTextField.getText().trim();

        String comments = commentsTextArea.getText().trim();
        // Comments that are empty after trimming, such as only spaces, send nothing, though name
        // and email have already been kept.
        if (comments.length() == 0) {
            return;
        }

        // Each value is URL-encoded, so spaces, & or = stay inside its parameter; a comment "a &
        // b" cannot start a new parameter.
        String url = feedbackUrl + "?name=" + NetUtils.urlEncode(auctionSieveOptions.feedbackName)
                + "&email=" + NetUtils.urlEncode(auctionSieveOptions.feedbackEmail)
                + "&comments=" + NetUtils.urlEncode(comments);
        try {
            // The page's reply is not read, and only an IOException counts as failure. The thanks
            // message shows only after the request returns.
            ProxyManager.instance().getRawHtml(url);
            JOptionPane.showMessageDialog(AuctionSieve.ui, "Thanks for your feedback!");
        } catch (IOException ioex) {
            AuctionSieve.showGenericExceptionMessage("sending your feedback", ioex);
        }
    }
}
