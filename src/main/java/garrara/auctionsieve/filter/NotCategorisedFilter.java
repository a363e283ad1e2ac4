/*
 * A filter whose only state is a choice between two grouped radio buttons, "has been categorised"
 * or "has not been categorised". createUI builds them, each click reports a change, and save and
 * populate keep the choice as one boolean under the prefix plus "hasBeenCategorised".
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Shows only the items grouped under a Catch Word, or only "The rest". AuctionResults does the
 * work while it groups the items, reading hasBeenCategorisedIsSelected, so matchesCriteria keeps
 * every item.
 */
public class NotCategorisedFilter extends Filter
{
  /**
   * No initializers: createUI runs from Filter's field initializer, before this class's ones.
   */
  private JRadioButton hasBeenCategorisedRadioButton;
  private JRadioButton hasNotBeenCategorisedRadioButton;

  public static String getName()
  {
    return "Not categorised";
  }

  public static String getDescription()
  {
    return "the auction has not been categorised: none of your Catch Words is in its title, so " +
      "it falls under \"The rest\". You can choose the opposite instead, to see only the " +
      "auctions that have been categorised.";
  }

  public JComponent createUI()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // A click on either button reports through Filter's filterChanged, so a new choice is
        // acted on straight away.
        filterChanged();
      }
    };

    hasBeenCategorisedRadioButton = new JRadioButton( "has been categorised" );
    hasBeenCategorisedRadioButton.addActionListener( listener );
    // Starting selected makes a new filter show only "The rest". The group then keeps exactly one
    // of the pair selected.
    hasNotBeenCategorisedRadioButton = new JRadioButton( "has not been categorised", true );
    hasNotBeenCategorisedRadioButton.addActionListener( listener );

    ButtonGroup group = new ButtonGroup();
    group.add( hasNotBeenCategorisedRadioButton );
    group.add( hasBeenCategorisedRadioButton );

    Box box = Box.createVerticalBox();
    box.add( hasNotBeenCategorisedRadioButton );
    box.add( hasBeenCategorisedRadioButton );

    return box;
  }

  public boolean matchesCriteria( EbayItem item )
  {
    return true;
  }

  public boolean hasBeenCategorisedIsSelected()
  {
    // The pair is grouped and one starts selected, so false here means "has not been categorised"
    // is chosen.
    return hasBeenCategorisedRadioButton.isSelected();
  }

  public void populate( HBProperties properties, String prefix )
  {
    // A missing key reads as false, which gives the same default as createUI. Selecting one button
    // clears the other through the group.
    if( properties.getProperty( prefix + "hasBeenCategorised", false ) )
      hasBeenCategorisedRadioButton.setSelected( true );
    else
      hasNotBeenCategorisedRadioButton.setSelected( true );
  }

  public void save( HBProperties properties, String prefix )
  {
    properties.setProperty( prefix + "hasBeenCategorised", hasBeenCategorisedIsSelected() );
  }
}
