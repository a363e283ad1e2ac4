/*
 * Starts the auction-search desktop application and provides its shared error dialog. main
 * installs exception handlers, then runs an AuctionSieve instance on a new thread inside a thread
 * group whose uncaught exceptions open that dialog. run sets the proxy and look and feel, shows a
 * splash screen and may check for updates. It then forces creation of a first Sieve when none
 * exist, builds the UI and reopens the Sieves recorded in the options. Public static fields such
 * as instance, ui, firstRun and createdFirstSieve hold state set during startup, and shutdown
 * moves ended watched items into the price history.
 */
package garrara.auctionsieve;

import garrara.app.Version;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.FirstTimeNewSieveDialog;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.auctionsieve.ui.AuctionSieveUI;
import garrara.auctionsieve.ui.FeedbackDialog;
import garrara.auctionsieve.ui.SplashScreen;
import garrara.auctionsieve.ui.TipOfTheDayDialog;
import garrara.auctionsieve.ui.UpdateHandler;
import garrara.util.NetUtils;
import garrara.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * This is the main initialization class of AuctionSieve.
 */
public class AuctionSieve implements Runnable {

   public static Version VERSION = new Version(1, 8, 8, 0);
   /**
    * Copied from the options in run, and forced true when no Sieves exist; shutdown reads it to
    * decide whether to show the feedback dialog.
    */
   public static boolean firstRun = false;
   /**
    * Set only after the first-Sieve dialog returns a Sieve; together with firstRun it drives
    * beforeFirstSieveCreation.
    */
   public static boolean createdFirstSieve = false;
   public static AuctionSieve instance;

   /**
    * Holds the startup thread so that exceptions escaping run reach the overriding
    * uncaughtException below instead of the default handling.
    */
   public static ThreadGroup myThreadGroup;
   public AuctionSieveOptions auctionSieveOptions;
   public static AuctionSieveUI ui;
   /**
    * Becomes true only after ui.show in run, so it stays false while the splash screen and
    * first-Sieve dialog are up.
    */
   public static boolean uiConstructed = false;
   private SplashScreen splashScreen;
   public static final String imagesDir =
         "images" + System.getProperty("file.separator");
   /**
    * Resource names passed to ClassLoader always use forward slashes, so this form is used for the
    * icon lookup rather than the platform-separator imagesDir above.
    */
   public static final String imagesDirDefault = "images/";

   //The application icon image
   public static ImageIcon iconImage =
         new ImageIcon(ClassLoader.getSystemResource(imagesDirDefault + "icon.jpg"));

   /**
    * Call this to run AuctionSieve
    */
   public static void main(String[] args) {
      // Install the class to handle any exceptions not caught elsewhere.
      System.setProperty("sun.awt.exception.handler",
            "garrara.auctionsieve.GenericExceptionHandler");
      // Java 17 no longer reads that property, so the handler also takes what no thread catches.
      Thread.setDefaultUncaughtExceptionHandler(new GenericExceptionHandler());
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      try {
         AuctionSieve auctionSieve = new AuctionSieve();
         myThreadGroup = new ThreadGroup("mine") {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
               // ThreadDeath is what Thread.stop throws, so it is not reported as an error.
               if (!(throwable instanceof ThreadDeath)) {
                  showGenericExceptionMessage(throwable);
               }
            }
         };

         // run executes on this thread, not on the caller of main.
         Thread thread = new Thread(myThreadGroup, auctionSieve);
         thread.start();
      } catch (Throwable t) {
         // Also catches failures from the constructor, such as while loading the options.
         showGenericExceptionMessage(t);
      }
   }

   public AuctionSieve() {
      // Set before the options are built, so the static instance refers to the most recently
      // constructed object.
      instance = this;
      auctionSieveOptions = new AuctionSieveOptions();
   }

   /**
    * Initialize AuctionSieve, load Sieves, and open the graphical interface.
    */
   @Override
   public void run() {
      // Runs before the update check below.
      ProxyManager.initialise();
      // Applied before the splash screen and the UI are built, so those Swing components pick up
      // the chosen look and feel.
      setLookAndFeel();

      splashScreen = new SplashScreen();
      splashScreen.show();

      // May later be forced true by ifNeededCreateFirstEverSieve when the Sieve list is empty.
      firstRun = auctionSieveOptions.firstRun;

      if (auctionSieveOptions.autoUpdateCheckOnStartup) {
         UpdateHandler updateHandler = new UpdateHandler(
               splashScreen, auctionSieveOptions.autoUpdateCheckForBeta);
         updateHandler.checkForUpdates(firstRun);
      }

      // Must run before the UI is built; it hides the splash screen and can end the process if the
      // user creates no Sieve.
      Sieve newSieve = ifNeededCreateFirstEverSieve();
      ui = new AuctionSieveUI();
      ui.createIt();
      ToolTipManager.sharedInstance().setEnabled(auctionSieveOptions.showToolTips);
      ArrayList openSieveNames;
      String openSieveSelected;
      Sieve sieveToSelect;

      // Three cases: a freshly created Sieve is opened alone; with no saved open names the last
      // used Sieve is reopened if it still exists; otherwise each saved name is reopened.
      if (newSieve != null) {
         ui.openSieve(newSieve);
      } else if (auctionSieveOptions.openSieveNames.size() == 0) {
         String lastSieveUsedName = auctionSieveOptions.lastSieveUsedName;
         if (!StringUtils.isEmpty(lastSieveUsedName)) {
            Sieve toOpen = SieveList.getInstance().getSieve(lastSieveUsedName);
            if (toOpen != null) {
               ui.openSieve(toOpen);
            }
         }
      } else {
         //There are open Sieves - open them and set the last used
         //Sieve to be the highlighted one
         openSieveNames = new ArrayList(auctionSieveOptions.openSieveNames);
         openSieveSelected = auctionSieveOptions.openSieveSelected;
         sieveToSelect = null;
         Sieve sieveToOpen = null;

         // Names no longer in the SieveList are skipped. Example: saved names A and B with B
         // selected, but B deleted, so only A opens and no selection is made.
         for (Iterator iter = openSieveNames.iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            sieveToOpen = SieveList.getInstance().getSieve(name);
            if (sieveToOpen != null) {
               ui.openSieve(sieveToOpen);
               if (sieveToOpen.name.equals(openSieveSelected)) {
                  sieveToSelect = sieveToOpen;
               }
            }
         }

         if (sieveToSelect != null) {
            ui.setSelectedSieve(sieveToSelect);
         }
      }
      ui.show();
      uiConstructed = true;
      splashScreen.hide();

      if (auctionSieveOptions.showTipsOnStartup) {
         // Once tipNumber reaches the number of tips, the dialog stops appearing; with 10 tips, a
         // tipNumber of 10 shows nothing.
         if (auctionSieveOptions.tipNumber < TipOfTheDayDialog.tips.length) {
            new TipOfTheDayDialog().show();
         }
      }

      ClipboardWatcher.getInstance().checkState();

      // Runs every Sieve opened in the steps above.
      if (AuctionSieveOptions.getInstance().autoRunSievesOnStart == true) {
         ui.runAllOpenSieves();
      }
   }

   private void setLookAndFeel() {
      LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
      String storedLookAndFeel = auctionSieveOptions.lookAndFeel;
      // A null stored value means no choice was saved. The current name is recorded, but Metal is
      // swapped for the system look and feel. If that swap fails, the Metal name is silently kept.
      if (storedLookAndFeel == null) {
         //No stored look and feel - use current
         auctionSieveOptions.lookAndFeel = currentLookAndFeel.getName();

         //If current is Metal then use the platform default
         if ("Metal".equalsIgnoreCase(auctionSieveOptions.lookAndFeel)) {
            String lafClassName =
                  UIManager.getSystemLookAndFeelClassName();
            try {
               UIManager.setLookAndFeel(lafClassName);
               auctionSieveOptions.lookAndFeel = UIManager.getLookAndFeel().getName();
            } catch (Exception ex) {
            };
         }

      } else if (!storedLookAndFeel.equals(currentLookAndFeel.getName())) {
         //Stored LAF is different to current - change LAF
         UIManager.LookAndFeelInfo[] installedLookAndFeels =
               UIManager.getInstalledLookAndFeels();
         // Applies the first installed look and feel whose name matches. If none matches or
         // setting it fails, the current one stays in use and the stored name is left unchanged.
         for (int i = 0; i < installedLookAndFeels.length; i++) {
            UIManager.LookAndFeelInfo info = installedLookAndFeels[i];
            if (info.getName().equals(storedLookAndFeel)) {
               try {
                  UIManager.setLookAndFeel(info.getClassName());
               } catch (Exception ex) {
               }
               break;
            }
         }
      }
   }

   /**
    * Returns null when Sieves already exist; otherwise marks firstRun and returns the Sieve the
    * user created.
    */
   private Sieve ifNeededCreateFirstEverSieve() {
      Sieve createdSieve = null;
      if (noSievesExist()) {
         firstRun = true;
         createdSieve = createNewSieve();
         createdFirstSieve = true;
      }
      return createdSieve;
   }

   private boolean noSievesExist() {
      return SieveList.getInstance().getNames().size() == 0;
   }

   private Sieve createNewSieve() {
      // The splash screen is hidden so it cannot cover the dialog; declining to create a Sieve
      // exits the process with status 0.
      splashScreen.hide();
      FirstTimeNewSieveDialog dialog = new FirstTimeNewSieveDialog();
      Sieve sieve = dialog.showAndGetNewSieve();
      if (sieve == null) {
         JOptionPane.showMessageDialog(null,
               "You must create a new Sieve to continue. Thanks for trying AuctionSieve.");
         System.exit(0);
      }
      return sieve;
   }

   public static void showGenericExceptionMessage(Throwable t) {
      showGenericExceptionMessage(null, t);
   }

   public static void showGenericExceptionMessage(String whatWeWereDoing,
         Throwable t) {
      showGenericExceptionMessage(whatWeWereDoing, t, null);
   }

   /**
    * The version line, the optional extra text and the stack trace form one text. It is shown in
    * the text area and also URL-encoded into the mail link body.
    */
   public static void showGenericExceptionMessage(String whatWeWereDoing,
         Throwable t, String extraText) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);

      String stackTraceText;

      if (extraText == null) {
         stackTraceText = "AuctionSieve version " + VERSION + '\n' +
               sw.toString();
      } else {
         stackTraceText = "AuctionSieve version " + VERSION + '\n' +
               extraText + '\n' +
               sw.toString();
      }

      // Seven rows match the seven components added below.
      JPanel infoPanel = new JPanel(new GridLayout(7, 1));
      if (whatWeWereDoing == null) {
         infoPanel.add(new JLabel("An error has occurred:"));
      } else {
         infoPanel.add(new JLabel("An error has occurred while " +
               whatWeWereDoing));
      }
      infoPanel.add(new JLabel(" "));
      infoPanel.add(new JLabel(t.toString()));
      infoPanel.add(new JLabel(" "));
      infoPanel.add(new JLabel(
            "If you are unable to resolve this problem, please contact"));
      // The link pre-fills the message body with the encoded error text, so the user need not
      // paste it by hand.
      infoPanel.add(ASUIUtils.createLinkJLabel("support@helpdesk.example",
            "mailto:support@helpdesk.example?subject=AuctionSieve%20error&body=" +
            NetUtils.urlEncode(stackTraceText)));
      infoPanel.add(new JLabel("with the following information:"));

      final JTextArea stackTraceTextArea = new JTextArea(stackTraceText, 8, 60);
      stackTraceTextArea.setEditable(false);
      stackTraceTextArea.setToolTipText(
            "Copy this text and paste it in an email to support@helpdesk.example");

      JButton button = new JButton("Copy to clipboard");
      button.setMnemonic(KeyEvent.VK_C);
      button.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            String stringToCopy = stackTraceTextArea.getText();
            StringSelection stringSelection = new StringSelection(stringToCopy);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The owner does nothing when it loses ownership, since nothing needs releasing.
            clipboard.setContents(stringSelection,
                  new ClipboardOwner() {
                     public void lostOwnership(Clipboard clipboard,
                           Transferable contents) {
                     }
                  }
            );

            // ui is null if the error occurs before the interface is built, in which case
            // JOptionPane falls back to its default frame.
            JOptionPane.showMessageDialog(ui, "Text copied!");
         }
      }
      );

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttonPanel.add(button);

      JPanel panel = new JPanel(new BorderLayout());

      panel.add(infoPanel, BorderLayout.NORTH);
      panel.add(new JScrollPane(stackTraceTextArea), BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);

      // Modal, so the calling thread waits here until the user closes the dialog.
      JOptionPane.showMessageDialog(ui, panel,
            "Error!",
            JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Detaches the list listeners first. Ended watched items are added to the price history before
    * they are removed from the watch list.
    */
   public void shutdown() {
      PriceHistory.instance.removeListeners();
      WatchList.instance.removeListeners();

      Set newlyEndedItems = WatchList.instance.getEndedItems();
      PriceHistory.instance.addEbayItems(newlyEndedItems);
      WatchList.instance.removeEbayItems(newlyEndedItems);

      if (firstRun) {
         new FeedbackDialog(false).show();
      }
   }

   /**
    * True only during a first run, from startup until the first-Sieve dialog has returned a Sieve.
    */
   public static boolean beforeFirstSieveCreation() {
      return firstRun && !createdFirstSieve;
   }
}
