/*
 * The Sieves menu is built by MenuTags twice, with no window. In the first build both sieves share
 * the tag zzhome; in the second, one sieve's tags have been cleared, and only that sieve is
 * expected at the top level. Both sieves go into the shared SieveList singleton, so the finally
 * block deletes them and removes them from the list, keeping them out of other tests.
 */
package garrara.auctionsieve.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * The Sieves menu as MenuTags builds it, headless.
 */
class MenuTagsTest {

    /**
     * Only direct JMenuItems are read. JMenu extends JMenuItem, so a submenu counts by its own
     * text while its contents do not, and separators are skipped.
     */
    private static List topLevel(JMenu menu) {
        List texts = new ArrayList();
        Component[] items = menu.getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem) {
                texts.add(((JMenuItem)items[i]).getText());
            }
        }
        return texts;
    }

    @Test
    void sieveWithClearedTagsComesBackToTheTopLevel() {
        new AuctionSieveOptions();
        Sieve tagged = new Sieve("Tagged zz lamp", Category.getCategories("1"));
        Sieve other = new Sieve("Other zz lamp", Category.getCategories("2"));
        SieveList.getInstance().addSieve(tagged);
        SieveList.getInstance().addSieve(other);
        try {
            tagged.tags = "zzhome";
            other.tags = "zzhome";
            // The first build has both sieves tagged. Building a new menu after the change checks
            // that MenuTags reflects the current tags rather than state from the earlier build.
            new MenuTags().createMenu(new JMenu());

            tagged.tags = "";
            JMenu menu = new JMenu();
            new MenuTags().createMenu(menu);

            List items = topLevel(menu);
            assertTrue(items.contains("Tagged zz lamp"), items.toString());
            // Other keeps its tag, so it must stay off the top level.
            assertFalse(items.contains("Other zz lamp"), items.toString());
        } finally {
            tagged.delete();
            other.delete();
            SieveList.getInstance().removeSieve(tagged);
            SieveList.getInstance().removeSieve(other);
        }
    }
}
