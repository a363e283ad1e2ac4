/*
 * Asks a remote update service whether a newer release exists and, if the user accepts, downloads
 * it, replaces the application jar and exits. checkForUpdates runs the request on a worker thread
 * in the application's thread group and polls it while an optional progress window can cancel.
 * getUpdateFileFromAuctionSieve fills latestVersion, jarFileName, jarSize, jarSizeInt and
 * versionInfo, which the download dialog, the download and replaceJar then read, so it must
 * complete first. The download uses the same poll-and-cancel pattern, and replaceJar works on
 * auctionsieve.jar in the working directory. Which messages appear depends on whether the user
 * started the check and whether a sieve has been created yet.
 */
package garrara.auctionsieve.ui;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.net.ProxyManager;
import garrara.ui.ProgressListener;
import garrara.ui.ProgressWindow;
import garrara.util.NetUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import edu.stanford.ejalbert.BrowserLauncher;

public class UpdateHandler {

    /**
     * Set from the first response line, possibly replaced by a version between "##" markers.
     */
    private Version latestVersion;
    private String versionInfo;
    private Component parent;
    private boolean checkForBetaUpdates;
    
    /**
     * Used both as the download path suffix and as the local file name.
     */
    private String jarFileName;
    /**
     * File returned by the download; the source for replaceJar.
     */
    private File jarFile;
    /**
     * Raw size text from the response, shown as is when it does not parse.
     */
    private String jarSize;
    /**
     * Stays 0 when the size text is not a number, so the dialog falls back to jarSize and the
     * progress window gets a total of 0.
     */
    private int jarSizeInt;
    
    /**
     * Milliseconds between checks of the worker thread and the cancel flag.
     */
    private static final int downloadPollingDelay = 400;
    
    public UpdateHandler(Component parent, boolean checkForBetaUpdates) {
        this.parent = parent;
        this.checkForBetaUpdates = checkForBetaUpdates;
    }
    
    /**
     * Blocks the calling thread until the worker finishes or the user cancels.
     */
    public void checkForUpdates(boolean userInitiated) {
        ProgressWindow progressWindow = null;
        // Background checks show no window, and their errors and "no updates" results stay silent.
        if (userInitiated) {
            String message = "Checking for updates";
            String title = message;
            if (checkForBetaUpdates) {
                message = "Checking for beta updates";
                title = message;
            } else if (AuctionSieve.beforeFirstSieveCreation()) {
                message = "Checking for updates (in case of eBay changes)";
            }
            progressWindow = new ProgressWindow(parent, title, message);
            progressWindow.show();
        }

        // A one-element array lets the anonymous Runnable hand the exception back, since a
        // captured local cannot be reassigned.
        IOException possibleException[] = new IOException[] {null};
        
        Runnable update = new Runnable() {
            public void run() {
                try {
                    getUpdateFileFromAuctionSieve();
                } catch(IOException ioex) {
                    possibleException[0] = ioex;
                }
            }
        };
        
        Thread t = new Thread(AuctionSieve.myThreadGroup, update);
        t.start();
        // With no window, only the worker ending stops the wait.
        while(t.isAlive() && (progressWindow == null || !progressWindow.cancelled)) {
            try {
                Thread.sleep(downloadPollingDelay);
            } catch(InterruptedException e) {}
        }
        
        if (userInitiated) {
            progressWindow.hide();
            if (progressWindow.cancelled) {
                // On cancel the worker is interrupted and its result ignored.
                if(t.isAlive()) t.interrupt();
                return;
            }
        }

        if(possibleException[0] != null) {
            // Failures are reported only for user-started checks once a sieve exists.
            if (userInitiated && !AuctionSieve.beforeFirstSieveCreation()) {
                AuctionSieve.showGenericExceptionMessage("connecting to updates.example. Perhaps try again later.",
                                                         possibleException[0]);
            }
            return;
        }
        
        if (latestVersion.moreRecentThan(AuctionSieve.VERSION)) {
            handleNewVersion();
        } else if (userInitiated && !AuctionSieve.beforeFirstSieveCreation()) {
            String message = "No updates available";
            if (checkForBetaUpdates) {
                message = "No beta updates available";
            }
            JOptionPane.showMessageDialog(parent, message);
        }
    }
    
    /**
     * Sends the version, view and retrieval counts, OS, Java version and the feedback email and
     * name as URL-encoded query parameters.
     */
    private void getUpdateFileFromAuctionSieve() throws IOException {
        String os = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String javaVersion = System.getProperty("java.version");
        String url = "http://www.updates.example/download/updateinfo.jsp";
        if (checkForBetaUpdates) {
            url = "http://www.updates.example/download/updateinfobeta.jsp";
        }
        AuctionSieveOptions auctionSieveOptions = AuctionSieve.instance.auctionSieveOptions;
        url = url + "?v=" + AuctionSieve.VERSION + "&c=" + auctionSieveOptions.viewClicks + "&r=" + auctionSieveOptions.auctionsRetrieved + "&os.name=" + NetUtils.urlEncode(os) + "&os.version=" + NetUtils.urlEncode(osVersion)+ "&email=" + NetUtils.urlEncode(auctionSieveOptions.feedbackEmail )+ "&name=" + NetUtils.urlEncode(auctionSieveOptions.feedbackName )+ "&java=" + NetUtils.urlEncode(javaVersion);

        // response: version, jar file name and jar size on their own lines, then the
        // version info, optionally followed by an overriding version between "##" markers
        String data = ProxyManager.instance().getRawHtml(url);
        // Example: "2.1\nas.jar\n123456\nNotes##2.2##" gives firstLF 3, secondLF 10, thirdLF 17,
        // so version "2.1", name "as.jar", size "123456", info "Notes" and override "2.2".
        int firstLF = data.indexOf('\n');
        int secondLF = data.indexOf('\n', firstLF + 1);
        int thirdLF = data.indexOf('\n', secondLF + 1);
        // A missing first newline makes secondLF -1 too, so any response with fewer than three
        // newlines throws.
        if (secondLF == -1 || thirdLF == -1) {
            throw new IOException("The update information is incomplete: " + url);
        }
        
        latestVersion = new Version(data.substring(0, firstLF));
        jarFileName = data.substring(firstLF + 1, secondLF);
        jarSize = data.substring(secondLF + 1, thirdLF);
        // The marker is searched only from the third newline on, inside the version info.
        int start = data.indexOf("##", thirdLF);
        
        if(start == -1) {
            versionInfo = data.substring(thirdLF + 1);
        } else {
            versionInfo = data.substring(thirdLF + 1, start);
            String versionOverride = data.substring(start);
            // Starting at 2 skips the opening marker; without a closing one the first-line version
            // stays, though the info is still cut at "##".
            int end = versionOverride.indexOf("##", 2);
            if (end != -1) {
                latestVersion = new Version(versionOverride.substring(2, end));
            }
        }
        try {
        	// An unparsable size leaves jarSizeInt at its earlier value, 0 at first.
        	jarSizeInt = Integer.parseInt(jarSize);
        } catch(NumberFormatException nfex) {}
    }
    
    private void handleNewVersion() {
        // The program exits after a successful download even when replaceJar failed, once its
        // error has been shown.
        if(askIfShouldDownload()) {
            if (downloadNewJar()) {
                JOptionPane.showMessageDialog(parent, "Download complete. AuctionSieve will now exit to update. Re-open to continue.");
                try {
                    replaceJar();
                } catch (IOException ioex) {
                    AuctionSieve.showGenericExceptionMessage("updating AuctionSieve. Look on updates.example for a way around this.", ioex);
                }
                System.exit(0);
            }
        }
    }
    
    private boolean askIfShouldDownload() {
        JPanel contents = createDownloadDialogPanel();
        
        Object options[] = new Object[]{"Download update", "Cancel"};
        JOptionPane pane = new JOptionPane(contents, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        JDialog dialog = pane.createDialog(parent, "Update available!");
        dialog.setResizable(true);
        dialog.setVisible(true);

        // Closing the dialog yields a value other than the first option, so only the "Download
        // update" button returns true.
        return options[0].equals(pane.getValue());
    }
    
    private JPanel createDownloadDialogPanel() {
        JLabel upperLabel = new JLabel("New version : " + latestVersion + " (Your current version is " + AuctionSieve.VERSION + ")");
        String size = jarSize;
        // Example: 123456 bytes shows as "120KB".
        if(jarSizeInt != 0) {
        	size = sizeAsKB(jarSizeInt);
        }
        
        JLabel centerLabel = new JLabel("Download size : " + size);
        final JLabel bottomLabel = new JLabel("See version history");
        bottomLabel.setForeground(Color.blue);
        bottomLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bottomLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Recolours the link once clicked and opens the browser on its own thread.
                bottomLabel.setForeground(new Color(64, 0, 128));
                new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                	public void run() {
	                    try {
	                        BrowserLauncher.openURL("http://www.updates.example/download/#history");
	                    } catch (IOException ioException) {
	                        AuctionSieve.showGenericExceptionMessage("trying to load your browser", ioException);
	                    }
                	}
                }).start();
            }
        });
        
        JPanel top = new JPanel(new GridLayout(3, 1));
        top.add(upperLabel);
        top.add(centerLabel);
        top.add(bottomLabel);
        
        JTextArea center = new JTextArea(15, 80);
        center.setLineWrap(true);
        center.setWrapStyleWord(true);
        center.setEditable(false);
        center.setBorder(BorderFactory.createEtchedBorder());
        center.setText(versionInfo);
        // Moves the caret to the start so the scroll pane opens at the top of the notes.
        center.setCaretPosition(0);
        JScrollPane displayPane = new JScrollPane(center);

        JLabel bottom = new JLabel("Note: After downloading, the program will exit so the updates can take effect.");
        
        JPanel contents = new JPanel(new BorderLayout());
        contents.add(top, BorderLayout.NORTH);
        contents.add(displayPane, BorderLayout.CENTER);
        contents.add(bottom, BorderLayout.SOUTH);
        
        return contents;
    }
    
    private boolean downloadNewJar() {
        // jarSizeInt is the progress total, 0 when the size did not parse.
        final ProgressWindow progressWindow = new ProgressWindow(parent, "Downloading", "Downloading " + jarFileName + "...", jarSizeInt);
        
        progressWindow.show();
        final IOException possibleException[] = new IOException[] {null};
        Runnable getJarFileRunnable = new Runnable() {
            public void run() {
                try {
                    getJarFileFromAuctionSieve(progressWindow);
                } catch (IOException ioex) {
                    possibleException[0] = ioex;
                }
            }
        };
        Thread getJarFileThread = new Thread(AuctionSieve.myThreadGroup, getJarFileRunnable);
        getJarFileThread.start();
        
        // Same wait as checkForUpdates, but a window is always shown here.
        while (getJarFileThread.isAlive() && !progressWindow.cancelled) {
            try {
                Thread.sleep(downloadPollingDelay);
            } catch (InterruptedException e) {
            }
        }
        progressWindow.hide();
        
        if(progressWindow.cancelled) {
            // Cancelling interrupts the download and reports failure without a message.
            if(getJarFileThread.isAlive()) getJarFileThread.interrupt();
            return false;
        } else if(possibleException[0] != null) {
            AuctionSieve.showGenericExceptionMessage("downloading the file.", possibleException[0]);
            return false;
        } else {
            return true;
        }
    }
    
    private void getJarFileFromAuctionSieve(ProgressListener progressListener) throws IOException {
        String url = "http://www.updates.example/download/" + jarFileName;
        jarFile = ProxyManager.instance().getRawFile(url, jarFileName, progressListener);
    }
    
    private void replaceJar() throws IOException {
        // copies the downloaded jar beside the application jar, then moves it over it, so a copy
        // that fails partway leaves the application jar whole
        File ourselves = new File("auctionsieve.jar");
        File copy = new File("auctionsieve.jar.new");
        
        DataInputStream is = new DataInputStream(new FileInputStream(jarFile));
        BufferedInputStream bis = new BufferedInputStream(is);
        
        DataOutputStream os = new DataOutputStream(new FileOutputStream(copy));
        BufferedOutputStream bos = new BufferedOutputStream(os);
        
        // Copies in 64 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[65536];
        int bytesRead = bis.read(buffer);
        while(bytesRead != -1) {
            bos.write(buffer, 0, bytesRead);
            bytesRead = bis.read(buffer);
        }
        
        bos.flush();
        bos.close();
        bis.close();
        // REPLACE_EXISTING lets the move overwrite the running application's jar file.
        Files.move(copy.toPath(), ourselves.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private String sizeAsKB(int numBytes) {
        // Integer division truncates, so sizes under 1024 bytes show as "0KB".
        return Integer.toString(numBytes / 1024) + "KB";
    }
}
