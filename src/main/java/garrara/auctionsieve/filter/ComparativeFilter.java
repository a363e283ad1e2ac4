/*
 * Base for filters that compare an item against a typed value using "greater than", "less than" or
 * "equal to". Subclasses supply the label, the value check and the three comparisons. This class
 * builds the controls, sends every edit to filterChanged, and stores the chosen comparison and the
 * value as properties.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract public class ComparativeFilter extends Filter
{
  /**
   * Set only by createUI, which Filter's field initializer calls during construction; these fields
   * have no initializers of their own, because one would run afterwards and overwrite the
   * controls.
   */
  private JComboBox greaterLessEqualComboBox;
  private JTextField valueTextField;
  /**
   * Index of the chosen comparison, copied from the combo box only in isValid; matchesCriteria
   * uses this copy, so a change takes effect only after isValid has been called.
   */
  private int optionSelected;
  private static String[] gleOptions = new String[] { "greater than", "less than", "equal to" };
  
  abstract public String getLabelText();
  abstract public boolean isValid( String value );
  abstract public boolean matchesGreaterThan( EbayItem item );
  abstract public boolean matchesLessThan( EbayItem item );
  abstract public boolean matchesEqualTo( EbayItem item );

  public JComponent createUI()
  {
    FlowLayout flow = new FlowLayout( FlowLayout.LEFT );
    flow.setHgap( 5 );
    
    greaterLessEqualComboBox = new JComboBox( gleOptions );
    greaterLessEqualComboBox.addActionListener(new ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        filterChanged();
      }
    });
    
    valueTextField = new JTextField( 5 );
    valueTextField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased( KeyEvent e )
      {
        filterChanged();
      }
    });
    
    valueTextField.addActionListener(new ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        filterChanged();
      }
    });

    JPanel panel = new JPanel( flow );
    panel.add( new JLabel( getLabelText() ) );
    panel.add( greaterLessEqualComboBox );
    panel.add( valueTextField );
    
    return panel;
  }

  /**
   * Blank or whitespace-only text is invalid and leaves optionSelected unchanged; otherwise the
   * combo index is saved before the subclass checks the value.
   */
  public boolean isValid()
  {
    String value = valueTextField.getText().trim();
    if( value.length() == 0 )
      return false;
      
    optionSelected = greaterLessEqualComboBox.getSelectedIndex();
    
    return isValid( value );
  }
  
  public boolean matchesCriteria( EbayItem item )
  {
    // Indexes 0, 1 and 2 follow the order of gleOptions; any other value, such as -1 with nothing
    // selected, matches no item.
    switch( optionSelected )
    {
      case 0:       
        return matchesGreaterThan( item );
      case 1:
        return matchesLessThan( item );
      case 2:
        return matchesEqualTo( item );
    }
    
    return false;
  }

  /**
   * With prefix p the keys are p+"gle" (combo index, default 0) and p+"value" (text, default
   * empty), the same keys that save writes.
   */
  public void populate( HBProperties properties, String prefix )
  {
    greaterLessEqualComboBox.setSelectedIndex( properties.getProperty( prefix + "gle", 0 ) );
    valueTextField.setText( properties.getProperty( prefix + "value", "" ) );
  }

  public void save( HBProperties properties, String prefix )
  {
    properties.setProperty( prefix + "gle", greaterLessEqualComboBox.getSelectedIndex() );
    properties.setProperty( prefix + "value", valueTextField.getText() );
  }
}
