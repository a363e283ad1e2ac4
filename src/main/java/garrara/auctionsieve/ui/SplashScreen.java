package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The about picture and the version, shown in the middle of the screen while AuctionSieve starts
 * (Window's show and hide). It is also the parent of the startup update check's windows.
 */
public class SplashScreen extends JWindow {

    public SplashScreen() {
        // ImageIcon does not throw for a missing file; the splash then shows only the version.
        JLabel imageLabel = new JLabel(new ImageIcon(AuctionSieve.imagesDir + "about.jpg"));
        JLabel versionLabel = new JLabel("Version " + AuctionSieve.VERSION, SwingConstants.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(imageLabel, BorderLayout.CENTER);
        panel.add(versionLabel, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // Packed before centring so the centring uses the final size.
        pack();
        setLocationRelativeTo(null);
    }
}
