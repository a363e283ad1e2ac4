/*
 * Builds a SievePanel for a sieve and drives it as a user would: picking a word in a title,
 * pressing the word buttons, dragging and deleting catch words, clicking column headers, editing
 * categories and answering the extra-searches dialog. After each step it reads the main and
 * work-area tables as text, and reads the sieve's files back to see what was saved. Swing work
 * runs through onEdt; mouse and key events go straight to the components' listeners, while header
 * clicks go through dispatchEvent. Every sieve made is kept in sieves and deleted after the test.
 * One test runs a real retrieval against SiteStandIn as the proxy.
 */
package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.PriceInfo;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.CatchWordDB;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.TrashWordDB;
import garrara.auctionsieve.sieve.Weight;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SiteStandIn;

/**
 * A sieve's tab built by SievePanel, headless but for the extra-searches dialog, with results set
 * as a run sets them.
 */
class SievePanelWordsTest
{
    /**
     * Filled by searchSieve and by the category test, and emptied after each test once the files
     * are deleted.
     */
    private static ArrayList sieves = new ArrayList();

    @AfterEach
    void deleteSieves()
    {
        for (int i = 0; i < sieves.size(); i++)
        {
            ((Sieve) sieves.get(i)).delete();
        }
        sieves.clear();
    }

    @BeforeEach
    void setUp()
    {
        new AuctionSieveOptions();
        // Off unless a test turns it on; with it on, the catch words table shows a third column,
        // the weight, which the weight test edits.
        AuctionSieveOptions.instance.showWeighting = false;
    }

    /** Swing work runs on the event thread, as in the program; failures come back here. */
    private static void onEdt(Runnable body) throws Throwable
    {
        try
        {
            // invokeAndWait blocks until body finishes on the event thread, and wraps anything
            // body throws in InvocationTargetException.
            SwingUtilities.invokeAndWait(body);
        }
        catch (InvocationTargetException e)
        {
            // Rethrowing the cause lets an assertion failure inside body fail the test as itself.
            throw e.getCause();
        }
    }

    private static Sieve searchSieve()
    {
        Sieve sieve = new Sieve("pens", new ArrayList());
        SearchGetter searchGetter = new SearchGetter();
        searchGetter.searchTerm = "pen";
        sieve.searchGetters.add(searchGetter);
        // Registered so it is deleted after the test.
        sieves.add(sieve);
        return sieve;
    }

    /** No main window here, so the tab title goes nowhere. */
    private static SievePanel panel(Sieve sieve)
    {
        return new SievePanel(sieve)
        {
            // Overridden to do nothing.
            public void updateTabTitle(String newTitle)
            {
            }
        };
    }

    private static EbayItem item(String id, String title, double price)
    {
        EbayItem item = new EbayItem(id, title);
        item.priceInfo = new PriceInfo("GBP", price, -1);
        // An hour ahead, so each item is still running.
        item.endTime = System.currentTimeMillis() + 3600000;
        return item;
    }

    private static void setResults(SievePanel sievePanel)
    {
        ArrayList items = new ArrayList();
        items.add(item("1", "Red pen", 3));
        items.add(item("2", "Blue pen", 1));
        items.add(item("3", "Red and blue pen", 2));
        items.add(item("4", "Broken pen", 4));
        items.add(item("5", "Pencil case", 5));
        // Set as a run sets them, with ALL as the ending time.
        sievePanel.sieveControlPanel.setResults(items, AuctionEndingTime.ALL);
    }

    /** The main results as text: a group heading as "[word]", an item as its id. */
    private static String rows(ResultsTableModel model)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Object row = model.getRowAt(i);
            // Group headings are CatchWord rows, The rest among them; any other row is an item.
            buffer.append(row instanceof CatchWord ? "[" + row + "]" : ((EbayItem) row).id).append(' ');
        }
        return buffer.toString().trim();
    }

    /**
     * Depth first; each component is tested before its children, and the first match wins.
     */
    private static Component find(Container container, Class type, String text)
    {
        for (int i = 0; i < container.getComponentCount(); i++)
        {
            Component component = container.getComponent(i);
            if (type.isInstance(component)
                && (text == null || text.equals(((AbstractButton) component).getText())))
            {
                return component;
            }
            if (component instanceof Container)
            {
                Component found = find((Container) component, type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** As when the user selects the word in a title of the main results. */
    private static void select(SievePanel sievePanel, String word)
    {
        sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(word, false);
    }

    private static void click(SievePanel sievePanel, String button)
    {
        ((AbstractButton) find(sievePanel.filteredResultsPanel.highlightedWordPanel.getPanel(),
                               AbstractButton.class, button)).doClick(0);
    }

    private static void press(SievePanel sievePanel, String word, String button)
    {
        select(sievePanel, word);
        click(sievePanel, button);
    }

    @Test
    void catchAndTrashWordsGroupAndDropResultsAndAreSaved() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                Sieve sieve = searchSieve();
                SievePanel sievePanel = panel(sieve);
                setResults(sievePanel);
                ResultsTableModel model = sievePanel.filteredResultsPanel.filteredResultsTableModel;
                // No catch words yet, so there is one list with no heading, sorted by title: Blue
                // pen, Broken pen, Pencil case, Red and blue pen, Red pen.
                assertEquals("2 4 5 3 1", rows(model));

                // Each press selects the word and then clicks its button; below, Broken pen (4) is
                // trashed and Pencil case (5) holds neither word, so it falls in The rest.
                press(sievePanel, "blue", "Add to Catch Words");
                press(sievePanel, "red", "Add to Catch Words");
                press(sievePanel, "broken", "Add to Trash words");
                // Equal weights: the first Catch Word in the list takes the title holding both.
                assertEquals("[blue] 2 3 [red] 1 [The rest] 5", rows(model));

                // The files are read afresh: the buttons alone saved both lists.
                CatchWordDB savedCatch = new CatchWordDB(sieve.filenamePrefix + ".catch.sieve");
                assertEquals("[blue, red]", savedCatch.catchWords.toString());
                TrashWordDB savedTrash = new TrashWordDB(sieve.filenamePrefix + ".trash.sieve");
                assertEquals("[broken]", savedTrash.trashWords.toString());
            }
        });
    }

    @Test
    void draggingACatchWordUpRegroupsAndTheDeleteKeyRemovesIt() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                Sieve sieve = searchSieve();
                SievePanel sievePanel = panel(sieve);
                setResults(sievePanel);
                CatchWordsTable table = sievePanel.wordListsPanel.catchWordsJTable;
                // Given a size so that getCellRect yields real positions for the clicks sent
                // below.
                table.setSize(200, 200);
                // A click on the empty table starts no drag, so its release does nothing.
                mouse(table, MouseEvent.MOUSE_PRESSED, 0);
                mouse(table, MouseEvent.MOUSE_RELEASED, 0);
                press(sievePanel, "blue", "Add to Catch Words");
                press(sievePanel, "red", "Add to Catch Words");

                // The user drags "red" from the second row to the first; the table's look and
                // feel moves the selection under the pointer.
                table.changeSelection(1, 1, false, false);
                // Pressed on row 1, red, before the selection moves to row 0, where the drag and
                // release happen.
                mouse(table, MouseEvent.MOUSE_PRESSED, 1);
                table.changeSelection(0, 1, false, false);
                mouse(table, MouseEvent.MOUSE_DRAGGED, 0);
                mouse(table, MouseEvent.MOUSE_RELEASED, 0);

                ResultsTableModel model = sievePanel.filteredResultsPanel.filteredResultsTableModel;
                // With red first, Red and blue pen (3) moves under red; with no trash word, Broken
                // pen stays in The rest.
                assertEquals("[red] 3 1 [blue] 2 [The rest] 4 5", rows(model));
                // The moved word becomes the highlighted word.
                assertEquals("red", sievePanel.filteredResultsPanel.highlightedWordPanel.currentHighlightedWord);
                assertEquals("[red, blue]",
                             new CatchWordDB(sieve.filenamePrefix + ".catch.sieve").catchWords.toString());

                table.changeSelection(0, 1, false, false);
                // Delete on the selected first row removes red: Red pen (1) drops to The rest and
                // 3 goes back to blue.
                key(table, KeyEvent.VK_DELETE);
                // The rest is sorted by title: Broken pen, Pencil case, Red pen.
                assertEquals("[blue] 2 3 [The rest] 4 5 1", rows(model));
            }
        });
    }

    /** "Get auctions!" through the sites' stand-in: the results are set on the event thread. */
    @Test
    void aRunSetsItsResultsOnTheEventThread() throws Throwable
    {
        // Port 0, as in the retriever tests; it is set as the proxy below on the shared options
        // instance.
        SiteStandIn standIn = SiteStandIn.start(0, "1.8.8.0");
        try
        {
            AuctionSieveOptions.instance.useProxy = true;
            AuctionSieveOptions.instance.proxyHost = "127.0.0.1";
            AuctionSieveOptions.instance.proxyPort = String.valueOf(standIn.getPort());
            ProxyManager.initialise();
            // One-element arrays let the anonymous Runnables set values that are read after them.
            final SievePanel[] sievePanel = new SievePanel[1];
            final boolean[] offEventThread = new boolean[1];
            onEdt(new Runnable()
            {
                public void run()
                {
                    Sieve sieve = searchSieve();
                    ((SearchGetter) sieve.searchGetters.get(0)).searchTerm = "red clock";
                    sievePanel[0] = panel(sieve);
                    sievePanel[0].filteredResultsPanel.filteredResultsTableModel.addTableModelListener(new TableModelListener()
                    {
                        public void tableChanged(TableModelEvent e)
                        {
                            // Records whether any model change arrived off the event thread; |=
                            // keeps a true once it is set.
                            offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
                        }
                    });
                    // Started on the event thread, as a click on the button would be.
                    sievePanel[0].sieveControlPanel.startRetrieving();
                }
            });
            // Polls up to 200 times at 50 ms, about 10 seconds, until the start button is enabled
            // again.
            for (int i = 0; i < 200 && !sievePanel[0].sieveControlPanel.startButton.isEnabled(); i++)
            {
                Thread.sleep(50);
            }
            // An empty invokeAndWait runs after everything already queued, so results posted to
            // the event thread are in the model before the check.
            onEdt(new Runnable()
            {
                public void run()
                {
                }
            });
            // Sorted by title: "Clock, red enamel & brass" (1002) comes before "Red wall clock"
            // (1001).
            assertEquals("1002 1001", rows(sievePanel[0].filteredResultsPanel.filteredResultsTableModel));
            assertFalse(offEventThread[0]);
        }
        finally
        {
            // Stopped even when an assertion fails.
            standIn.stop();
        }
    }

    /** Headless, only the program's own listeners get the event, not the look and feel's. */
    private static void mouse(JTable table, int id, int row)
    {
        // Column 1 of the row, 5 pixels in and 2 down.
        Rectangle cell = table.getCellRect(row, 1, true);
        MouseEvent event = new MouseEvent(table, id, 0, 0, cell.x + 5, cell.y + 2, 1, false, MouseEvent.BUTTON1);
        MouseListener[] listeners = table.getMouseListeners();
        MouseMotionListener[] motionListeners = table.getMouseMotionListeners();
        // Pressed and released go to the mouse listeners and dragged to the motion listeners; only
        // listeners whose class name starts with garrara are called.
        for (int i = 0; i < listeners.length && id != MouseEvent.MOUSE_DRAGGED; i++)
        {
            if (listeners[i].getClass().getName().startsWith("garrara"))
            {
                if (id == MouseEvent.MOUSE_PRESSED)
                {
                    listeners[i].mousePressed(event);
                }
                else
                {
                    listeners[i].mouseReleased(event);
                }
            }
        }
        for (int i = 0; i < motionListeners.length && id == MouseEvent.MOUSE_DRAGGED; i++)
        {
            if (motionListeners[i].getClass().getName().startsWith("garrara"))
            {
                motionListeners[i].mouseDragged(event);
            }
        }
    }

    /** Key events go to the listeners, there being no keyboard focus headless. */
    private static void key(Component component, int keyCode)
    {
        // One KEY_RELEASED event is passed to both keyPressed and keyReleased, so a listener
        // acting on either one sees it.
        KeyEvent event = new KeyEvent(component, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        KeyListener[] listeners = component.getKeyListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].keyPressed(event);
            listeners[i].keyReleased(event);
        }
    }

    @Test
    void aHigherWeightTakesTheTitleHoldingBothWords() throws Throwable
    {
        // Turned on before the panel is built.
        AuctionSieveOptions.instance.showWeighting = true;
        onEdt(new Runnable()
        {
            public void run()
            {
                Sieve sieve = searchSieve();
                SievePanel sievePanel = panel(sieve);
                setResults(sievePanel);
                press(sievePanel, "blue", "Add to Catch Words");
                press(sievePanel, "red", "Add to Catch Words");
                CatchWordsTable table = sievePanel.wordListsPanel.catchWordsJTable;
                // With weighting shown the table has three columns, and column 2 holds the weight.
                assertEquals(3, table.getColumnCount());

                // Row 1 is red; weight 8 beats blue's, so Red and blue pen (3) moves under red.
                table.getModel().setValueAt(Weight.get(8), 1, 2);
                assertEquals("[blue] 2 [red] 3 1 [The rest] 4 5",
                             rows(sievePanel.filteredResultsPanel.filteredResultsTableModel));
                // Read from the file: the edit was saved, and red is still second.
                CatchWord red = (CatchWord) new CatchWordDB(sieve.filenamePrefix + ".catch.sieve").catchWords.get(1);
                assertEquals(8, red.weight.value);
            }
        });
    }

    @Test
    void findWordFillsTheWorkAreaWithEveryTitleHoldingIt() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                SievePanel sievePanel = panel(searchSieve());
                setResults(sievePanel);
                press(sievePanel, "broken", "Add to Trash words");
                SingleWordResultsPanel workArea = sievePanel.singleWordResultsPanel;
                ResultsTableModel model = workArea.singleWordResultsTableModel;

                // Trashed auctions are found as well.
                select(sievePanel, "pen");
                assertEquals("2 4 5 3 1", rows(model));

                // Text selected in the work area fills the Word field but keeps the auctions
                // until "Find word".
                workArea.singleWordResultsTable.setHighlightedWord("case");
                assertEquals("case", sievePanel.filteredResultsPanel.highlightedWordPanel.currentHighlightedWord);
                assertEquals(5, model.getRowCount());
                click(sievePanel, "Find word");
                // Only Pencil case holds "case".
                assertEquals("5", rows(model));

                select(sievePanel, "");
                // An empty word clears the work area.
                assertEquals(0, model.getRowCount());
            }
        });
    }

    @Test
    void aSortByHeaderIsKeptInTheSieve() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                Sieve sieve = searchSieve();
                SievePanel sievePanel = panel(sieve);
                setResults(sievePanel);
                ResultsTable table = sievePanel.filteredResultsPanel.filteredResultsTable;

                // The first click sorts by price ascending: prices 1 to 5 belong to ids 2, 3, 1,
                // 4, 5.
                clickHeader(table, ResultsTableModel.PRICE_COLUMN_INDEX);
                assertEquals("2 3 1 4 5", rows(sievePanel.filteredResultsPanel.filteredResultsTableModel));
                // A second click on the same header turns the sort to descending.
                clickHeader(table, ResultsTableModel.PRICE_COLUMN_INDEX);
                assertEquals("5 4 1 3 2", rows(sievePanel.filteredResultsPanel.filteredResultsTableModel));

                select(sievePanel, "pen");
                ResultsTable workTable = sievePanel.singleWordResultsPanel.singleWordResultsTable;
                // The work area keeps its own sort, here ascending after one click.
                clickHeader(workTable, ResultsTableModel.PRICE_COLUMN_INDEX);
                assertEquals("2 3 1 4 5", rows(sievePanel.singleWordResultsPanel.singleWordResultsTableModel));

                // Read from the files: both sorts were saved, each with its direction.
                Sieve reloaded = new Sieve(sieve.filenamePrefix);
                assertEquals(ResultsTableModel.PRICE_COLUMN_INDEX, reloaded.filteredResultsSortedColumnIndex);
                assertFalse(reloaded.filteredResultsSortedAscending);
                assertEquals(ResultsTableModel.PRICE_COLUMN_INDEX, reloaded.singleWordResultsSortedColumnIndex);
                assertTrue(reloaded.singleWordResultsSortedAscending);
            }
        });
    }

    private static void clickHeader(ResultsTable table, int column)
    {
        // A click 5 pixels into the column's header rectangle, sent with dispatchEvent so the
        // header's own listeners handle it.
        Rectangle header = table.getTableHeader().getHeaderRect(column);
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                                                            header.x + 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void aCategorySieveEditsItsCategoriesInTheOptions() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                Sieve sieve = new Sieve("categories", Category.getCategories("11"));
                sieves.add(sieve);
                SievePanel sievePanel = panel(sieve);
                // The control panel's field shows the sieve's ids from the start.
                assertEquals("11", sievePanel.sieveControlPanel.categoryIdsTextField.getText());

                // The first text field in the category entry panel.
                JTextField field = (JTextField) find(
                    sievePanel.sieveOptionsPanel.ebayCategoryEntryPanel.getJPanel(), JTextField.class, null);
                assertEquals("11", field.getText());
                field.setText("11,22");
                // setText fires no key event, so one is sent to the field's key listeners, after
                // which the new ids show in both places.
                key(field, KeyEvent.VK_2);

                assertEquals("11,22", sievePanel.sieveControlPanel.categoryIdsTextField.getText());
                // Also written to the sieve's files.
                assertEquals("11,22", Category.categoryListToIdList(new Sieve(sieve.filenamePrefix).categories));
            }
        });
    }

    /**
     * The extra-searches dialog is a real one, so this test needs a display: a timer answers it
     * as the user does, unticking "stores instead" in the primary row and pressing OK.
     */
    @Test
    void theExtraSearchesDialogsPrimarySearchIsWhatTheSieveKeeps() throws Throwable
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                final Sieve sieve = searchSieve();
                ((SearchGetter) sieve.searchGetters.get(0)).useStoresInstead = true;
                SievePanel sievePanel = panel(sieve);
                // Fires every 100 ms on the event thread until it sees a showing JDialog, and
                // stops itself before clicking in it.
                final Timer timer = new Timer(100, null);
                timer.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++)
                        {
                            if (windows[i] instanceof JDialog && windows[i].isShowing())
                            {
                                timer.stop();
                                ((AbstractButton) find((Container) windows[i], AbstractButton.class, "stores instead")).doClick(0);
                                ((AbstractButton) find((Container) windows[i], AbstractButton.class, "OK")).doClick(0);
                            }
                        }
                    }
                });
                // Started before the button is clicked, so it is already running when the dialog
                // shows.
                timer.start();
                ((AbstractButton) find((Container) sievePanel.sieveOptionsPanel.getPanel(), AbstractButton.class,
                                       "Add extra searches")).doClick(0);

                // Unticked both in memory and, on the next line, in the sieve read back from its
                // files.
                assertFalse(((SearchGetter) sieve.searchGetters.get(0)).useStoresInstead);
                assertFalse(((SearchGetter) new Sieve(sieve.filenamePrefix).searchGetters.get(0)).useStoresInstead);
            }
        });
    }
}
