/*
 * Shows a modal Select/Cancel dialog listing saved sieve names from SieveList and returns the
 * chosen Sieve. The constructor builds the list, its scroll pane and a Delete button once, and
 * showAndGetSieve refills the names each time before showing. Deletion from the button or from the
 * Delete and Backspace keys goes through handleDeleteRequest, which confirms, deletes the sieve,
 * tells AuctionSieve.ui, and refills the list. A double-click sends synthetic Tab and Enter key
 * presses to confirm the dialog.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.BorderLayout;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectSieveDialog {
  static Object[] optionNames = {"Select", "Cancel"};
  static String title = "Select Sieve";
  private JPanel mainPanel;
  private JList sieveNameList;

  public SelectSieveDialog() {
    JLabel prompt = new JLabel("Select Sieve :");
    sieveNameList = new JList();

    // Allow selection via double-click.

    sieveNameList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent mouseEvent) {
          if (mouseEvent.getClickCount() > 1) {
            // Simulate hitting the OK button by tabbing to it and pressing Enter.
              
            try {
              // The Robot constructor throws AWTException or HeadlessException where low-level
              // input isn't available, and that is caught below. The synthetic keys go to
              // whichever component has focus.
              Robot robot = new Robot();
              robot.keyPress(KeyEvent.VK_TAB);
              robot.keyRelease(KeyEvent.VK_TAB);
              robot.keyPress(KeyEvent.VK_ENTER);
              robot.keyRelease(KeyEvent.VK_ENTER);
            }
            catch (Exception e) {
              // Not supported here. The sieve still gets selected, so all we lose is
              // the added convenience of not having to click on the OK button.
            }
          }
        }
      });

    // Allow deletion via the delete key or backspace.

    sieveNameList.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Both keys take the same path; all other keys are ignored.
          switch (e.getKeyCode()) {
          case KeyEvent.VK_DELETE:
          case KeyEvent.VK_BACK_SPACE:
            handleDeleteRequest();
            break;
          }
        }
      });

    JScrollPane scrollingSievePanel = new JScrollPane(sieveNameList);
    JButton deleteButton = new JButton("Delete...");
    deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
      	  handleDeleteRequest();
        }
      });
    
    JPanel deleteButtonPanel = new JPanel(new BorderLayout());
    // Placed at NORTH so the button keeps its preferred height instead of stretching down the EAST
    // side beside the list.
    deleteButtonPanel.add(deleteButton, BorderLayout.NORTH);

    mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(prompt, BorderLayout.NORTH);
    mainPanel.add(scrollingSievePanel, BorderLayout.CENTER);
    mainPanel.add(deleteButtonPanel, BorderLayout.EAST);
  }

  /**
   * Package-private so the listeners can call it. It does nothing when nothing is selected, and
   * only a YES answer deletes; No, Cancel or closing the prompt leave the sieve.
   */
  final void handleDeleteRequest() {
    if (! sieveNameList.isSelectionEmpty()) {
      String name = (String)(sieveNameList.getSelectedValue());
      int selectedOption = JOptionPane.showConfirmDialog(AuctionSieve.ui, "Are you sure you want to delete '" + name + "'?");
      if (selectedOption == JOptionPane.YES_OPTION) {
        Sieve sieve = SieveList.getInstance().getSieve(name);
        sieve.delete();
        AuctionSieve.ui.sieveDeleted(sieve);
        // Refilled so the deleted name disappears while the dialog is still open.
        populateSieveList();
      }
    }
  }

  public Sieve showAndGetSieve() {
    populateSieveList();
    
    // Display the String names of the available sieves, then return the selected Sieve.

    int optionSelected =
      JOptionPane.showOptionDialog(AuctionSieve.ui,
                                   mainPanel,
                                   title,
                                   JOptionPane.OK_CANCEL_OPTION,
                                   JOptionPane.PLAIN_MESSAGE,
                                   null,
                                   optionNames,
                                   optionNames[0]);

    // Index 0, "Select", equals OK_OPTION. A null selection means nothing was picked, so null is
    // returned just as for Cancel.
    if (optionSelected == JOptionPane.OK_OPTION) {
      String sieveName = (String)sieveNameList.getSelectedValue();
      if (sieveName == null)
        return null;
      else {
        return SieveList.getInstance().getSieve(sieveName);
      }
    }
    else
      return null;
  }

  private void populateSieveList() {
    ArrayList sieveNames = SieveList.getInstance().getNames();
    // setListData replaces the whole list contents with the current names.
    sieveNameList.setListData(sieveNames.toArray(new Object[sieveNames.size()]));
  }
}
