/*
 * Builds the options editor for one sieve: a scroll pane with retrieval options on the left and
 * general options on the right. Edits made in the widgets are written straight into
 * sievePanel.sieve and saved, through input verifiers, a combo box listener and change listeners
 * on the sub-panels. sieveChanged copies the sieve's state back into the widgets on the UI thread.
 * The retrieval section is rebuilt each time and shows either a search form or a category picker,
 * depending on isSearchSieve. sievePanel.sieveControlPanel must already exist when this class is
 * constructed, because the buttons take its icon and the listeners write to its fields.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.SieveChangeListener;
import garrara.auctionsieve.sieve.dialog.SearchGetterPanel;
import garrara.auctionsieve.sieve.dialog.SearchOptionsDialog;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SieveOptionsPanel
{
	/**
	 * Scroll pane returned by getPanel; it wraps the inner panel built in create.
	 */
	private JScrollPane panel;
	SievePanel sievePanel;

	/**
	 * Container for the retrieval section; updateRetrievalOptionsPanel empties and refills it on
	 * every rebuild.
	 */
	private JPanel leftPanel;
	
	/**
	 * Built once in createTimeFrameComponents and added again after each removeAll, so the combo
	 * box and its listener last across rebuilds.
	 */
	private JPanel timeFramePanel;
	private JLabel timeFrameLabel;
	private JComboBox auctionTimeFrameComboBox;
	
	JTextField sieveNameTextField;
	JTextField sieveTagsTextField;
	
	/**
	 * Replaced by a new instance on each rebuild of a search sieve; for a category sieve it keeps
	 * pointing at the last one built.
	 */
	public SearchGetterPanel searchGetterPanel;
	private JLabel searchCountLabel;
	public EbayCategoryEntryPanel ebayCategoryEntryPanel;
	private JButton extraSearches;

	public SieveOptionsPanel(SievePanel sievePanel)
	{
		this.sievePanel = sievePanel;
		this.create();
	}

	/**
	 * Both sections get weighty 1 and fill BOTH; only the retrieval section has weightx 1, so it
	 * takes all spare width while the general section stays at its preferred width.
	 */
	private void create()
	{
		JPanel retrievalPanel = createRetrievalOptionsPanel();
		JPanel generalPanel = createGeneralOptionsPanel();
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(retrievalPanel, c);
        c.weightx = 0.0;
		panel.add(generalPanel, c);
		
		this.panel = new JScrollPane(panel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	private JPanel createGeneralOptionsPanel()
	{
		JComponent sieveNamePanel = createSieveNamePanel();
		JComponent sieveTagsPanel = createSieveTagsPanel();
		JPanel getFromButtonPanel = createGetFromButtonsPanel();

		JPanel generalPanel = new JPanel();
		generalPanel.setBorder(BorderFactory.createTitledBorder("General options"));
		BoxLayout layout = new BoxLayout(generalPanel, BoxLayout.Y_AXIS);
		generalPanel.setLayout(layout);
		generalPanel.add(sieveNamePanel);
		generalPanel.add(sieveTagsPanel);
		generalPanel.add(getFromButtonPanel);
		generalPanel.add(Box.createVerticalGlue());
		return generalPanel;
	}

	private JComponent createSieveNamePanel()
	{
		JLabel sieveNameLabel = new JLabel("Sieve name : ");
		sieveNameTextField = new JTextField(15);
		// The verifier runs when focus tries to leave the field; returning false keeps focus
		// there. "  " is rejected with a dialog, while " Cameras " is saved with its spaces,
		// because only the emptiness check trims.
		sieveNameTextField.setInputVerifier(new InputVerifier()
		{
			@Override
			public boolean verify(JComponent input)
			{
				if (sieveNameTextField.getText().trim().length() == 0) {
					JOptionPane.showMessageDialog(
							AuctionSieve.ui,
							"Please enter a name for the sieve",
							"Please enter a name",
							JOptionPane.PLAIN_MESSAGE);
					return false;
				} else {
					sievePanel.sieve.name = sieveNameTextField.getText();
					sievePanel.sieve.save();
					AuctionSieve.ui.sieveNameChanged(sievePanel.sieve);
					return true;
				}
			}
		});
		JPanel sieveNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sieveNamePanel.add(sieveNameLabel);
		sieveNamePanel.add(sieveNameTextField);
		sieveNamePanel.add(Box.createHorizontalGlue());
		
		makeItLookRight(sieveNamePanel);
		return sieveNamePanel;
	}

	private JComponent createSieveTagsPanel()
	{
		JLabel sieveTagsLabel = new JLabel("Menu tags : ");
		sieveTagsTextField = new JTextField(15);
		// Always accepts, including empty text; it saves the tags and rebuilds the sieves menu so
		// the menu reflects them.
		sieveTagsTextField.setInputVerifier(new InputVerifier()
		{
			@Override
			public boolean verify(JComponent input)
			{
				sievePanel.sieve.tags = sieveTagsTextField.getText();
				sievePanel.sieve.save();
				AuctionSieve.ui.sieveTagsChanged(sievePanel.sieve);
				AuctionSieve.ui.auctionSieveMenu.refreshSievesMenu();
				return true;
			}
		});
		JPanel sieveTagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sieveTagsPanel.add(sieveTagsLabel);
		sieveTagsPanel.add(sieveTagsTextField);
		sieveTagsPanel.add(Box.createHorizontalGlue());
		
		makeItLookRight(sieveTagsPanel);
		return sieveTagsPanel;
	}

	private JPanel createGetFromButtonsPanel()
	{
		JButton getFromWatchListButton = new JButton("Watchlist");
		// Reads the control panel's icon, so that panel must be built before this one.
		getFromWatchListButton.setIcon(sievePanel.sieveControlPanel.downloadImage);
		getFromWatchListButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadItemsAsResults(WatchList.instance.getEbayItems());
			}
		});

		JButton getFromPriceHistoryButton = new JButton("Price History");
		getFromPriceHistoryButton.setIcon(sievePanel.sieveControlPanel.downloadImage);
		getFromPriceHistoryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadItemsAsResults(PriceHistory.instance.getEbayItems());
			}
		});
		
		JPanel getFromPanel = new JPanel();
		getFromPanel.setBorder(BorderFactory.createTitledBorder("Get auctions! from"));
		
		BoxLayout layout = new BoxLayout(getFromPanel, BoxLayout.Y_AXIS);
		getFromPanel.setLayout(layout);
		getFromPanel.add(getFromWatchListButton);
		getFromPanel.add(getFromPriceHistoryButton);
		return getFromPanel;
	}

	/**
	 * Copies the set into a list and hands it to the control panel as results with END_TODAY as
	 * the ending time.
	 */
	private void loadItemsAsResults(Set items)
	{
		sievePanel.sieveControlPanel.setResults(
				new ArrayList(items),
				AuctionEndingTime.END_TODAY
				);
	}

	private JPanel createRetrievalOptionsPanel()
	{
		// The combo box must exist before updateRetrievalOptionsPanel, which selects the sieve's
		// ending time in it.
		createTimeFrameComponents();

		leftPanel = new JPanel();
		leftPanel.setBorder(BorderFactory.createTitledBorder("Retrieval options"));
		BoxLayout layout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
		leftPanel.setLayout(layout);
		updateRetrievalOptionsPanel();
		
		return leftPanel;
	}

	/**
	 * Wrapped in ASUIUtils.doUIStuff so that widget updates from any caller go through that
	 * helper; the general fields are refreshed first, then the retrieval section is rebuilt.
	 */
	public void sieveChanged()
	{
		ASUIUtils.doUIStuff(new Runnable()
		{
			public void run()
			{
				updateGeneralOptionsPanel();
				updateRetrievalOptionsPanel();
			}
		});
	}

	private void updateGeneralOptionsPanel()
	{
		sieveNameTextField.setText(sievePanel.sieve.name);
		sieveTagsTextField.setText(sievePanel.sieve.tags);
	}

	private void updateRetrievalOptionsPanel()
	{
		auctionTimeFrameComboBox.setSelectedItem(sievePanel.sieve.lastEndingTime);

		// Rebuilding from scratch lets the section switch between the search form and the category
		// picker when the sieve's type changes; revalidate and repaint are needed because children
		// change after the panel is on screen.
		leftPanel.removeAll();
		leftPanel.add(new JLabel("Many of these options help reduce the number of pages that need to be retrieved"));
		leftPanel.add(timeFramePanel);
		if (sievePanel.sieve.isSearchSieve()) {
			JPanel searchPanel = createSearchPanel();
			makeItLookRight(searchPanel);
			leftPanel.add(searchPanel);
			leftPanel.add(createExtraSearchesPanel());
		} else {
			// createCategoryPanel already stores the new panel in this field; assigning it again
			// here has the same effect.
			ebayCategoryEntryPanel = createCategoryPanel();
			JPanel panel = ebayCategoryEntryPanel.getJPanel();
			makeItLookRight(panel);
			leftPanel.add(panel);
		}
		leftPanel.add(Box.createVerticalGlue());
		
		leftPanel.revalidate();
		leftPanel.repaint();
	}

	
	private EbayCategoryEntryPanel createCategoryPanel()
	{
		ebayCategoryEntryPanel = new EbayCategoryEntryPanel(AuctionSieve.ui, false);
		ebayCategoryEntryPanel.setCategories(sievePanel.sieve.categories);
		ebayCategoryEntryPanel.setSieveChangeListener(new SieveChangeListener(){
			public void sieveChanged(String newSearchTerm)
			{
				// On each change the whole category list replaces the sieve's list, the control
				// panel's id field is refreshed to match, and the sieve is saved.
				ArrayList categories = ebayCategoryEntryPanel.getCategories();
				sievePanel.sieve.categories = categories;
				sievePanel.sieveControlPanel.categoryIdsTextField.setText(Category.categoryListToIdList(categories));
				sievePanel.sieve.save();
			}
		});
		return ebayCategoryEntryPanel;
	}

	private void createTimeFrameComponents()
	{
		auctionTimeFrameComboBox = new JComboBox(AuctionEndingTime.allEndingTimes);
		auctionTimeFrameComboBox.setToolTipText("Select auction time frame");
		auctionTimeFrameComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AuctionEndingTime auctionEndingTime = (AuctionEndingTime) auctionTimeFrameComboBox.getSelectedItem();
				// getSelectedItem returns null when nothing is selected; the listener then leaves
				// the sieve unchanged.
				if (auctionEndingTime == null) return;
				
				sievePanel.sieve.setEndingTime(auctionEndingTime);
			}
		});
		timeFrameLabel = new JLabel("Time frame : ");
		// Alt+M moves focus to the combo box, because setLabelFor links the label to it.
		timeFrameLabel.setDisplayedMnemonic(KeyEvent.VK_M);
		timeFrameLabel.setLabelFor(auctionTimeFrameComboBox);

		timeFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		timeFramePanel.add(timeFrameLabel);
		timeFramePanel.add(auctionTimeFrameComboBox);

		makeItLookRight(timeFramePanel);
	}

	private JPanel createExtraSearchesPanel()
	{
		extraSearches = new JButton("Add/edit extra searches");
		extraSearches.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				SearchOptionsDialog dialog = new SearchOptionsDialog();
				// The dialog edits the full getter list; a null result leaves the sieve and the
				// widgets untouched.
				ArrayList result = dialog.show(AuctionSieve.ui, sievePanel.sieve.searchGetters);
				if (result != null) {
					// make sure the search term field is updated, if necessary; setFields fires the
					// panel's change listener, so the sieve takes the result only afterwards
					SearchGetter searchGetter = (SearchGetter) result.get(0);
					searchGetterPanel.setFields(searchGetter);
					sievePanel.sieve.searchGetters = result;
					// The count label and the button text are recomputed from the new list's size.
					updateSearchCountLabel();
					sievePanel.sieveControlPanel.searchTermTextField.setText(searchGetter.searchTerm);
					sievePanel.sieve.save();
				}
			}
		});
		searchCountLabel = new JLabel();
		updateSearchCountLabel();

		JPanel extraSearchesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		extraSearchesPanel.add(extraSearches);
		extraSearchesPanel.add(searchCountLabel);
		makeItLookRight(extraSearchesPanel);
		
		return extraSearchesPanel;
	}

	/**
	 * Uses extraSearches and searchCountLabel, which exist only after a search sieve's retrieval
	 * section has been built.
	 */
	public void updateSearchCountLabel()
	{
		// Entry 0 is the primary search shown in searchGetterPanel, so only the rest are counted.
		// With 3 getters the label reads "Currently 2 extra searches" and the button reads "Edit
		// extra searches"; with 2 getters it reads "1 extra search", and with 1 getter the button
		// reads "Add extra searches".
		int extraCount = sievePanel.sieve.searchGetters.size() - 1;
		searchCountLabel.setText(new StringBuffer("    Currently ").append(extraCount).append(" extra search").append(extraCount==1?"":"es").toString());
		if (extraCount == 0) {
			extraSearches.setText("Add extra searches");
		} else {
			extraSearches.setText("Edit extra searches");
		}
	}

	// left-align the component and keep it from growing taller than its minimum height
	private void makeItLookRight(JComponent c)
	{
		c.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The maximum width is kept, so BoxLayout can still stretch the component sideways.
		// Capping the height makes the vertical glue, not this row, take the spare space; a row
		// with a minimum height of 24 stays 24 pixels tall in a tall window.
		Dimension d = c.getMaximumSize();
		d.height = c.getMinimumSize().height;
		c.setMaximumSize(d);
	}

	private JPanel createSearchPanel()
	{
		searchGetterPanel = new SearchGetterPanel();
		// The sieve's getter list must hold at least one entry; the first one fills the form.
		searchGetterPanel.setFields((SearchGetter) sievePanel.sieve.searchGetters.get(0));
		searchGetterPanel.setSieveChangeListener(new SieveChangeListener(){
			public void sieveChanged(String newSearchTerm)
			{
				SearchGetter searchGetter = searchGetterPanel.getSearchGetter();
				// Only entry 0 is replaced, so the extra searches edited through the dialog are
				// kept.
				sievePanel.sieve.searchGetters.set(0, searchGetter);
				sievePanel.sieveControlPanel.searchTermTextField.setText(searchGetter.searchTerm);
				sievePanel.sieve.save();
			}
		});
		searchGetterPanel.setBorder(BorderFactory.createTitledBorder("Primary search"));
		return searchGetterPanel;
	}

	/**
	 * Returns the scroll pane for embedding; the same instance is returned on every call.
	 */
	public JComponent getPanel()
	{
		return this.panel;
	}
}
