package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps items listed in one of the given categories, typed as ids separated by commas.
 */
public class CategoryFilter extends Filter
{
  /**
   * No initializers: createUI runs from Filter's field initializer, before this class's ones.
   * categoryIds is set by isValid, which AuctionResults calls before any match.
   */
  private JTextField categoriesTextField;
  private ArrayList categoryIds;

  public static String getName()
  {
    return "Category";
  }

  public static String getDescription()
  {
    return "the auction is listed in one of the categories you enter, as category numbers " +
      "separated by commas (for example 1234, 5678).";
  }

  public JComponent createUI()
  {
    categoriesTextField = new JTextField( 10 );
    registerTextFieldListeners( categoriesTextField );

    JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
    panel.add( new JLabel( "Category ids" ) );
    panel.add( categoriesTextField );

    return panel;
  }

  /**
   * Rebuilds categoryIds from the text on every call, so matching uses the text as it was at the
   * last check. False when the text yields no categories.
   */
  public boolean isValid()
  {
    ArrayList ids = new ArrayList();
    for( Iterator i = Category.getCategories( categoriesTextField.getText() ).iterator(); i.hasNext(); )
      ids.add( ((Category)i.next()).id );

    categoryIds = ids;
    return categoryIds.size() > 0;
  }

  public boolean matchesCriteria( EbayItem item )
  {
    return categoryIds.contains( item.categoryId );
  }

  public void populate( HBProperties properties, String prefix )
  {
    // An absent key leaves the field empty.
    categoriesTextField.setText( properties.getProperty( prefix + "categories", "" ) );
  }

  public void save( HBProperties properties, String prefix )
  {
    // The raw text is saved rather than the parsed ids, so it comes back exactly as typed.
    properties.setProperty( prefix + "categories", categoriesTextField.getText() );
  }
}
