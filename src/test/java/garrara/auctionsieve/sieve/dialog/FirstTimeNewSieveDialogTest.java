/*
 * Makes sieves through the static FirstTimeNewSieveDialog.createSieve without showing the dialog,
 * and reads each one back with new Sieve(filenamePrefix) to check what was written. The calls pass
 * a name, a search term or null, categories, tags, and a sieve to copy words from or null. Each
 * sieve made goes into made; after each test it is deleted and removed from SieveList, so neither
 * the shared list nor the folder keeps it.
 */
package garrara.auctionsieve.sieve.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sieve the new-sieve dialog makes from its answers, headless, as a restart reads it back.
 */
class FirstTimeNewSieveDialogTest {
  private ArrayList made = new ArrayList();

  @BeforeEach
  void options() {
    new AuctionSieveOptions();
  }

  @AfterEach
  void deleteSieves() {
    for (int i = 0; i < made.size(); i++) {
      Sieve sieve = (Sieve)made.get(i);
      sieve.delete();
      SieveList.getInstance().removeSieve(sieve);
    }
  }

  @Test
  void searchSieveGetsOneSearchGetterTagsAndCopiedWords() {
    // A search sieve with no words to copy; its own words are written out below so the next sieve
    // can copy them.
    Sieve old = FirstTimeNewSieveDialog.createSieve("Old lamps", "lamp", new ArrayList(), "", null);
    made.add(old);
    old.getCatchWordDB().addWord("brass");
    old.getCatchWordDB().writeOut();
    old.getTrashWordDB().addWord("broken");
    old.getTrashWordDB().writeOut();

    // Given old, the new sieve takes old's catch and trash words.
    Sieve sieve = FirstTimeNewSieveDialog.createSieve("New lamps", "desk lamp", new ArrayList(), "home lights", old);
    made.add(sieve);
    // The list holds the same object that createSieve returned.
    assertSame(sieve, SieveList.getInstance().getSieve("New lamps"));

    // Read straight from the files, not through SieveList.
    Sieve reloaded = new Sieve(sieve.filenamePrefix);
    assertEquals("New lamps", reloaded.name);
    assertEquals("home lights", reloaded.tags);
    assertTrue(reloaded.isSearchSieve());
    assertEquals(1, reloaded.searchGetters.size());
    SearchGetter searchGetter = (SearchGetter)reloaded.searchGetters.get(0);
    assertEquals("desk lamp", searchGetter.searchTerm);
    // No site is chosen, so the default site object is used.
    assertSame(EbaySite.defaultEbaySite, searchGetter.ebaySite);
    assertEquals("brass", ((CatchWord)reloaded.getCatchWordDB().catchWords.get(0)).word);
    assertEquals("broken", reloaded.getTrashWordDB().trashWords.get(0));
  }

  @Test
  void categorySieveHasNoSearchGetter() {
    // A null search term with categories makes a category sieve; the ids come back as "12,34",
    // without the space.
    Sieve sieve = FirstTimeNewSieveDialog.createSieve("Clocks", null, Category.getCategories("12, 34"), "", null);
    made.add(sieve);

    Sieve reloaded = new Sieve(sieve.filenamePrefix);
    assertFalse(reloaded.isSearchSieve());
    assertEquals("12,34", Category.categoryListToIdList(reloaded.categories));
    assertNotNull(SieveList.getInstance().getSieve("Clocks"));
  }
}
