package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps items priced in one currency, given by its code, such as GBP.
 */
public class CurrencyFilter extends Filter
{
  /**
   * No initializers: createUI runs from Filter's field initializer, before this class's ones.
   * currency is set by isValid, which AuctionResults calls before any match.
   */
  private JTextField currencyTextField;
  private String currency;

  public static String getName()
  {
    return "Currency";
  }

  public static String getDescription()
  {
    return "the auction's price is in the currency whose code you enter, for example USD, GBP " +
      "or EUR.";
  }

  public JComponent createUI()
  {
    currencyTextField = new JTextField( 4 );
    registerTextFieldListeners( currencyTextField );

    JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
    panel.add( new JLabel( "Currency is" ) );
    panel.add( currencyTextField );

    return panel;
  }

  public boolean isValid()
  {
    // Trimmed, so " GBP " counts as GBP and a field of only spaces is not valid.
    currency = currencyTextField.getText().trim();
    return currency.length() > 0;
  }

  public boolean matchesCriteria( EbayItem item )
  {
    // Case is ignored, so gbp matches GBP.
    return item.priceInfo.currency.equalsIgnoreCase( currency );
  }

  public void populate( HBProperties properties, String prefix )
  {
    currencyTextField.setText( properties.getProperty( prefix + "currency", "" ) );
  }

  public void save( HBProperties properties, String prefix )
  {
    // Saved untrimmed; isValid trims it again after it is loaded.
    properties.setProperty( prefix + "currency", currencyTextField.getText() );
  }
}
