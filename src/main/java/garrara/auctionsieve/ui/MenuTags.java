/*
 * Builds a nested Swing menu of sieves grouped by their space-separated tags. populateTagMaps
 * first splits each sieve's tag string into its tagList and indexes sieves by tag, then
 * createSubMenu recurses: each level narrows the parent's sieves to those carrying every selected
 * tag, adds one submenu per further tag, then lists the sieves whose tags equal the selected set,
 * plus an "Open all" item. Menu items open sieves on new threads in the application's thread
 * group. getMostCommonTag reads the same tag index, so it returns null until createMenu has filled
 * it.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.util.Count;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuTags {
    
    /**
     * Tag to Count of occurrences, cleared at the start of each populateTagMaps.
     */
    private Map tagCountMap = new HashMap();
    /**
     * Tag to the sieves whose tag string contains it; the filter for getSievesWithAtLeast and the
     * ranking for getMostCommonTag.
     */
    private Map tagToSieveListMap = new HashMap();
    private Collection allSieves = SieveList.getInstance().getSieves();
    
    public void createMenu(JMenu menu) {
        // Must run before the recursion, which reads each sieve's tagList and the tag index.
        populateTagMaps();
        createSubMenu(menu, Collections.EMPTY_LIST, allSieves);
    }
    
    private void createSubMenu(JMenu menu, List selectedTags, Collection parentSieves) {
        // Example: sieves A "cars red", B "cars" and C "" give root tags {cars, red}; under "cars"
        // A and B remain and "red" is offered; A is listed under cars > red, B directly under
        // cars, C at the root, and A also appears under red > cars.
        List sievesWithAtLeast = getSievesWithAtLeast(selectedTags, parentSieves);
        Set subTags = getSubTags(sievesWithAtLeast, selectedTags);
        List sortedSubTags = new ArrayList(subTags);
        Collections.sort(sortedSubTags);
        for(Iterator iter = sortedSubTags.iterator(); iter.hasNext(); ) {
            String tag = (String)iter.next();
            JMenu subMenu = new JMenu(tag);
            menu.add(subMenu);
            List childTags = new ArrayList(selectedTags);
            childTags.add(tag);
            // Each level adds one tag that getSubTags then excludes, so the depth is bounded by
            // the most tags any sieve has.
            createSubMenu(subMenu, childTags, sievesWithAtLeast);
        }
        // Sieves with extra tags beyond the selected ones are left to the deeper submenus.
        List sievesAtThisLevel = getSievesWithOnly(selectedTags, sievesWithAtLeast);
        Collections.sort(sievesAtThisLevel);
        for(Iterator iter = sievesAtThisLevel.iterator(); iter.hasNext(); ) {
            final Sieve sieve = ((Sieve)iter.next());
            menu.add(createSieveMenuItem(sieve));
        }
        
        // Levels that only hold submenus get no separator or "Open all" item.
        if(sievesAtThisLevel.size() > 0) {
            menu.addSeparator();
            JMenuItem item = new JMenuItem("Open all");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens this level's sieves one after another on a single new thread rather
                    // than on the Swing event thread.
                    new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                        public void run() {
                            for(Iterator iter = sievesAtThisLevel.iterator(); iter.hasNext(); ) {
                                AuctionSieve.ui.openSieve((Sieve)iter.next());
                            }
                        }
                    }).start();
                }
            });
            menu.add(item);
        }
    }
    
    /**
     * Union of the sieves' tags; the set drops duplicates and removeAll strips the tags already
     * chosen on the path.
     */
    private Set getSubTags(List parentSieves, List selectedTags) {
        Set subTags = new HashSet();
        for(Iterator iter = parentSieves.iterator(); iter.hasNext(); ) {
            subTags.addAll(((Sieve)iter.next()).tagList);
        }
        subTags.removeAll(selectedTags);
        return subTags;
    }
    
    /**
     * Intersects a copy with each tag's sieve list; copying keeps retainAll from altering the
     * caller's collection, which at the root is the sieve list itself.
     */
    private List getSievesWithAtLeast(List tags, Collection parentSieves) {
        if(tags.isEmpty()) {
            return new ArrayList(parentSieves);
        } else {
            List sieves = new ArrayList(parentSieves);
            for(Iterator iter = tags.iterator(); iter.hasNext(); ) {
                sieves.retainAll((List)tagToSieveListMap.get(iter.next()));
            }
            return sieves;
        }
    }
    
    private List getSievesWithOnly(List tags, List sievesWithAtLeast) {
        List sievesWithOnly = new ArrayList();
        for(Iterator iter = sievesWithAtLeast.iterator(); iter.hasNext(); ) {
            final Sieve sieve = ((Sieve)iter.next());
            // Two-way containsAll is set equality, ignoring tag order and repeats.
            if(sieve.tagList.containsAll(tags) && tags.containsAll(sieve.tagList)) {
                sievesWithOnly.add(sieve);
            }
        }
        return sievesWithOnly;
    }
    
    private JMenuItem createSieveMenuItem(final Sieve sieve) {
        JMenuItem item = new JMenuItem(sieve.name);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                    public void run() {
                        AuctionSieve.ui.openSieve(sieve);
                    }
                }).start();
            }
        });
        return item;
    }
    
    private void populateTagMaps() {
        tagCountMap.clear();
        for (Iterator iter = allSieves.iterator(); iter.hasNext();) {
            Sieve sieve = (Sieve)iter.next();
            // Reset first so a sieve whose tags were cleared keeps no stale list; a sieve with an
            // empty tag string is listed only at the root.
            sieve.tagList = Collections.EMPTY_LIST;
            if(sieve.tags.length() == 0) continue;
            String[] tags = sieve.tags.split(" ");
            sieve.tagList = Arrays.asList(tags);
            for (int j = 0; j < tags.length; j++) {
                String tag = tags[j];
                getCount(tag).count++;
                getSieveList(tag).add(sieve);
            }
        }
    }
    
    /**
     * Creates the list for a tag on first use.
     */
    private List getSieveList(String tag) {
        List sieveList = (List)tagToSieveListMap.get(tag);
        if (sieveList == null) {
            sieveList = new ArrayList();
            tagToSieveListMap.put(tag, sieveList);
        }
        return sieveList;
    }
    
    /**
     * Creates the counter for a tag on first use.
     */
    private Count getCount(String tag) {
        Count count = (Count)tagCountMap.get(tag);
        if (count == null) {
            count = new Count();
            tagCountMap.put(tag, count);
        }
        return count;
    }
    
    public String getMostCommonTag() {
        Set keys = tagToSieveListMap.keySet();
        // orders tags by descending number of sieves
        Comparator comp = new Comparator() {
            public int compare(Object a, Object b) {
                // Sizes are small list lengths, so the subtraction cannot overflow; ties keep the
                // HashMap key order.
                return ((List)(tagToSieveListMap.get(b))).size() - ((List)(tagToSieveListMap.get(a))).size();
            }
        };
        ArrayList tags = new ArrayList(keys);
        Collections.sort(tags, comp);
        
        // Null when no sieve has any tag.
        return (tags.size() > 0? (String)tags.get(0) : null);
    }
}
