/*
 * Shows a read-only, hand-cursor text field that acts as a clickable link for one row of a
 * ResultsTableModel, chosen by rowBeingEdited. Pressing the mouse changes the look: "View" on
 * white for an EbayItem row, or "View All" on the Catch-word row colour for any other row.
 * Releasing restores blue text and, only if the pointer is still over the field, opens the item or
 * all of the Catch word's rows. The view runs on a new thread in AuctionSieve.myThreadGroup, and
 * viewClicks is updated first.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LinkingJTextField extends JTextField
{

    /**
     * Set from outside before mouse events arrive. Both press and release read it to pick the
     * model row.
     */
    public int rowBeingEdited;
    ViewLauncher viewLauncher = new ViewLauncher();

    public LinkingJTextField(final ResultsTableModel model, final Component parentComponent)
    {
        setEditable(false);
        setBackground(Color.white);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                changeToClickedAppearance();
            }

            private void changeToClickedAppearance()
            {
                setForeground(Color.darkGray);
                Object row = model.getRowAt(rowBeingEdited);
                if (row instanceof EbayItem)
                {
                    setBackground(Color.white);
                    setText("View");
                }
                else
                {
                    setBackground(ResultsTable.catchWordRowBGColor);
                    setText("View All");
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                setForeground(Color.blue);
                // The foreground is restored before this check, so a release outside the field
                // cancels the click but still brings back the link colour.
                if (contains(e.getPoint()) == false)
                {
                    return;
                }
                Object row = model.getRowAt(rowBeingEdited);
                if (row instanceof EbayItem)
                {
                    final EbayItem item = (EbayItem) row;
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            if (item.titleContains("tsoj"))
                                JOptionPane.showMessageDialog(AuctionSieve.ui,
                                    "Playing Barry Manillow... Mwu ha ha ha ha ha ha.... Hello fellow Acaeum forum members!");
                            viewLauncher.showSingleEbayItem(item);
                        }
                    };
                    // Views are opened on a new thread so the event thread is not blocked.
                    // viewClicks is counted here, on the event thread, so no click is lost.
                    AuctionSieveOptions.instance.viewClicks++;
                    Thread viewThread = new Thread(AuctionSieve.myThreadGroup, r);
                    viewThread.start();
                }
                else
                {
                    // The rows are fetched on the event thread and held in a final local, so the
                    // worker thread uses this list and does not read the model again.
                    final ArrayList catchWordRows = model.getCatchWordRows(rowBeingEdited);
                    // The warning appears only when the option is on and there are more than 8
                    // rows: 9 rows prompt, 8 do not. Declining returns before any clicks are
                    // counted or any thread starts.
                    if (AuctionSieveOptions.instance.warnLotsOfLinks && catchWordRows.size() > 8)
                    {
                        boolean confirmed = new WarnLotsOfLinksDialog().showAndGetConfirmation(parentComponent,
                                catchWordRows.size());
                        if (!confirmed)
                        {
                            return;
                        }
                    }
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            viewLauncher.showMultipleEbayItems(catchWordRows);
                        }
                    };
                    // Each item opened counts as one view click, so opening 12 rows adds 12; counted
                    // on the event thread.
                    AuctionSieveOptions.instance.viewClicks += catchWordRows.size();
                    Thread viewAllThread = new Thread(AuctionSieve.myThreadGroup, r);
                    viewAllThread.start();
                }
            }
        });

    }
}
