package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.net.ProxyManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lets the user pick one of a site's categories from the site's own category list, shown as a
 * tree of parents and children.
 */
public class EbayCategoryChooserDialog
{
  private static final String CATEGORIES_PATH = "/sch/allcategories/all-categories";

  /**
   * One category a line: &lt;li class="category" data-id="ID" data-parent="PARENTID or empty"&gt;NAME&lt;/li&gt;
   */
  private static final Pattern CATEGORY_PATTERN = Pattern.compile( 
    "<li class=\"category\" data-id=\"([^\"]*)\" data-parent=\"([^\"]*)\">(.*?)</li>" );

  /**
   * @return the chosen category's id, or null when the user cancels, chooses nothing or the
   * list can't be read (the error is shown).
   */
  public static String displayAndGetCategoryForSearch( Component parent, EbaySite ebaySite )
  {
    DefaultMutableTreeNode root;
    // The old cursor is saved before the wait cursor is set. The finally block puts it back
    // whether the download succeeds or fails.
    Cursor oldCursor = parent == null ? null : parent.getCursor();
    try
    {
      if( parent != null )
        parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
      // Any IOException here, from the download or from a list with no categories, is shown and
      // gives null.
      String html = ProxyManager.instance().getRawHtml( "http://" + ebaySite.getHost() + CATEGORIES_PATH );
      root = createCategoryTree( html, ebaySite );
    }
    catch( IOException e )
    {
      AuctionSieve.showGenericExceptionMessage( "getting the categories of " + ebaySite, e );
      return null;
    }
    finally
    {
      if( parent != null )
        parent.setCursor( oldCursor );
    }

    final JTree tree = new JTree( root );
    // The root holds the site. Hidden, it cannot be selected, so every selectable node holds a
    // CategoryEntry.
    tree.setRootVisible( false );
    tree.setShowsRootHandles( true );
    tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    JScrollPane scrollPane = new JScrollPane( tree );
    scrollPane.setPreferredSize( new Dimension( 350, 400 ) );

    final JOptionPane optionPane = new JOptionPane( scrollPane, JOptionPane.PLAIN_MESSAGE,
                                                    JOptionPane.OK_CANCEL_OPTION );
    // A double click on a category chooses it, like selecting it and pressing OK.
    tree.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        // Only a double click on a row counts, and its first click has already selected that row.
        // Setting the value closes the dialog.
        if( e.getClickCount() == 2 && tree.getPathForLocation( e.getX(), e.getY() ) != null )
          optionPane.setValue( Integer.valueOf( JOptionPane.OK_OPTION ) );
      }
    } );
    JDialog dialog = optionPane.createDialog( parent, "Choose a category of " + ebaySite );
    dialog.setResizable( true );
    // Blocks until the dialog closes, as dialogs from createDialog are modal.
    dialog.setVisible( true );
    dialog.dispose();

    Object value = optionPane.getValue();
    TreePath path = tree.getSelectionPath();
    // Closing the window, pressing Cancel, and pressing OK with nothing selected all give null.
    if( !Integer.valueOf( JOptionPane.OK_OPTION ).equals( value ) || path == null )
      return null;
    CategoryEntry category = (CategoryEntry)( (DefaultMutableTreeNode)path.getLastPathComponent() ).getUserObject();
    return category.id;
  }

  /**
   * Each category goes under its parent; one without a parent, or whose parent isn't listed
   * before it, goes at the top.
   */
  private static DefaultMutableTreeNode createCategoryTree( String html, EbaySite ebaySite ) throws IOException
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode( ebaySite );
    HashMap nodesById = new HashMap();
    Matcher matcher = CATEGORY_PATTERN.matcher( html );
    while( matcher.find() )
    {
      CategoryEntry category = new CategoryEntry( matcher.group( 1 ), unescape( matcher.group( 3 ) ) );
      DefaultMutableTreeNode node = new DefaultMutableTreeNode( category );
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodesById.get( matcher.group( 2 ) );
      if( parentNode == null )
        parentNode = root;
      parentNode.add( node );
      // With a repeated id, the later node replaces the earlier one here, so children listed after
      // it go under the later one.
      nodesById.put( category.id, node );
    }
    // A page with no matching entries counts as a failed read, so the caller shows an error
    // instead of an empty tree.
    if( root.getChildCount() == 0 )
      throw new IOException( "The site's category list holds no categories" );
    return root;
  }

  private static String unescape( String text )
  {
    // &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<".
    return text.replace( "&lt;", "<" ).replace( "&gt;", ">" ).replace( "&quot;", "\"" ).replace( "&amp;", "&" );
  }

  /**
   * A tree entry: shown as its name and id.
   */
  private static class CategoryEntry
  {
    String id;
    String name;

    CategoryEntry( String id, String name )
    {
      this.id = id;
      this.name = name;
    }

    public String toString()
    {
      return name + " (" + id + ")";
    }
  }
}
