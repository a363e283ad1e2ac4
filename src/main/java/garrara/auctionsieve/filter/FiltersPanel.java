package garrara.auctionsieve.filter;

import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.util.ChangeListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a sieve's filters, each with an on/off box, its own settings and a Remove button, plus
 * "Add filter...". Any change saves the sieve and refilters its main results.
 */
public class FiltersPanel
{
  private SievePanel sievePanel;
  private JPanel panel;
  private Box filtersBox;
  /**
   * The sieve's own list, changed in place.
   */
  private ArrayList filters = new ArrayList();
  
  /**
   * A single listener is shared by every filter, so a change in any row saves the sieve and
   * refilters.
   */
  private ChangeListener filterChangeListener = new ChangeListener()
  {
    public void objectChanged()
    {
      filtersChanged();
    }
  };

  public FiltersPanel( SievePanel sievePanel )
  {
    this.sievePanel = sievePanel;
    createUI();
  }

  private void createUI()
  {
    filtersBox = Box.createVerticalBox();
    // In the north of a holder, so the rows keep their own height and stack from the top.
    JPanel holder = new JPanel( new BorderLayout() );
    holder.add( filtersBox, BorderLayout.NORTH );
    
    JButton addButton = new JButton( "Add filter..." );
    addButton.setToolTipText( "Choose a filter to add to this sieve" );
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        addFilter();
      }
    });
    JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    buttonPanel.add( addButton );
    
    panel = new JPanel( new BorderLayout() );
    panel.setBorder( BorderFactory.createTitledBorder( "Filters" ) );
    panel.add( new JScrollPane( holder ), BorderLayout.CENTER );
    panel.add( buttonPanel, BorderLayout.SOUTH );
  }
  
  public JComponent getPanel()
  {
    return panel;
  }

  public void setFilters( ArrayList filters )
  {
    // Keeps the sieve's own list rather than a copy, so addFilter and removeFilter change it
    // directly.
    this.filters = filters;
    for( Iterator i = filters.iterator(); i.hasNext(); )
      ((Filter)i.next()).setChangeListener( filterChangeListener );
    
    showFilters();
  }
  
  private void showFilters()
  {
    // Every row is rebuilt from the list, so the rows always follow list order; this also runs
    // after each add and remove.
    filtersBox.removeAll();
    for( Iterator i = filters.iterator(); i.hasNext(); )
      filtersBox.add( createFilterRow( (Filter)i.next() ) );
    
    // Needed because components were added to and removed from a panel that may already be
    // showing.
    panel.revalidate();
    panel.repaint();
  }
  
  private JComponent createFilterRow( final Filter filter )
  {
    final JCheckBox onCheckBox = new JCheckBox( getFilterName( filter ), filter.isOn() );
    onCheckBox.setToolTipText( "Switches the filter on or off" );
    onCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // setOn tells the change listener.
        filter.setOn( onCheckBox.isSelected() );
      }
    });
    
    JPanel titlePanel = new JPanel( new BorderLayout() );
    titlePanel.add( onCheckBox, BorderLayout.CENTER );
    
    // Every sieve always has the trash and already-seen filters (Sieve adds them back on load),
    // so only the others can be removed.
    if( !(filter instanceof TrashWordFilter) && !(filter instanceof IgnoreAlreadySeenFilter) )
    {
      JButton removeButton = new JButton( "Remove" );
      removeButton.setMargin( new Insets( 0, 4, 0, 4 ) );
      removeButton.setToolTipText( "Removes the filter from this sieve" );
      removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          removeFilter( filter );
        }
      });
      titlePanel.add( removeButton, BorderLayout.EAST );
    }
    
    JPanel row = new JPanel( new BorderLayout() );
    // A line one shade darker than the background, under each row, parts the rows.
    row.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, row.getBackground().darker() ),
                                                       BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) ) );
    row.add( titlePanel, BorderLayout.NORTH );
    // A filter whose getUI is null gets only its title line.
    if( filter.getUI() != null )
    {
      JPanel uiPanel = new JPanel( new BorderLayout() );
      // Indented 16 pixels so the settings sit under the check box.
      uiPanel.setBorder( BorderFactory.createEmptyBorder( 0, 16, 0, 0 ) );
      uiPanel.add( filter.getUI(), BorderLayout.CENTER );
      row.add( uiPanel, BorderLayout.CENTER );
    }
    
    return row;
  }

  /**
   * The filter class's static getName, found by reflection as in ChooseFilterDialog.
   */
  private String getFilterName( Filter filter )
  {
    try
    {
      Method m = filter.getClass().getMethod( "getName", new Class[] {} );
      // The method is static, so invoke takes null as its target. A Filter class without a public
      // static getName fails here with a RuntimeException.
      return (String)m.invoke( null, new Object[]{} );
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
  }

  private void addFilter()
  {
    Filter filter = new ChooseFilterDialog().show();
    // When show returns null, nothing is changed.
    if( filter != null )
    {
      // The filter gets the shared listener so that later edits in its row are reported.
      filter.setChangeListener( filterChangeListener );
      filters.add( filter );
      showFilters();
      filtersChanged();
    }
  }
  
  private void removeFilter( Filter filter )
  {
    // Cleared so that later events from the removed filter no longer reach this panel.
    filter.setChangeListener( null );
    filters.remove( filter );
    showFilters();
    filtersChanged();
  }

  /**
   * No refiltering while the sieve's tab is still being built, before its results panel exists.
   */
  private void filtersChanged()
  {
    // The sieve is handed the list on every change, even though the list is already its own.
    sievePanel.sieve.setFilters( filters );
    if( sievePanel.filteredResultsPanel != null )
      sievePanel.filteredResultsPanel.refilterMainResults();
  }
}
