/*
 * Base filter with an on/off flag, an optional Swing panel and a single change listener. apply
 * removes from the list, in place, every item for which matchesCriteria is false. The base version
 * matches nothing, so applying NULL_FILTER empties any list. Subclasses override createUI, the
 * matching, persistence and the static getName and getDescription.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;
import garrara.util.ChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class Filter
{
  public static Filter NULL_FILTER = new Filter();
  
  /**
   * createUI runs here, before any subclass constructor body or field initializer, so an override
   * can rely only on state that needs no initialization.
   */
  protected JComponent ui = createUI();
  private boolean isOn;
  private ChangeListener changeListener;
  
  public JComponent createUI()
  {
    return null;
  }
  
  public JComponent getUI()
  {
    return ui;
  }
  
  public boolean isValid()
  {
    return true;
  }
  
  public void filterChanged()
  {
    if( changeListener != null )
      changeListener.objectChanged();
  }
  
  /**
   * Every switch on or off notifies the listener, including the call the factory makes while
   * restoring a filter.
   */
  public void setOn( boolean on )
  {
    isOn = on;
    filterChanged();
  }
  
  public boolean isOn()
  {
    return isOn;
  }
  
  public void apply( ArrayList items )
  {
    Iterator i = items.iterator();
    while( i.hasNext() )
    {
      EbayItem item = (EbayItem)i.next();
      if( !matchesCriteria(item) )
        i.remove();
    }
  }
  
  public boolean matchesCriteria( EbayItem item )
  {
    return false;
  }
  
  public static String getName()
  {
    return "";
  }
  
  public static String getDescription()
  {
    return "";
  }
  
  public void populate( HBProperties properties, String prefix )
  {
  }

  public void save( HBProperties properties, String prefix )
  {
  }
  
  public void registerTextFieldListeners( JTextField textField )
  {
    textField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased( KeyEvent e )
      {
        filterChanged();
      }
    });
    textField.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        filterChanged();
      }
    });
  }

  /**
   * Holds one listener; each call replaces the previous one.
   */
  public void setChangeListener( ChangeListener changeListener )
  {
    this.changeListener = changeListener;
  }
}
