/*
 * Game screen that switches between a level selector and a playing view made of a board panel and
 * a record panel, and checks finished games before submitting their scores. The constructor builds
 * every component once and then shows the level selector. startLevel swaps in the playing panels
 * and starts the board with the chosen level's settings. submitScore stops the board, reads the
 * result and drops it at the first failing check on level time, duration, ideal time or client
 * statistics before calling addScore. The close button hands control back to
 * GameApplet.finishGame.
 */
package app.game;

import com.aapeli.client.IPanel;
import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.colorgui.ColorCheckbox;
import com.aapeli.singleclient.SingleClient;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GamePanel
		extends IPanel
		implements ActionListener {

	// *********************************************************************
	//  Global variables
	// *********************************************************************

	protected final static String[] levelNames = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	/**
	 * These level tables are indexed by level 0 to 3 and read together in startLevel; level 2, for
	 * example, starts the board with 30 rows, 20 mines, threshold 120 and bonus 0.
	 */
	private final static int[] levelRows = {
		20, 25, 30, 40
	};

	private final static int[] levelMines = {
		10, 15, 20, 25
	};

	private final static int[] levelThresholds = {
		20, 55, 120, 225
	};

	private final static int[] levelBonus = {
		0, 0, 0, 1
	};

	/**
	 * Background colour of the close button.
	 */
	private final static Color highlightColor = new Color(0xff8080);

	// *********************************************************************
	//  Internal variables
	// *********************************************************************

	private GameApplet app;
	private SingleClient client;
	private TextManager texts;
	private ImageManager images;
	private SoundManager sounds;
	/**
	 * Panel size, also used in buildLayout to place the sound checkbox and the close button.
	 */
	private int width;
	private int height;

	private LevelPanel levelPanel;
	private BoardPanel boardPanel;
	private RecordPanel recordPanel;
	private ColorCheckbox soundCheckbox;
	private ColorButton closeButton;

	/**
	 * Decoded text for the points suffix, the background image names and the labels of the
	 * controls.
	 */
	private final static String[] strings = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	// *********************************************************************
	//  Game panel constructor
	// *********************************************************************

	protected GamePanel(GameApplet app, Parameters param, SingleClient client, TextManager texts, ImageManager images, SoundManager sounds, int width, int height) {
		// Initialize game panel
		this.app = app;
		this.client = client;
		this.texts = texts;
		this.images = images;
		this.sounds = sounds;
		this.width = width;
		this.height = height;
		this.setSize(width, height);
		// buildLayout has to run before showLevelPanel, which uses the panels it creates.
		buildLayout(param);
		// Show the level choices
		showLevelPanel();
	}

	// *********************************************************************
	//  Helper method for event handling
	// *********************************************************************

	public void actionPerformed(ActionEvent evt) {
		// Only the close button registers this listener, so any action ends the game through the
		// applet.
		app.finishGame();
	}

	// *********************************************************************
	//  Method for the level panel
	// *********************************************************************

	protected void refreshLevelPanel() {
		levelPanel.refresh();
	}

	protected void showLevelPanel() {
		// Remove playing panels
		setVisible(false);
		// Panels are removed and added while this panel is hidden, and it is shown again before
		// the background image is set.
		remove(boardPanel);
		remove(recordPanel);
		// Add level selector
		add(levelPanel);
		setVisible(true);
		// Level selector background; startLevel sets a different image.
		setBackground(images.get(strings[1]));
		this.repaint();
	}

	// *********************************************************************
	//  Method for the board panel
	// *********************************************************************

	protected void startLevel(int level) {
		// Remove level selector
		setVisible(false);
		remove(levelPanel);
		// Add playing panels
		add(recordPanel);
		add(boardPanel);
		setVisible(true);
		// The board receives the chosen level's rows, mines, threshold and bonus. The record panel
		// receives the same threshold plus the record stored by the level selector.
		boardPanel.startGame(levelRows[level], levelMines[level], levelThresholds[level], levelBonus[level]);
		recordPanel.setLevel(level, levelThresholds[level], levelPanel.getRecord(level));
		client.gameStarted();
		setBackground(images.get(strings[2]));
		this.repaint();
	}

	protected void submitScore(boolean timed) {
		boardPanel.stopGame();
		// The result holds the level in [0], points in [1] and a duration in [2], which the /1000
		// conversion below treats as milliseconds; null means there is nothing to submit.
		long[] result = recordPanel.getResult(timed);
		if (result == null) return;
		int level = (int)result[0];
		// High-score breaking checks
		if (timed) {
			// Timed games must last longer than a minimum for their level: 4250, 22500, 80000 or
			// 180000 for levels 0 to 3. A level 1 game of 22400 is therefore dropped.
			if (level == 0 && result[2] <= 4250) return;
			if (level == 1 && result[2] <= 22500) return;
			if (level == 2 && result[2] <= 80000) return;
			if (level == 3 && result[2] <= 180000) return;
		}
		// Any game of 2000 or less is dropped, timed or not.
		if (result[2] <= 2000) {
			// Too short game, do not send
			return;
		}
		// Reports the finished game and gets back a statistics number that the timed check below
		// uses. Nothing more happens if the host check failed.
		int stats = client.gameNormallyFinished(timed);
		if (!app.initialized) return;

		long idealTime = boardPanel.getIdealTime();
		if (idealTime <= 0) {
			return;
		}
		// Absolute gap between the measured time and the ideal time; a result of 12000 against an
		// ideal of 15000 gives 3000, which is within level 0's limit of 5000.
		int diff = (int)(result[2] > idealTime ? result[2]-idealTime : idealTime-result[2]);
		if (level == 0 && diff > 5000) return;
		if (level == 1 && diff > 10000) return;
		if (level == 2 && diff > 15000) return;
		if (level == 3 && diff > 25000) return;

		String[] value = new String[1];
		long score;
		if (timed) {
			// Timed: submit the time as a record
			if (7.0 + (result[2]+500)/1000 * 1.3 < stats) return;
			value[0] = texts.getTime(result[2], true);
			// Subtracting from a large constant makes shorter times score higher; 12400 becomes
			// 31999987600.
			score = 32000000000L-result[2];
		} else {
			// Non-timed: submit score points
			value[0] = result[1]+strings[0];
			// Untimed games show the points followed by strings[0] and submit the points
			// themselves as the score.
			score = result[1];
		}
		// Scores are filed under the lowercased level name together with the board's game data. An
		// r[1] below 10 refreshes the stored record for the level.
		int[] r = client.addScore(levelNames[level].toLowerCase(), score, value, boardPanel.getGameData());
		if (r[1] < 10) {
			// Update best game for this level
			levelPanel.updateRecord(level);
		}
	}

	protected boolean isLevelUnlocked(int level) {
		return levelPanel.isUnlocked(level);
	}

	protected void playSound(String file) {
		// Sounds play only while the checkbox is ticked, and it starts ticked.
		if (soundCheckbox.getState()) sounds.play(file);
	}

	protected void resetBoard() {
		// boardPanel stays null when buildLayout returned early.
		if (boardPanel != null) boardPanel.reset();
	}

	// *********************************************************************
	//  Internal methods
	// *********************************************************************

	// Create and add components
	private void buildLayout(Parameters param) {

		// On a rejected host no components are created, so every panel field stays null.
		if (!app.initialized) {
			return;
		}

		// Components will be located manually with no certain rules
		this.setLayout(null);

		// Create top panels
		recordPanel = new RecordPanel(texts);
		// Added here, then removed again by showLevelPanel when the constructor shows the level
		// selector.
		recordPanel.setLocation(612, 71);
		add(recordPanel);

		// Create and place level selection panel
		levelPanel = new LevelPanel(app, client, texts, this);
		levelPanel.setLocation(55, 35);
		levelPanel.initialize();

		// Create and place board panel
		boardPanel = new BoardPanel(client, texts, images, this, recordPanel);
		boardPanel.setLocation(5, 5);

		// Create control panels
		int bw = width-5-600-5-5;

		// Create the sound on/off checkbox
		soundCheckbox = new ColorCheckbox(texts.get(strings[4]), true);
		// bw is the width left beside a 600-pixel area with 5-pixel margins, that is width - 615.
		// For a width of 735, bw is 120, so the checkbox sits at x 610 with width 60 and the
		// button at x 675 with width 55, both 20 high and 5 pixels above the bottom edge.
		soundCheckbox.setBounds(width - bw - 5, height - 5 - 20, bw/2, 20);
		soundCheckbox.setForeground(GameApplet.foregroundColor);
		add(soundCheckbox);

		// Create the close game button
		closeButton = new ColorButton(texts.get(strings[3]));
		closeButton.setBounds(width - bw/2, height - 5 - 20, bw/2-5, 20);
		closeButton.setBackground(highlightColor);
		closeButton.addActionListener(this);
		add(closeButton);
	}

	// Helpers for the encoded string constants
	private static char[] prepare(String s) {
		// Copies the text into a new array. Only a one-character string is changed, with its
		// character XORed with 0x7b before decode runs.
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x7b;
		}
		return c;
	}

	private static String decode(char[] s) {
		for (int i = 0; i < s.length; i++) {
			// Uses the same five-position key scheme as GameApplet, but with keys 101, 48, 6, 102
			// and 123.
			s[i] ^= i%5==0?101:i%5==1?48:i%5==2?6:i%5==3?102:123;
		}
		return new String(s).intern();
	}

}
