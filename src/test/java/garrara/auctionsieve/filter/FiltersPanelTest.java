/*
 * Drives a SievePanel on the Swing event thread as a user would, with a sieve holding its two
 * built-in filters plus an enabled PriceFilter. Three items priced 1, 5 and 9 are set as results;
 * typing 4 into the price value leaves two rows, unchecking Price brings all three back, and
 * Remove takes the filter away. After each step, saved reloads the sieve from what was written and
 * lists each filter's on state and price text.
 */
package garrara.auctionsieve.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Price filter in a sieve's tab: typing a value, switching it off and removing it each save the
 * sieve and refilter the main results.
 */
class FiltersPanelTest
{
  /**
   * Depth-first search for the first component of the given type, matched by its text when text is
   * given; a text match casts to AbstractButton, so text only suits button types.
   */
  static Component find( Container container, Class type, String text )
  {
    for( int i = 0; i < container.getComponentCount(); i++ )
    {
      Component component = container.getComponent( i );
      if( type.isInstance( component ) && (text == null || text.equals( ((AbstractButton)component).getText() )) )
        return component;
      if( component instanceof Container )
      {
        Component found = find( (Container)component, type, text );
        if( found != null )
          return found;
      }
    }
    return null;
  }

  static String saved( Sieve sieve )
  {
    String summary = "";
    // Builds a second Sieve from the same filename prefix, so the summary reflects what was saved,
    // not the live objects.
    ArrayList filters = new Sieve( sieve.filenamePrefix ).filters;
    for( int i = 0; i < filters.size(); i++ )
    {
      Filter filter = (Filter)filters.get( i );
      summary += filter.getClass().getSimpleName() + "=" + filter.isOn() + " ";
      // The price value is read from the first text field in the filter's own UI.
      if( filter instanceof PriceFilter )
        summary += ((JTextField)find( filter.getUI(), JTextField.class, null )).getText() + " ";
    }
    return summary.trim();
  }

  static EbayItem item( String id, double price )
  {
    EbayItem item = new EbayItem( id, "pen " + id );
    item.priceInfo = new PriceInfo( "GBP", price, -1 );
    item.endTime = System.currentTimeMillis() + 3600000;
    return item;
  }

  @Test
  void changingSwitchingOffAndRemovingAFilterSaveTheSieveAndRefilter() throws Throwable
  {
    new AuctionSieveOptions();
    final Sieve sieve = new Sieve( "Pens", new ArrayList() );
    // Index 2 follows the two filters a new sieve already has, as the saved summaries show.
    sieve.filters.add( new PriceFilter() );
    ((Filter)sieve.filters.get( 2 )).setOn( true );
    try
    {
      // The panel is built and driven on the event thread; invokeAndWait blocks until run ends,
      // and a failure inside comes back wrapped in InvocationTargetException.
      SwingUtilities.invokeAndWait( new Runnable()
      {
        public void run()
        {
          // updateTabTitle is overridden with an empty body, so title updates have no effect here.
          SievePanel sievePanel = new SievePanel( sieve )
          {
            public void updateTabTitle( String newTitle )
            {
            }
          };
          ArrayList items = new ArrayList();
          items.add( item( "1", 1 ) );
          items.add( item( "2", 5 ) );
          items.add( item( "3", 9 ) );
          sievePanel.sieveControlPanel.setResults( items, AuctionEndingTime.ALL );
          Container panel = sievePanel.filtersPanel.getPanel();
          // No Catch Words, so no heading rows.
          assertEquals( 3, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount() );

          // Relies on the first text field in the filters panel being the price value.
          JTextField value = (JTextField)find( panel, JTextField.class, null );
          value.setText( "4" );
          // postActionEvent fires the field's action listeners as pressing Enter would.
          value.postActionEvent();
          assertEquals( 2, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount() );
          assertEquals( "TrashWordFilter=true IgnoreAlreadySeenFilter=false PriceFilter=true 4", saved( sieve ) );

          ((AbstractButton)find( panel, AbstractButton.class, "Price" )).doClick( 0 );
          // With the filter off all three rows return, while the saved value 4 is kept.
          assertEquals( 3, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount() );
          assertEquals( "TrashWordFilter=true IgnoreAlreadySeenFilter=false PriceFilter=false 4", saved( sieve ) );

          ((AbstractButton)find( panel, AbstractButton.class, "Price" )).doClick( 0 );
          ((AbstractButton)find( panel, AbstractButton.class, "Remove" )).doClick( 0 );
          // Price was switched on again before Remove, and all three rows still show once the
          // filter is gone.
          assertEquals( 3, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount() );
          assertEquals( "TrashWordFilter=true IgnoreAlreadySeenFilter=false", saved( sieve ) );
          // The two filters every sieve has cannot be removed.
          assertNull( find( panel, AbstractButton.class, "Remove" ) );
        }
      } );
    }
    catch( InvocationTargetException e )
    {
      // Rethrows the failure from the event thread so JUnit reports it as this test's failure.
      throw e.getCause();
    }
    finally
    {
      // Removes the sieve's saved state even when an assertion failed.
      sieve.delete();
    }
  }
}
