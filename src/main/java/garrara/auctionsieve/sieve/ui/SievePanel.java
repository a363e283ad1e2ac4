package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.filter.FiltersPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.HighlightListener;
import garrara.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The panel showing a single sieve: its controls, options, filters, word
 * lists and results.
 */
public class SievePanel extends JPanel {
    /**
     * The sieve this panel shows.
     */
    public Sieve sieve;

    /**
     * Our control panel. At the top.
     */
    public SieveControlPanel sieveControlPanel;

    /**
     * The main pane. This splits the left and right of our interface.
     * [left, right]
     */
    public JSplitPane mainPane;

    /**
     * The JSplitPane containing the results breakdown [top, bottom]
     */
    public JSplitPane resultsPane;

    /**
     * The results panel containing the filtered auction results.
     * Top of the results split pane.
     */
    public FilteredResultsPanel filteredResultsPanel;

    /**
     * The results panel containing the results for a single word.
     * Bottom of the results split pane.
     */
    public SingleWordResultsPanel singleWordResultsPanel;

    /**
     * Our window that lists the words that tells us what meaningful auctions
     * are.
     */
    public WordListsPanel wordListsPanel;

    /**
     * This is the panel that's beside the main display panel.
     * It contains components that manipulate the result set to be displayed
     * (e.g. filters, catch words, etc).
     */
    public JSplitPane resultsManipulationPanel;

    /**
     * The panel that lets us manipulate <b>what</b> is shown in the
     * filteredResultsPanel.
     */
    public FiltersPanel filtersPanel;

    /**
     * The about image, loaded from the images directory.
     */
    ImageIcon aboutImage =
        new ImageIcon(AuctionSieve.imagesDir + "about.jpg");

    /**
     * The icon image.
     */
    ImageIcon iconImage =
        new ImageIcon(AuctionSieve.imagesDir + "icon.jpg");

    /**
     * An image that is pulled from disk for display. This one shows up in
     * our results pane. It's a background image.
     */
    ImageIcon sieveImage;

    /**
     * A temporary image used as a buffer so we don't recreate the scaled
     * image so many times.
     */
    volatile Image bufferedImage;

    /**
     * True once the scaled image has reported its height; until then paintComponent draws the
     * unscaled image stretched to the pane instead of the buffer.
     */
    volatile boolean bufferedImageValid;

    /**
     * The thread used to scale our background image.
     */
    volatile Thread bufferedImageCreator;

    /**
     * The size of the image we last used (so we know when to recompute the
     * buffered image.
     */
    volatile int lastWidth = -1;

    /**
     * The size of the image we last used (so we know when to recompute the
     * buffered image.
     */
    volatile int lastHeight = -1;

    /**
     * This is the master pane that contains all the
     * results and filters and stuff.
     */
    private JSplitPane optionsPlusMainPane;

    /**
     * The panel holding the sieve's options, shown above the main pane.
     */
    public SieveOptionsPanel sieveOptionsPanel;

    /**
     * The default size of our divider. We use this so we can easily
     * enable/disable the divider bar.
     */
    private int defaultDividerSize;

    /**
     * We'll fill this in when we have info to give the user.
     */
    public AuctionResults auctionResults;

    /**
     * Create a new sieve panel.
     *
     * @param sieve The sieve you want to watch the sands of time drop through.
     */
    public SievePanel( Sieve sieve ) {
        super( new BorderLayout() );
        this.sieve = sieve;

        sieveControlPanel = new SieveControlPanel( this );
        add( sieveControlPanel.getPanel(), BorderLayout.NORTH );

        createMainPane();

        sieveOptionsPanel = new SieveOptionsPanel( this );

        optionsPlusMainPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, true );
        optionsPlusMainPane.setBottomComponent( mainPane );
        updateOptionsVisible( true );
        add( optionsPlusMainPane, BorderLayout.CENTER );

        // Runs after every child panel exists, since it dereferences wordListsPanel, filtersPanel,
        // filteredResultsPanel and singleWordResultsPanel.
        setSieveStuff();

        // When the location changes, store it.
        final PropertyChangeListener listener = new PropertyChangeListener() {

            public void propertyChange( PropertyChangeEvent event ) {

                // Divider events also fire during layout and while the panel is hidden; storing
                // only while showing keeps those transient values out of the sieve.
                if ( isShowing() ) {
                    storeLocations();
                }
            }
        };

        /* Add the listeners only once the panel is visible on screen. */
        UIUtils.runWhenVisibleOnScreen( this, new Runnable() {

            public void run() {
                // These are registered only once the panel is on screen so the initial layout does
                // not overwrite the stored locations.
                resultsManipulationPanel.addPropertyChangeListener( listener );
                resultsPane.addPropertyChangeListener( listener );
                wordListsPanel.getPanel().addPropertyChangeListener( listener );
            }
        }
                                      );
    }

    /**
     * Split pane locations are persisted to the AuctionSieve UI for future
     * use. This is used when the user moves the controls and a new tab is
     * added.
     */
    private void storeLocations() {
        ASUIUtils.doUIStuff( new Runnable() {

            public void run() {

                // A width of 0 means the panel has not been laid out or is hidden, and storing it
                // would collapse the panel the next time it is restored.
                if ( resultsManipulationPanel.getWidth() != 0 ) {
                    sieve.resultsManipulationPanelWidth =
                        resultsManipulationPanel.getWidth();
                }
                sieve.mainResultsPanelHeight =
                    resultsPane.getDividerLocation();
                sieve.filterPanelHeight =
                    resultsManipulationPanel.getDividerLocation();
                sieve.catchWordsPanelHeight =
                    wordListsPanel.getPanel().getDividerLocation();
                /* So we can reuse the locations when we create another sieve. */
                AuctionSieve.ui.setDefaultSievePanelDividerLocations( sieve );
            }
        }
                                 );
    }

    /**
     * When the user wants to close the tab.
     */
    public void close() {
        // The table is emptied before saving so the closed tab no longer holds its result rows.
        filteredResultsPanel.filteredResultsTableModel.setData(
            new ArrayList() );
        save();
    }

    /**
     * Stores the panel locations and saves the sieve.
     */
    public void save() {

        if ( sieve != null ) {

            // Store the size of our options panel.
            if ( optionsPlusMainPane.getTopComponent() != null ) {
                // The divider position is only meaningful while the options panel is the top
                // component. When it is hidden, the height stored on hiding is kept instead.
                sieve.sieveOptionsPanelHeight =
                    optionsPlusMainPane.getDividerLocation();
            }
            storeLocations();
            sieve.save();
        }
    }

    /**
     * @param skipStore Whether storing the current sizes should be skipped.
     * Skip it when the window is first being populated or we'll probably
     * get the wrong sizes.
     */
    public void updateOptionsVisible( boolean skipStore ) {
        JComponent panel = sieveOptionsPanel.getPanel();

        if ( sieve.showSieveOptions ) {  // Show it!

            if ( optionsPlusMainPane.getTopComponent() != panel ) {
                optionsPlusMainPane.setTopComponent( panel );
            }

            // A divider size of 0 means it was hidden in the else branch, so the size remembered
            // there is put back.
            if ( optionsPlusMainPane.getDividerSize() == 0 ) {
                optionsPlusMainPane.setDividerSize( defaultDividerSize );
            }

            optionsPlusMainPane.setDividerLocation( sieve.sieveOptionsPanelHeight );

        } else { // Hide it.
            if ( !skipStore ) {
                /* Remember the height for when it's shown again. */
                sieve.sieveOptionsPanelHeight =
                    optionsPlusMainPane.getDividerLocation();
            }
            // The options panel is removed and the divider set to 0, so nothing is left for the
            // user to drag.
            optionsPlusMainPane.remove( panel );

            int dividerSize = optionsPlusMainPane.getDividerSize();
            // The size is remembered only when it is positive, so repeated hides never overwrite
            // defaultDividerSize with 0.
            if ( dividerSize > 0 ) {
                defaultDividerSize = dividerSize;
                optionsPlusMainPane.setDividerSize( 0 );
            }
        }
    }

    /**
     * Creates the main split pane on the page.
     */
    private void createMainPane() {
        mainPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true );
        // So the background image can come through
        mainPane.setOpaque( false );
        ASUIUtils.setDividerSize( mainPane );

        // Our window that shows filters and catch words.
        resultsManipulationPanel = createResultsManipulationPanel();

        // The panels containing the auctions
        createResultsPane();

        updateResultsLocation();
    }
    /**
     * This puts the 2 components in their proper places.
     */
    public void updateResultsLocation() {
        // Both components are removed first so they can be swapped between the left and right
        // sides without either ending up in two places.
        mainPane.remove( resultsPane );
        mainPane.remove( resultsManipulationPanel );
        if ( AuctionSieveOptions.instance.positionResultsOnLeft ) {
            mainPane.setLeftComponent( resultsPane );
            mainPane.setRightComponent( resultsManipulationPanel );
            // A weight of 1.0 gives all extra width to the left component and 0.0 gives it to the
            // right, so the results pane always absorbs resizing and the manipulation panel keeps
            // its width.
            mainPane.setResizeWeight( 1.0 );
        } else {
            mainPane.setLeftComponent( resultsManipulationPanel );
            mainPane.setRightComponent( resultsPane );
            mainPane.setResizeWeight( 0.0 );
        }

        /* Needed this to ensure values exist for the right component when
         * we shift to the left panel. */
        resultsPane.setMinimumSize( new Dimension( 0, 0 ) );
        /* -1 should make it unset which happens to work */
        resultsPane.setPreferredSize( new Dimension( -1, -1 ) );

        // Only the width matters here. The height of 1 is a placeholder because the split pane
        // stretches it vertically.
        resultsManipulationPanel.setPreferredSize(
            new Dimension( sieve.resultsManipulationPanelWidth, 1 ) );
        /* Just make sure they know where they should go, we want to toggle
         * this while the window is up. */
        mainPane.resetToPreferredSizes();
    }

    /**
     * This is the panel that's beside the main display panel.
     * It contains components that manipulate the result set to be displayed (e.g. filters)
     * 
     * @return The results manipulation split pane.
     */
    private JSplitPane createResultsManipulationPanel() {
        JSplitPane panel = new JSplitPane( JSplitPane.VERTICAL_SPLIT, true );

        filtersPanel = new FiltersPanel( this );

        filtersPanel.setFilters( sieve.filters );

        panel.setTopComponent( filtersPanel.getPanel() );

        ASUIUtils.setDividerSize( panel );

        // How the extra space is split as the window resizes.
        panel.setResizeWeight( 0.3 );

        int panelHeight = sieve.filterPanelHeight;
        // -1 means no stored location, so the split pane's own default is used.
        if ( panelHeight != -1 ) {
            panel.setDividerLocation( panelHeight );
        }

        wordListsPanel = new WordListsPanel( this );
        panel.setBottomComponent( wordListsPanel.getPanel() );

        return panel;
    }

    /**
     * The results split pane has some background that we'll create here.
     */
    private void createResultsPane() {
        sieveImage =
            new ImageIcon( AuctionSieve.imagesDir + "background.jpg" );

        resultsPane =
            new JSplitPane( JSplitPane.VERTICAL_SPLIT, true ) {

            public void paintComponent( Graphics g ) {

                if ( AuctionSieveOptions.instance.showBackgroundImage ) {
                    int width = getWidth();
                    int height = getHeight();

                    if ( width != lastWidth
                            || height != lastHeight ) {
                        bufferedImageValid = false;

                        lastWidth = width;
                        lastHeight = height;

                        // At most one scaling thread runs at a time. Further size changes while it
                        // waits only update lastWidth and lastHeight, which the thread reads after
                        // its sleep, so it scales to the latest size.
                        if ( bufferedImageCreator == null ) {
                            bufferedImageCreator =
                                new Thread( AuctionSieve.myThreadGroup,
                                            new Runnable() {

                                    public void run() {

                                        try {
                                            // The 200 ms pause lets a burst of resize repaints
                                            // settle before the costly scale is done once.
                                            Thread.sleep( 200 );
                                        } catch ( InterruptedException ie ) {
                                        // Fine
                                        }

                                        // A thread that is no longer the current creator does
                                        // nothing, so an outdated thread never overwrites the
                                        // buffer.
                                        if ( Thread.currentThread()
                                                == bufferedImageCreator ) {
                                            // Cleared before the size is read so a size change
                                            // from here on starts a fresh thread.
                                            bufferedImageCreator = null;

                                            bufferedImage =
                                                sieveImage.getImage().getScaledInstance( 
                                                    lastWidth,
                                                    lastHeight,
                                                    Image.SCALE_FAST );

                                            // Mark the buffer valid once the image reports back
                                            bufferedImage.getHeight( new ImageObserver() {

                                                public boolean imageUpdate( Image img,
                                                                            int infoflags,
                                                                            int x,
                                                                            int y,
                                                                            int width,
                                                                            int height ) {

                                                    // Any image update marks the buffer valid, whatever
                                                    // the infoflags say, so a partly loaded scaled image
                                                    // may be drawn. Returning true keeps the observer
                                                    // registered for further updates.
                                                    bufferedImageValid = true;

                                                    return true;
                                                }
                                            }
                                                                   );
                                        }
                                    }
                                }
                                                        );

                            bufferedImageCreator.start();
                        }
                        // Until the buffer is valid again, the original image is stretched to the
                        // full pane on every paint, which is slower but always the right size.
                        g.drawImage( sieveImage.getImage(),
                                     0, 0, width, height, null );
                    } else {

                        if ( bufferedImageValid ) {
                            g.drawImage( bufferedImage, 0, 0, null );
                        } else {
                            g.drawImage( sieveImage.getImage(),
                                         0, 0, width, height, null );
                        }
                    }
                }

                // Called after the background is drawn so the split pane draws its children and
                // divider on top of the image.
                super.paintComponent( g );
            }
        };
        resultsPane.setOpaque( false );

        ASUIUtils.setDividerSize( resultsPane );

        int panelHeight = sieve.mainResultsPanelHeight;

        resultsPane.setResizeWeight( 0.67 );

        // -1 means no height has been stored yet. The 0.67 proportion is then applied and whatever
        // getDividerLocation returns is stored back, which can still be an unlaid-out value at
        // this point.
        if ( panelHeight == -1 ) {
            resultsPane.setDividerLocation( 0.67 );
            sieve.mainResultsPanelHeight = resultsPane.getDividerLocation();
        } else {
            resultsPane.setDividerLocation( panelHeight );
        }

        filteredResultsPanel = new FilteredResultsPanel( this );
        JPanel filteredResultsComponent = filteredResultsPanel.getPanel();
        resultsPane.setTopComponent( filteredResultsComponent );

        singleWordResultsPanel = new SingleWordResultsPanel( this );
        resultsPane.setBottomComponent( singleWordResultsPanel.getPanel() );

        // So the highlighted word can be displayed
        filteredResultsPanel.highlightedWordPanel.addHighlightListener(
            new HighlightListener() {

            public void highlightChanged( String highlightedWord) {
                filteredResultsPanel.filteredResultsTable.repaint();
                singleWordResultsPanel.singleWordResultsTable.repaint();
            }
        } );
    }

    /**
     * Called once to set up the sieve stuff for initialization.
     */
    private void setSieveStuff() {
        // Our window that lists the words that tell us what auctions are meaningless.
        wordListsPanel.setWordLists( sieve );

        sieveControlPanel.setSieve( sieve );

        filtersPanel.setFilters( sieve.filters );

        auctionResults = null;

        /* Clear any highlighted word. */
        filteredResultsPanel.highlightedWordPanel.setHighlightedWord( null, true );

        filteredResultsPanel.filteredResultsTable.sortedColumnIndex =
            sieve.filteredResultsSortedColumnIndex;

        filteredResultsPanel.filteredResultsTable.sortedAscending =
            sieve.filteredResultsSortedAscending;

        singleWordResultsPanel.singleWordResultsTable.sortedColumnIndex =
            sieve.singleWordResultsSortedColumnIndex;

        singleWordResultsPanel.singleWordResultsTable.sortedAscending =
            sieve.singleWordResultsSortedAscending;

        filteredResultsPanel.refilterMainResults();

        // Restore the options panel location
        updateOptionsVisible( true );

        // Restore the options.
        sieveOptionsPanel.sieveChanged();
    }

    /**
     * Resets the divider sizes of our split panes after the look and feel
     * changed to Metal.
     */
    public void lnfChangedToMetal() {
        ASUIUtils.setDividerSize( mainPane );
        ASUIUtils.setDividerSize( resultsPane );
        ASUIUtils.setDividerSize( wordListsPanel.getPanel() );
        ASUIUtils.setDividerSize( resultsManipulationPanel );
    }

    /**
     * Updates the look and feel of our tables.
     */
    public void updateLookAndFeel() {
        wordListsPanel.catchWordsJTable.updateLookAndFeel();
        filteredResultsPanel.filteredResultsTable.updateLookAndFeel();
        singleWordResultsPanel.singleWordResultsTable.updateLookAndFeel();
    }

    /**
     * So we can update our sieve's tab header if the title happens to be
     * different now.
     *
     * @param newTitle The title of our sieve.
     */
    public void updateTabTitle( String newTitle ) {
        AuctionSieve.ui.updateTabTitle( this, newTitle );
    }
}
