package garrara.auctionsieve.sieve.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of trash words; auctions matching one of them are removed from the
 * results.
 */
public class TrashWordsList extends JList {
    /**
     * When you right-click.
     */
    JPopupMenu popupMenu;
    /**
     * Our 'delete' menu item.
     */
    JMenuItem deleteMenuItem;

    /**
     * The border color of our cell renderer. This
     *	border is <b>only</b> used on the focused item.
     */
    Color trashBorderColor = new Color( 255, 128, 128 );

    /**
     * The background color of selected items.
     */
    Color trashBackgroundColor = new Color( 248, 210, 210 );

    /**
     * The custom cell renderer we'll use for our list.
     */
    private DefaultListCellRenderer listCellRenderer;

    /** The sieve panel we belong to. */
    SievePanel sievePanel;

    public TrashWordsList( TrashWordsListModel model,
                           final SievePanel sievePanel ) {
        super( model );
        this.sievePanel = sievePanel;

        // Add a listener to be notified when the selection changes
        setupSelectionHandling();

        // A key listener only receives events while the list has keyboard focus.
        setupDeletionHandling(); // So we can respond to the delete keys

        setupClickHandling();

        setSelectionBackground( trashBackgroundColor );

        setToolTipText( "Click to see auctions removed by a Trash word" );

        // The popupMenu for our list when you right-click it is setup here.
        popupMenu = new JPopupMenu();
        deleteMenuItem = new JMenuItem( "Delete" );
        // D for Delete
        deleteMenuItem.setMnemonic( KeyEvent.VK_D );
        deleteMenuItem.setToolTipText(
            "You can also press the Delete key on your keyboard" );
        deleteMenuItem.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                deleteWord();
            }
        }
                                        );
        popupMenu.add( deleteMenuItem );

        final Border lineBorder = BorderFactory.createLineBorder( trashBorderColor );
        final Border emptyBorder = BorderFactory.createEmptyBorder();

        // The renderer that will display the components.
        listCellRenderer =
            new DefaultListCellRenderer() {
            /**
             * All we do here is surround the JComponent with a line-border
             * if it has the focus.
             */
            @Override
            public Component getListCellRendererComponent(
                JList list,
                Object value, // value to display
                int index, // cell index
                boolean iss, // is the cell selected
                boolean chf ) // the list and the cell have the focus
            {

                JComponent component =
                    (JComponent) super.getListCellRendererComponent(
                    list,
                    value,
                    index,
                    iss,
                    chf );

                // Only the cell that has focus gets the red line border. Every other cell gets an
                // empty border explicitly, because the renderer component is reused between cells.
                if ( chf ) {
                    component.setBorder( lineBorder );
                } else {
                    component.setBorder( emptyBorder );
                }

                return component;
            }
        };
    }

    /**
     * Add a listener to be notified when the selection changes
     */
    private void setupSelectionHandling() {
        addListSelectionListener( new ListSelectionListener() {

            public void valueChanged( ListSelectionEvent e ) {

                if ( !isSelectionEmpty() ) {
                    // Catch word and trash word selections are kept exclusive, so a trash
                    // selection clears any catch word selection.
                    sievePanel.wordListsPanel.clearCatchWordSelection();

                    // Move the selected word into view.
                    ensureIndexIsVisible( getSelectedIndex() );

                    // The selected word is highlighted in the results view.
                    String selectedTrashWord = getSelectedValue().toString();
                    sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord( 
                        selectedTrashWord, true );
                }
            }
        }
                                         );
    }

    /**
     * We add a listener so they can delete items with the Delete or
     * Backspace keys.
     */
    private void setupDeletionHandling() {
        addKeyListener( new KeyAdapter() {

            @Override
            public void keyPressed( KeyEvent ke ) {
                int keyCode = ke.getKeyCode();

                if ( keyCode == KeyEvent.VK_DELETE
                        || keyCode == KeyEvent.VK_BACK_SPACE ) {
                    deleteWord();
                }
            }
        }
                      );
    }

    /** We delete the word and refilter the results. */
    final void deleteWord() {

        if ( !isSelectionEmpty() ) {
            sievePanel.wordListsPanel.removeTrashWord(
                (String) getSelectedValue() );
            // The selection is cleared before refiltering so nothing stays selected after the word
            // is removed.
            clearSelection();

            sievePanel.filteredResultsPanel.refilterMainResults();
        }

    }

    /**
     * Highlight the word that was clicked.
     */
    private void setupClickHandling() {
        addMouseListener( new MouseAdapter() {

            @Override
            public void mousePressed( MouseEvent e ) {
                // locationToIndex returns the nearest cell even when the click is below the last
                // item, so a click in empty space still selects that cell. It returns -1 only when
                // the list is empty.
                int idx = locationToIndex( e.getPoint() );
                setSelectedIndex( idx );
                // The popup trigger is checked on both press and release, because platforms differ
                // on which of the two events is the trigger.
                maybeDoPopup( e );
            }

            @Override
            public void mouseReleased( MouseEvent e ) {
                maybeDoPopup( e );
                Object selectedItem = getSelectedValue();

                if ( selectedItem != null ) {
                    String selectedTrashWord = selectedItem.toString();

                    sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord( 
                        selectedTrashWord, true );
                }
            }
        }
                         );
    }

    final void maybeDoPopup( MouseEvent e ) {
        // An empty list has no word under the pointer, so no menu is shown.
        if ( e.isPopupTrigger() && locationToIndex( e.getPoint() ) != -1 ) {
            setSelectedIndex( locationToIndex( e.getPoint() ) );
            // The menu label names the word about to be deleted, so the user sees it before
            // choosing Delete.
            deleteMenuItem.setText( "Delete '" + getSelectedValue() + '\'' );
            popupMenu.show( this, e.getX(), e.getY() );
        }
    }

    /**
     * Returns our special cell renderer.
     * @return The cell renderer the list should use.
     */
    @Override
    public ListCellRenderer getCellRenderer() {
        // The renderer is returned from this override rather than set with setCellRenderer.
        return listCellRenderer;
    }
}
