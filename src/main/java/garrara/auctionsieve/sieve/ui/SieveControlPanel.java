/*
 * Builds the horizontal toolbar of a sieve panel: a search-term or category-id field, an Options
 * toggle, Get and Stop buttons, status labels and a progress bar. startRetrieving runs an
 * AdRetriever on a background thread and hands its items to setResults on the event thread.
 * setResults builds AuctionResults and refreshes both result panels. The Stop button's enabled
 * state also marks whether a retrieval is running. setSieve must be called before the getter field
 * or a retrieval is used; setTotalPagesText and setGettingPageText can be called from the
 * retrieval thread because they post their work to the event thread.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.AdRetriever;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.CategoryGetter;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.ExpandIcon;
import garrara.ui.ProgressListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SieveControlPanel
{
	/**
	 * Null until setSieve is called; updateSieveOptionDisplay allows that, but most other methods
	 * require it.
	 */
	Sieve sieve;

	JButton startButton;

	private JButton stopButton;

	private JPanel mainGetterPanel;

	public JLabel gettingWhatLabel;

	private JLabel gettingPageNumberLabel;

	private JLabel totalPagesLabel;

	private JLabel auctionCountRetrievedLabel;

	private AdRetriever adRetriever;

	private final JPanel panel;

	/**
	 * Both icons are loaded through the system class loader from the images folder on the
	 * classpath.
	 */
	ImageIcon downloadImage = new ImageIcon(ClassLoader.getSystemResource("images/download.png"));

	ImageIcon stopImage = new ImageIcon(ClassLoader.getSystemResource("images/stop.png"));

	private JButton optionsButton;

	public SievePanel sievePanel;

	public JTextField searchTermTextField;
	public JTextField categoryIdsTextField;

	public JProgressBar progressBar;

	/**
	 * The buttons and getter panel are created before anything is added, and the status labels are
	 * added after the buttons, which sets their left-to-right order.
	 */
	public SieveControlPanel(SievePanel inSievePanel)
	{
		this.sievePanel = inSievePanel;

		panel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(boxLayout);

		createMainGetterOption();

		createOptionsButton();

		createStartButton();

		createStopButton();

		panel.add(mainGetterPanel);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(optionsButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(startButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(stopButton);
		panel.add(Box.createHorizontalStrut(5));

		addStatusLabels();

		panel.add(Box.createHorizontalGlue());

		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);
		panel.add(progressBar);
	}

	private void createMainGetterOption()
	{
		mainGetterPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(mainGetterPanel, BoxLayout.X_AXIS);
		mainGetterPanel.setLayout(boxLayout);
	}

	private void createOptionsButton()
	{
		optionsButton = new JButton();
		optionsButton.setText("Options");
		optionsButton.setMnemonic(KeyEvent.VK_I);

		optionsButton.setHorizontalTextPosition(SwingConstants.LEFT);

		optionsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The toggle is saved with the sieve, so the options area stays open or closed the
				// next time the sieve is loaded.
				sieve.showSieveOptions = !sieve.showSieveOptions;
				updateSieveOptionDisplay();
				sievePanel.updateOptionsVisible(false);
				sieve.save();
			}
		});

		updateSieveOptionDisplay();
	}

	public void updateSieveOptionDisplay()
	{
		if (sieve == null || !sieve.showSieveOptions)
		{
			optionsButton.setIcon(ExpandIcon.EXPANDING);
		}
		else
		{
			optionsButton.setIcon(ExpandIcon.COLLAPSING);
		}
	}

	private void createStartButton()
	{
		startButton = new JButton("Get auctions!");
		startButton.setMnemonic(KeyEvent.VK_G);
		startButton.setIcon(downloadImage);
		startButton.setToolTipText("Gets all the auctions from eBay for your selected categories and time frame");
		startButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startRetrieving();
			}
		});
	}

	/**
	 * Returns at once if a retrieval is already running. Otherwise it flips the buttons, starts
	 * the retrieval thread and shows an indeterminate progress bar until setTotalPagesText gives a
	 * page count.
	 */
	public void startRetrieving()
	{
		if (alreadyRetrieving())
		{
			return;
		}

		// Enabling Stop here also marks a retrieval as running for alreadyRetrieving.
		stopButton.setEnabled(true);
		startButton.setEnabled(false);

		// The ending time is taken when the button is pressed, so the same value is used for both
		// fetching and showing the results.
		final AuctionEndingTime auctionEndingTime = sieve.lastEndingTime;

		auctionCountRetrievedLabel.setText("");
		// Stored in a field so the stop button can ask this retriever to stop; it is set before
		// the thread starts, so Stop reaches it at once.
		adRetriever = new AdRetriever(SieveControlPanel.this);

		Runnable runnable = new Runnable()
{
    public void run()
    {

	    ArrayList getters;
	    if (sievePanel.sieve.isSearchSieve())
	    {
			getters = sievePanel.sieve.searchGetters;
	    }
	    else
	    {
			getters = CategoryGetter.getCategoryGetters(sievePanel.sieve.categories);
	    }

	    // A search sieve fetches with its own search getters; a category sieve builds one getter
	    // list from its categories.
	    final ArrayList items = adRetriever.getAds(getters, auctionEndingTime);
	    // The results change the window, so they are set on the event thread.
	    ASUIUtils.doUIStuff(new Runnable()
	    {
		public void run()
		{
		    setResults(items, auctionEndingTime);
		}
	    });
    }
};
  Thread thread = new Thread(AuctionSieve.myThreadGroup, runnable);
    thread.start();

	    progressBar.setIndeterminate(true);
	    progressBar.setVisible(true);
	    progressBar.setValue(0);
	}

	/**
	 * The Stop button is enabled only from startRetrieving until setResults, so its state tells
	 * whether a retrieval is running.
	 */
	private boolean alreadyRetrieving()
	{
		return stopButton.isEnabled();
	}

	/**
	 * Runs on the event thread once retrieval ends. It resets the controls, then filters
	 * synchronously while the label grows one dot per progress update, for example "Filtering...."
	 * after one update.
	 */
	public void setResults(ArrayList items, AuctionEndingTime auctionEndingTime)
	{
		progressBar.setVisible(false);

		auctionCountRetrievedLabel.setText("Filtering..");
		int size = items.size();
		// Adds to the running total kept in the shared options object.
		AuctionSieveOptions.instance.auctionsRetrieved += size;

		stopButton.setEnabled(false);
		startButton.setEnabled(true);

		// The date column reads "Date listed" when NEW_TODAY was fetched and "Time left"
		// otherwise.
		sievePanel.filteredResultsPanel.filteredResultsTableModel.setDisplayingNewItems(auctionEndingTime == AuctionEndingTime.NEW_TODAY);

		final StringBuffer sb = new StringBuffer("Filtering...");
		auctionCountRetrievedLabel.setText(sb.toString());

		ProgressListener progressListener = new ProgressListener()
		{
			public void update(int inStage, String inText)
			{
				sb.append('.');
				auctionCountRetrievedLabel.setText(sb.toString());
			}
		};

		// The new results replace the panel's old ones before either table is refreshed.
		this.sievePanel.auctionResults = new AuctionResults(sievePanel.sieve, items, progressListener);
		ResultsTable singleWordResultsTable = this.sievePanel.singleWordResultsPanel.singleWordResultsTable;

		// The single-word results are sorted again by the column and direction currently shown in
		// that table.
		this.sievePanel.auctionResults.resortForSingleWord(singleWordResultsTable.sortedColumnIndex, singleWordResultsTable.sortedAscending);

		int newAuctions = items.size();
		auctionCountRetrievedLabel.setText(new StringBuffer().append("New auctions : ").append(newAuctions).toString());

		// Clearing the highlighted word before refiltering shows the main results without an older
		// word filter.
		sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord("", true);
		sievePanel.filteredResultsPanel.refilterMainResults();

		sievePanel.filteredResultsPanel.filteredResultsTable.requestFocus();
	}

	private void createStopButton()
	{
		stopButton = new JButton("Stop");
		stopButton.setIcon(stopImage);
		stopButton.setMnemonic(KeyEvent.VK_S);
		stopButton.setToolTipText("Stop the current retrieval process and just display what we've got");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only enabled while retrieving, and adRetriever is set before the retrieval
				// thread starts, so it is always the running one.
				adRetriever.requestStop();
			}
		});
	}

	private void addStatusLabels()
	{

		gettingWhatLabel = new JLabel();
		// Allow it to shrink to nothing
		Dimension size = gettingWhatLabel.getMinimumSize();
		size.width = 0;
		gettingWhatLabel.setMinimumSize(size);
		panel.add(gettingWhatLabel);
		gettingPageNumberLabel = new JLabel();
		panel.add(gettingPageNumberLabel);
		totalPagesLabel = new JLabel();
		panel.add(totalPagesLabel);
		panel.add(new JLabel(" "));
		auctionCountRetrievedLabel = new JLabel();
		panel.add(auctionCountRetrievedLabel);
	}

	/**
	 * Switching sieves rebuilds the getter field and clears every status label, so no text from
	 * the previous sieve stays on screen.
	 */
	public void setSieve(Sieve inSieve)
	{
		this.sieve = inSieve;

		updateMainGetterPanel();

		this.gettingWhatLabel.setText("");
		this.gettingPageNumberLabel.setText("");
		setTotalPagesText("", 0);
		this.auctionCountRetrievedLabel.setText("");

		updateSieveOptionDisplay();
	}

	public void updateMainGetterPanel()
	{
		// Builds a new text field each time, so the public field references are replaced and any
		// listener on an old field is dropped with it.
		mainGetterPanel.removeAll();

		if (sieve.isSearchSieve())
		{
			JLabel searchTermLabel = new JLabel("Search term: ");
			searchTermTextField = new JTextField(15);

			// A search sieve is shown with its first search getter's term only.
			SearchGetter searchGetter = (SearchGetter) sieve.searchGetters.get(0);
			searchTermTextField.setText(searchGetter.searchTerm);

			searchTermTextField.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					if (!e.isActionKey())
					{
						// Enter starts a retrieval only while Get is enabled. Any other non-action
						// key copies the term into the getter, mirrors it in the options panel and
						// saves the sieve.
						if (e.getKeyCode() == KeyEvent.VK_ENTER && startButton.isEnabled())
						{
							startRetrieving();
						}
						else
						{
							SearchGetter searchGetter = (SearchGetter) sieve.searchGetters.get(0);
							searchGetter.searchTerm = searchTermTextField.getText();
							sievePanel.sieveOptionsPanel.searchGetterPanel.searchTermTextField.setText(searchGetter.searchTerm);
							sieve.save();
						}
					}
				}
			});

			mainGetterPanel.add(searchTermLabel);
			mainGetterPanel.add(searchTermTextField);
		}
		else
		{
			JLabel categoriesLabel = new JLabel("Categories: ");
			categoryIdsTextField = new JTextField(8);
			categoryIdsTextField.setText(Category.categoryListToIdList(sieve.categories));

			categoryIdsTextField.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					if (!e.isActionKey())
					{
						// The ids are parsed again on every key release, and the options panel and
						// saved sieve are updated to match.
						sieve.categories = Category.getCategories(categoryIdsTextField.getText());
						sievePanel.sieveOptionsPanel.ebayCategoryEntryPanel.setCategories(sieve.categories);
						sieve.save();
					}
				}
			});
			mainGetterPanel.add(categoriesLabel);
			mainGetterPanel.add(categoryIdsTextField);
		}

		// Fixing the maximum and minimum to the preferred size stops BoxLayout from stretching or
		// squashing the field.
		Dimension prefSize = mainGetterPanel.getPreferredSize();
		mainGetterPanel.setMaximumSize(prefSize);
		mainGetterPanel.setMinimumSize(prefSize);
	}

	/**
	 * A max of 0 means the total is not known yet, so the bar stays indeterminate; otherwise it
	 * becomes the bar's maximum.
	 */
	public void setTotalPagesText(String inText, final int max)
	{
		final String finalText = inText;
		ASUIUtils.doUIStuff(new Runnable()
		{
			public void run()
			{
				totalPagesLabel.setText(finalText);

				if (max == 0)
				{
					progressBar.setIndeterminate(true);
				}
				else
				{
					progressBar.setMaximum(max);
					progressBar.setIndeterminate(false);
				}
			}
		});
	}

	public void setGettingPageText(String inText, final int value)
	{
		final String finalText = inText;
		ASUIUtils.doUIStuff(new Runnable()
		{
			public void run()
			{
				gettingPageNumberLabel.setText(finalText);
				// The bar shows value minus one; for example, 3 shows as 2. Any value below -1
				// shows as 0.
				if (value < -1)
				{
					progressBar.setValue(0);
				}
				else
				{
					progressBar.setValue(value-1);
				}
			}
		});
	}

	public JPanel getPanel()
	{
		return this.panel;
	}
}
