/*
 * Opens auction items in the user's web browser. It either hands the item URL straight to
 * BrowserLauncher or writes a small HTML page into a tmp directory and opens that page as a file
 * URL. The page's script loads the first item in the page's own window and opens any further items
 * in new windows. Temporary file names draw on a shared counter that cycles through ten numbers,
 * so later views reuse earlier names. Each browser launch runs on a new thread in
 * AuctionSieve.myThreadGroup, and a launch failure is reported in an error dialog.
 */
package garrara.auctionsieve.ebay.ui;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ViewLauncher
{
  /**
   * Shared by all instances and guarded by lastIndexUsedLock. It cycles 1..9 then 0, so only ten
   * distinct numbers exist.
   */
  private static int lastIndexUsed = 0;
  private static Object lastIndexUsedLock = new Object();
  private static final int Rollover_Threshold = 10;
  
  private static final String FILE_SEPARATOR = System.getProperty( "file.separator" );
  		
  /**
   * Creates "tmp" relative to the working directory, which is the same relative path the file-name
   * builders use, so later writes have a folder to go into.
   */
  public ViewLauncher()
  {
    // make sure my tmp directory exists
    File tmpDir = new File( "tmp" );
  	if( !tmpDir.exists() )
  		tmpDir.mkdir();
  }
  
  private void loadBrowserWithPlainUrl( EbayItem item )
  {
    kickOffBrowser( item.getURL() );
  }

  /**
   * Yields names such as tmp/view03.html; the "0" is fixed text, so the ten counter values give
   * view00 through view09.
   */
  private String getNextTmpViewFileName()
  {
    StringBuffer buf = new StringBuffer();
    return buf.append( "tmp" ).
               append( FILE_SEPARATOR ).
               append( "view0" )
               .append( getNextFileNumber() )
               .append( ".html" )
               .toString();
  }
  
  /**
   * The counter digit and ctr are joined with no separator, so counter 4 with ctr 12 gives
   * tmp/viewall412.html.
   */
  private String getNextTmpViewAllFileName( int ctr )
  {
    StringBuffer buf = new StringBuffer();
    return buf.append( "tmp" ).
               append( FILE_SEPARATOR ).
               append( "viewall" )
               .append( getNextFileNumber() )
               .append( ctr )
               .append( ".html" )
               .toString();
  }
  
  private String getNextTmpViewAllFileName()
  {
    StringBuffer buf = new StringBuffer();
    return buf.append( "tmp" ).
               append( FILE_SEPARATOR ).
               append( "viewall" )
               .append( getNextFileNumber() )
               .append( ".html" )
               .toString();
  }
  
  private void showErrorMessage( IOException e )
  {
    StringBuffer buf = new StringBuffer();
    String messageString = buf.append("There was a problem viewing the item:\n")
                              .append(e.getMessage())
                              .toString();
                              
    JOptionPane.showMessageDialog(AuctionSieve.ui, 
                                  messageString, 
                                  "Error viewing item", 
                                  JOptionPane.ERROR_MESSAGE);
  }

  private static int getNextFileNumber()
  {
    synchronized( lastIndexUsedLock )
    {
      // Example: 9 becomes (9+1)%10 = 0, and the next call gives 1.
      lastIndexUsed = (lastIndexUsed + 1) % Rollover_Threshold;
      return lastIndexUsed;
    }
  }
  
  private void kickOffBrowserForFile( String fileName )
  {
    String urlString;
    if( AuctionSieveOptions.instance.useFileToURL )
    {
      File viewFile = new File( fileName );
      try
      {
        urlString = viewFile.toURL().toString();
      }
      catch( MalformedURLException e )
      {
        throw new RuntimeException( e );
      }
    }
    else
    {
      StringBuffer buf = new StringBuffer();
      urlString = buf.append("file:///")
                     .append(System.getProperty("user.dir"))
                     .append(FILE_SEPARATOR)
                     .append(fileName)
                     .toString();
    }
    
    kickOffBrowser( urlString );
  }
  
  /**
   * Opening runs on a separate thread so the caller does not wait on the browser; an IOException
   * from the launch shows the error dialog from that thread.
   */
  private void kickOffBrowser( final String urlString )
  {
    Runnable runner = new Runnable()
    {
    	public void run()
    	{
    	  try
    	  {
    	    BrowserLauncher.openURL(urlString);
    	  }
    	  catch( IOException e )
    	  {
    	    showErrorMessage(e);
    	  }
    	}
    };
      
  	new Thread( AuctionSieve.myThreadGroup, runner ).start();  	    	
  }
  
  /**
   * Reports a write failure through AuctionSieve's generic message, giving the item count and file
   * name; callers still go on to open the file afterwards.
   */
  private void writeViewFileWithCatch( ArrayList items, String fileName )
  {
    try
    {
      writeViewFile( items, fileName );
    }
    catch( IOException e )
    {
      StringBuffer buf = new StringBuffer();
      String details = buf.append( "Problem writing " )
                          .append( items.size() )
                          .append( " items to " )
                          .append( fileName )
                          .toString();
      
      AuctionSieve.showGenericExceptionMessage( 
        "trying to write a file for your browser to load",
        e,
        details );
    }
  }
  
  /**
   * items must hold at least one EbayItem, because index 0 is read without a check and an empty
   * list throws IndexOutOfBoundsException. The writer is closed in finally even when a write
   * fails.
   */
  private void writeViewFile( ArrayList items, String fileName )
    throws IOException
  {
    BufferedWriter pageout = new BufferedWriter( 
                                new FileWriter( fileName ) );
    try
    {
      writeFileLine( pageout, "<html><body>" );
      writeFileLine( pageout, "<!-- saved from url=(0022)http://www.lotfinder.example -->" );
      writeFileLine( pageout, "<script language=\"JavaScript\"><!--" );
    
      EbayItem item;
      // Items from index 1 on each get a window.open call with a distinct window name
      // (messageWindow1, messageWindow2 and so on), written before the line that sends this page
      // to item 0.
      for( int i=1; i<items.size(); i++ )
      {
        item = (EbayItem)items.get( i );
        writeFileLine( pageout, "window" + i + " = window.open('" + toJavaScriptString( item.getURL() ) 
          + "', 'messageWindow" + i + "');" );
      }
    
      item = (EbayItem)items.get( 0 );
      writeFileLine( pageout, "window.location.href='" + toJavaScriptString( item.getURL() ) + "';" );
      writeFileLine( pageout, "//--></script>" );
    
      writeFileLine( pageout, "</body></html>" );
      pageout.flush();
    }
    finally
    {
      pageout.close();
    }
  }

  private static String toJavaScriptString( String text )
  {
    String value = String.valueOf( text );
    StringBuffer buf = new StringBuffer( value.length() );
    for( int i=0; i<value.length(); i++ )
    {
      char c = value.charAt( i );
      if( c < 0x20 || c > 0x7e || "\\'\"<>&".indexOf( c ) != -1 )
      {
        String hex = Integer.toHexString( c );
        buf.append( "\\u" );
        // Pads the hex with leading zeros to four digits; a char never needs more than four.
        for( int j=hex.length(); j<4; j++ )
          buf.append( '0' );
        buf.append( hex );
      }
      else
        buf.append( c );
    }
    return buf.toString();
  }

  private void writeFileLine( BufferedWriter out, String text ) throws IOException
  {
    out.write( text );
    out.newLine();
  }
      
  /**
   * With reuseBrowserWindowOnView set, the plain URL is opened directly. Otherwise a one-item page
   * is written, and if that write fails the plain URL is opened instead.
   */
  public void showSingleEbayItem( EbayItem item )
  {
    if( AuctionSieveOptions.instance.reuseBrowserWindowOnView )
	    loadBrowserWithPlainUrl( item );
	  else
	  {
			String viewFileName = getNextTmpViewFileName();

			ArrayList list = new ArrayList( 1 );
			list.add( item );

			try
			{
  	    writeViewFile( list, viewFileName );
			}
			catch( IOException e )
			{
			  loadBrowserWithPlainUrl( item );
			  return;
			}
			
			kickOffBrowserForFile( viewFileName );
	  }
  }

  public void showMultipleEbayItems( ArrayList items )
  {
    if( items.size() > 0 )
    {
      // Fast mode writes one page and starts one browser launch per item; otherwise a single page
      // opens every item. An empty list does nothing.
      if( AuctionSieveOptions.instance.useFastViewAll )
      {
        for( int i=0; i<items.size(); i++ )
        {
          Object o = items.get( i );
              
          String viewFileName = getNextTmpViewAllFileName( i );
          ArrayList list = new ArrayList( 1 );
          list.add( o );

          writeViewFileWithCatch( list, viewFileName );
          kickOffBrowserForFile( viewFileName );
        }
      }
      else
      {
        String viewFileName = getNextTmpViewAllFileName();
        writeViewFileWithCatch( items, viewFileName );
        kickOffBrowserForFile( viewFileName );
      }
    }
  }
}
