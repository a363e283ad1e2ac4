package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Asks before "View All" opens many browser windows at once.
 */
public class WarnLotsOfLinksDialog
{
    /**
     * @return true to open the windows. Ticking "Don't warn me again" and going on turns the
     * warning off in the options.
     */
    public boolean showAndGetConfirmation(Component parent, int count)
    {
        JCheckBox dontWarnCheckBox = new JCheckBox("Don't warn me again");
        Object[] message = {
            "This will open " + count + " browser windows.",
            "Do you want to open them all?",
            dontWarnCheckBox};
        int answer = JOptionPane.showConfirmDialog(parent, message, "Open " + count + " windows?",
                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which is handled like Cancel: nothing opens
        // and the box is ignored, so the warning stays on.
        if (answer != JOptionPane.OK_OPTION)
        {
            return false;
        }
        // The box only counts on OK, so ticking it and then cancelling keeps the warning.
        if (dontWarnCheckBox.isSelected())
        {
            AuctionSieveOptions.instance.warnLotsOfLinks = false;
        }
        return true;
    }
}
