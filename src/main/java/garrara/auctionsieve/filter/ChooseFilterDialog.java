/*
 * Shows a modal Select/Cancel dialog that lists the filter types in FilterFactory.filterClasses
 * and returns a new, switched-on instance of the chosen type, or null. Names and descriptions come
 * from each class's static getName and getDescription, called through reflection. List position i
 * maps to filterClasses[i]. A double-click or Enter in the list tries to confirm the dialog by
 * synthesizing Tab and Enter keystrokes.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;

import java.awt.BorderLayout;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChooseFilterDialog
{
  static Object [] optionNames = new Object[] { "Select", "Cancel" };
  static String title = "Choose Filter";
  private JList filterList;
  private JTextArea filterDescription;
  
  /**
   * Returns null on Cancel, a closed dialog, no selection or a failed instantiation; the chosen
   * class needs an accessible no-argument constructor.
   */
  public Filter show()
  {
    JPanel panel = createUI();
    // showOptionDialog blocks until the dialog closes, so the focus request is queued beforehand
    // on a thread that first waits 300 ms for the dialog to appear.
    new Thread(new Runnable(){
    	public void run()
    	{
    	  try
    	  {
    	    Thread.sleep(300);
    	    filterList.requestFocus();
    	  }
    	  catch(Exception e){}
    	}
    }).start();
    
    int selection = JOptionPane.showOptionDialog( AuctionSieve.ui, 
                                                  panel, 
                                                  title, 
                                                  JOptionPane.OK_CANCEL_OPTION, 
                                                  JOptionPane.PLAIN_MESSAGE,
                                                  null,
                                                  optionNames,
                                                  optionNames[0] );
    // The dialog returns an index into optionNames, so 0 means "Select"; closing the window
    // returns -1.
    if( selection == 0 )
    {
      int id = filterList.getSelectedIndex();
      if( id != -1 )
      {
        Class filterClass = FilterFactory.filterClasses[ id ];
        
        Filter newFilter;
        try
        {
          newFilter = (Filter)filterClass.newInstance();
          newFilter.setOn( true );
          return newFilter;
        }
        catch( InstantiationException e )
        {
          e.printStackTrace();
        }
        catch( IllegalAccessException e )
        {
          e.printStackTrace();
        }
      }
    }
    
    return null;
  }
  
  private JPanel createUI()
  {
    JScrollPane listScroller = createFilterListPanel();
    JScrollPane descriptionScroller = createFilterDescriptionPanel();
    descriptionScroller.setBorder(BorderFactory.createTitledBorder("Filters auctions where..."));
    // Runs after both panels exist, because selecting fires the list's selection listener, which
    // writes the first filter's description into filterDescription.
    filterList.setSelectedIndex(0);

    Box box = Box.createHorizontalBox();
    box.add( listScroller );
    box.add( Box.createHorizontalStrut(10)); 
    box.add( descriptionScroller );
    box.setBorder(BorderFactory.createTitledBorder("Filters"));
    
    JPanel panel = new JPanel(new BorderLayout());
    panel.add( box, BorderLayout.CENTER );
    return panel;
  }

  private JScrollPane createFilterDescriptionPanel()
  {
    filterDescription = new JTextArea( 10, 40 );
    filterDescription.setLineWrap( true );
    filterDescription.setWrapStyleWord( true );
    filterDescription.setEditable( false );
    filterDescription.setBorder(BorderFactory.createEtchedBorder());
    filterDescription.setText( "" );
    filterDescription.setCaretPosition(0);
    
    return new JScrollPane(filterDescription);
  }

  private JScrollPane createFilterListPanel()
  {
    filterList = new JList();
    filterList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    filterList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() > 1 )
          pressOkButton();
      }
    });
    filterList.addKeyListener(new KeyAdapter()
    {
      public void keyPressed( KeyEvent e )
      {
        if( e.getKeyCode() == KeyEvent.VK_ENTER )
          pressOkButton();
      }
    });
    
    populateFilterList();
    
    filterList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent e )
      {
        int id = filterList.getSelectedIndex();
        if( id != -1 )
        {
          Class filterClass = FilterFactory.filterClasses[ id ];
          try
          {
            Method m = filterClass.getMethod( "getDescription", new Class[] {} );
            // Passing a null target works only because getDescription is static; on failure the
            // previous text stays shown and the stack trace is printed.
            String description = (String)m.invoke( null, new Object[]{} );
            
            filterDescription.setText( description );
          }
          catch( Exception e1 )
          {
            e1.printStackTrace();
          }
        }
      }
    });
    
    return new JScrollPane(filterList);
  }
  
  private void populateFilterList()
  {
    String filterNames[] = new String[ FilterFactory.filterClasses.length ];
    for( int i=0; i<FilterFactory.filterClasses.length; i++ )
    {
      Class filterClass = FilterFactory.filterClasses[i];
      try
      {
        Method m = filterClass.getMethod( "getName", new Class[] {} );
        // A class whose getName cannot be called leaves a null entry at its index, which keeps the
        // rest of the list aligned with filterClasses.
        filterNames[i] = (String)m.invoke( null, new Object[]{} );
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
    filterList.setListData( filterNames );
  }

  /**
   * Sends real Tab then Enter key events through java.awt.Robot, so the outcome depends on where
   * focus lands after the Tab; if a Robot cannot be created, nothing happens.
   */
  final void pressOkButton()
  {
    try
    {
      Robot robot = new Robot();
      robot.keyPress(KeyEvent.VK_TAB);
      robot.keyRelease(KeyEvent.VK_TAB);
      robot.keyPress(KeyEvent.VK_ENTER);
      robot.keyRelease(KeyEvent.VK_ENTER);
    }
    catch (Exception e)
    {
    }
  }
}
