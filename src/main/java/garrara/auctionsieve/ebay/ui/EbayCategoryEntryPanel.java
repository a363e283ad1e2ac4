package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.sieve.SieveChangeListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field of comma separated category ids with a button that picks one from the site's list.
 * Every edit is reported to the SieveChangeListener.
 */
public class EbayCategoryEntryPanel
{
  private JPanel panel;
  private JTextField categoryIdsTextField;
  /**
   * Holds SieveChangeListener.NULL until setSieveChangeListener is called, so the key and button
   * handlers always have a listener to call.
   */
  private SieveChangeListener sieveChangeListener = SieveChangeListener.NULL;

  /**
   * @param forSearch true when the categories narrow a search, false when they are what a sieve
   * gets its auctions from; only the label differs.
   */
  public EbayCategoryEntryPanel( final Component parent, boolean forSearch )
  {
    JLabel label = new JLabel( forSearch ? "Only search in categories : " : "Categories : " );
    categoryIdsTextField = new JTextField( 15 );
    categoryIdsTextField.setToolTipText( "A comma separated list of category IDs from eBay" );
    label.setLabelFor( categoryIdsTextField );
    categoryIdsTextField.addKeyListener( new KeyAdapter()
    {
      public void keyReleased( KeyEvent e )
      {
        // Keys that only move the caret change nothing.
        if( !e.isActionKey() )
          sieveChangeListener.sieveChanged( "" );
      }
    } );

    JButton chooseButton = new JButton( "Choose..." );
    chooseButton.setToolTipText( "To find eBay categories easily click here" );
    chooseButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        String categoryId = EbayCategoryChooserDialog.displayAndGetCategoryForSearch( parent,
                                                                                    EbaySite.defaultEbaySite );
        // When no id comes back, the field and the listener are left untouched.
        if( categoryId != null )
        {
          // Trimmed first, so trailing spaces do not hide a final comma. For example, "12, "
          // becomes "12,34", "12" becomes "12,34" and "" becomes "34".
          String text = categoryIdsTextField.getText().trim();
          // A list that already ends in a comma takes the id with no second one.
          categoryIdsTextField.setText( text.length() == 0 || text.endsWith( "," ) ? text + categoryId : text + ',' + categoryId );
          // Setting the text from code fires no key event, so the change is reported here.
          sieveChangeListener.sieveChanged( "" );
        }
      }
    } );

    panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
    panel.add( label );
    panel.add( categoryIdsTextField );
    panel.add( chooseButton );
  }

  public JPanel getJPanel()
  {
    return panel;
  }

  /**
   * Does not report a change: the caller already holds these categories.
   */
  public void setCategories( ArrayList categories )
  {
    categoryIdsTextField.setText( Category.categoryListToIdList( categories ) );
  }

  public ArrayList getCategories()
  {
    // Parsed from the current text on each call, so ids the user typed count the same as ids set
    // here or chosen.
    return Category.getCategories( categoryIdsTextField.getText() );
  }

  public void setSieveChangeListener( SieveChangeListener listener )
  {
    // Later key and button events go to this listener in place of the one held before.
    sieveChangeListener = listener;
  }
}
