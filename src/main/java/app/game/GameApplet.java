/*
 * Runs the game inside the applet framework and moves it between screens with a small state
 * machine. initApplet decides from the code host and the document host whether the applet may run
 * at all. appletReady then moves from no screen to the starting state, which tries a session
 * login, then a guest login, and otherwise shows the menu. Entering the running state builds the
 * game panel, and finishGame closes the server connection and moves to the stopping state, which
 * shows the quit page. Server result codes become end states, and all fixed text comes from
 * XOR-built constant arrays filled when the class loads.
 */
package app.game;

import com.aapeli.applet.AApplet;
import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.singleclient.SingleClient;
import com.aapeli.singleclient.SingleGame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class GameApplet
		extends AApplet
		implements SingleGame {

	/**
	 * Game name handed to the client; like every text constant here it is built with prepare and
	 * then decode when the class loads.
	 */
	private final static String gameName = decode(prepare(""));

	/**
	 * Extra arguments passed to the SingleClient constructor in connectToServer.
	 */
	private final static String[] clientArgs = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	// *********************************************************************
	//  Game variables
	// *********************************************************************

	// Game states
	private final static int STATE_NO_SCREEN = 0;
	/**
	 * Values held in state. changeState ignores a request equal to the current state, so
	 * appletReady first sets STATE_NO_SCREEN to let the switch to STATE_STARTING go through.
	 */
	private final static int STATE_STARTING = 1;
	private final static int STATE_RUNNING = 2;
	private final static int STATE_STOPPING = 3;

	/**
	 * Set by initApplet from the host check. While it is false, changeState does nothing and
	 * GamePanel creates no components.
	 */
	protected boolean initialized = false;

	private int state;
	private SingleClient client;
	/**
	 * The first pass through STATE_STARTING only sets this flag; every later pass removes the
	 * stored session before reading it again.
	 */
	private boolean autoLoginTried;
	/**
	 * Set only when the running state is entered. finishGame checks it for null because a game can
	 * end before any panel exists.
	 */
	private GamePanel panel;

	// *********************************************************************
	//  Colors and fonts
	// *********************************************************************

	// Color and font definitions
	protected final static Color backgroundColor = new Color(0xd2d2b0);
	protected final static Color foregroundColor = new Color(0x000000);
	protected final static Color accentColor = new Color(0xcc0000);

	private final static String fontName = decode(prepare(""));
	/**
	 * All fonts share one decoded family name and differ only in style and point size.
	 */
	protected final static Font titleFont = new Font(fontName, Font.BOLD, 16);
	protected final static Font headerFont = new Font(fontName, Font.BOLD, 12);
	protected final static Font bodyFont = new Font(fontName, Font.PLAIN, 12);
	protected final static Font smallFont = new Font(fontName, Font.PLAIN, 11);
	protected final static Font tinyFont = new Font(fontName, Font.PLAIN, 9);

	// *********************************************************************
	//  Applet interface methods - initApplet
	// *********************************************************************

	public void initApplet(Parameters param) {

		// Only run this applet if it is downloaded from an allowed host
		initialized = isRestrictedHost();

		// Set background and foreground colors
		this.setBackground(backgroundColor);
		this.setForeground(foregroundColor);
	}

	// *********************************************************************
	//  Applet interface methods - defineSounds, defineImages, createImages
	// *********************************************************************

	public void defineSounds(SoundManager sm) {
		// Every sound name comes from the decoded strings table by index.
		sm.defineSound(strings[6]);
		sm.defineSound(strings[5]);
		sm.defineSound(strings[4]);
		sm.defineSound(strings[3]);
		// Defines nine numbered sounds, with i from 0 to 8, each named strings[7] + i +
		// strings[0]; for i = 3 the name is strings[7] followed by "3" and then strings[0].
		for (int i = 0; i <= 8; i++) {
			sm.defineSound(strings[7]+i+strings[0]);
		}
		sm.defineSound(strings[2]);
		sm.defineSound(strings[1]);
	}

	public void defineImages(ImageManager im, String localDir) {
		// Registers seven image names, all taken from the strings table.
		im.defineImage(strings[11]);
		im.defineImage(strings[8]);
		im.defineImage(strings[10]);
		im.defineImage(strings[12]);
		im.defineImage(strings[14]);
		im.defineImage(strings[13]);
		im.defineImage(strings[9]);
	}

	public void createImages() {
		
	}

	// *********************************************************************
	//  SingleGame interface methods
	// *********************************************************************

	public void connectToServer() {
		// Create game client
		client = new SingleClient(this, this, gameName, 2, clientArgs);
		// Connect to server
		int cr = client.connect(super.param.getSession() != null);
		// connect is told whether a session parameter exists. Result 1 means connected; 20 ends
		// with state 3, 21 with state 4, and any other code with state 2, the same mapping
		// changeState uses for login results 21 and other failures.
		if (cr != 1) {
			if (cr == 20) {
				setEndState(3);
			} else if (cr == 21) {
				setEndState(4);
			} else {
				setEndState(2);
			}
		}
	}

	/**
	 * Runs after the connection is set up. It resets the login flag and the state so that the
	 * first screen is built from a known starting point.
	 */
	public void appletReady() {
		// Initialize contents
		this.setBackground(strings[67]);
		client.enableAutoPopups();
		autoLoginTried = false;
		// Forcing STATE_NO_SCREEN here lets the next call pass changeState's same-state check even
		// if an earlier run left state at STATE_STARTING.
		state = STATE_NO_SCREEN;
		changeState(STATE_STARTING);
	}

	/**
	 * Calls quit only if connectToServer already created a client.
	 */
	public void destroyApplet() {
		if (client != null) {
			client.quit();
		}
	}

	public boolean isDebug() {
		return false;
	}

	public boolean isDebugMode() {
		return false;
	}

	/**
	 * A lost connection always ends the applet with end state 2.
	 */
	public void connectionError() {
		this.setEndState(2);
	}

	// *********************************************************************
	//  Game methods
	// *********************************************************************

	protected void showGame() {
		// STATE_RUNNING builds a new GamePanel each time it is entered.
		changeState(STATE_RUNNING);
	}

	/**
	 * Called from the game panel's close button. It records end state 5, resets the board only if
	 * a panel exists, closes the connection, and shows the quit page through changeState.
	 */
	protected void finishGame() {
		// Set the end state
		setEndState(5);
		// Reset the board
		if (panel != null) panel.resetBoard();
		// Close the connection to server
		client.quit();
		// Quit game by showing the quit page
		changeState(STATE_STOPPING);
	}

	// *********************************************************************
	//  Internal methods
	// *********************************************************************

	// Both the code host and the document host must be on one of the allowed lists
	private boolean isRestrictedHost() {
		// Each of hp1, hp2 and hp3 is a host prefix paired with its own list of allowed names: rh,
		// gh and bh.
		final String hp1 = strings[29];
		final String hp2 = strings[19];
		final String hp3 = strings[54];
		final String[] rh = {strings[33], strings[58], strings[44]};
		final String[] gh = {strings[33], strings[58], strings[28], strings[44], strings[39], strings[41], strings[35], strings[43], strings[56], strings[20], strings[50], strings[16], strings[63],
			strings[32], strings[37], strings[18], strings[26], strings[65], strings[46], strings[25], strings[56], strings[38], strings[57], strings[34], strings[53], strings[30], strings[52], strings[47],
			strings[42], strings[62], strings[66], strings[21], strings[31], strings[59], strings[36], strings[17], strings[62], strings[49], strings[61], strings[48], strings[45], strings[60], strings[24],
			strings[15], strings[40], strings[27], strings[64], strings[51], strings[55], strings[23], strings[22]};
		final String[] bh = {strings[33], strings[58]};
		// Hosts are lowercased so the match ignores case. The codebase host and the host of the
		// embedding page are checked against the same three rules.
		String client = getCodeBase().getHost().toLowerCase();
		String doc = getDocumentBase().getHost().toLowerCase();
		boolean clientOk = matchesHost(client, hp1, rh) ||
		                   matchesHost(client, hp2, gh) ||
		                   matchesHost(client, hp3, bh);
		boolean docOk = matchesHost(doc, hp1, rh) ||
		                matchesHost(doc, hp2, gh) ||
		                matchesHost(doc, hp3, bh);
		// Both hosts must pass; a matching code host on its own is not enough.
		return clientOk && docOk;
	}

	/**
	 * With prefix P and list entry E, a host matches if it equals P+E or ends with P+E, so a host
	 * with extra leading labels also passes. When skipLoops is set, only valid[0] is tried, and an
	 * empty list always gives false.
	 */
	private boolean matchesHost(String host, String prefix, String[] valid) {
		for (int i = 0; i < valid.length; i++)  {
			String test = prefix + "" + valid[i];
			if (host.equals(test)) return true;
			if (host.endsWith("" + prefix + "" + valid[i])) return true;
			if (skipLoops) break;
		}
		return false;
	}

	// *********************************************************************
	//  Interface changing method
	// *********************************************************************

	private void changeState(int state) {
		// Requests for the current state, and all requests made before the host check passes,
		// return at once, so no menu or game panel is built on a rejected host.
		if (state == this.state || !initialized) return;
		this.state = state;

		// Remove the old content
		clearContent();
		if (state == STATE_STARTING) {
			// Check for automatic login session
			if (autoLoginTried) {
				// On any pass after the first, the stored session is dropped so the same session
				// value is not tried again.
				super.param.removeSession();
			} else {
				autoLoginTried = true;
			}
			String session = super.param.getSession();
			if (session != null) {
				this.repaint();
				// Result 1 shows the game, 30 retries the login, 21 ends with state 4, and any
				// other result ends with state 2.
				int cr = client.loginAsRegistered(session);
				if (cr == 1) {
					// Login successful
					showGame();
					// showGame already ran changeState(STATE_RUNNING) and its contentReady call,
					// so this return stops contentReady from running a second time.
					return;
				} else if (cr == 30) {
					// Retry without guest auto-login
					this.state = STATE_NO_SCREEN;
					// state was reset to STATE_NO_SCREEN just before, so the recursive call is not
					// dropped as a repeat. Because autoLoginTried is already true, that call
					// removes the session before reading it again, and guest auto-login is now
					// turned off.
					super.param.noGuestAutoLogin();
					changeState(STATE_STARTING);
					return;
				} else {
					// Some other error
					if (cr == 21) {
						setEndState(4);
						return;
					} else {
						setEndState(2);
						return;
					}
				}
			}
			// Without a session, a guest login is tried only if the parameters ask for it. Success
			// goes straight to the game, and any failure ends with state 2.
			if (super.param.isGuestAutoLogin()) {
				// Try to login as guest user
				int cr = client.autoLoginAsGuest();
				if (cr == 1) {
					showGame();
					return;
				} else {
					setEndState(2);
					return;
				}
			}
			// Create and launch menu screen
			MenuPanel menuPanel = new MenuPanel(this, super.tm, super.im, client, super.sx, super.sy);
			// The menu is placed at the top-left corner and sized from the applet's sx and sy.
			menuPanel.setLocation(0,0);
			addToContent(menuPanel);
		}
		// A new GamePanel replaces the one removed by clearContent above.
		if (state == STATE_RUNNING) {
			// Create main application panel
			panel = new GamePanel(this, super.param, client, super.tm, super.im, super.sm, super.sx, super.sy);
			panel.setLocation(0,0);
			addToContent(panel);
			panel.refreshLevelPanel();
		}
		if (state == STATE_STOPPING) {
			// Show the quit page
			super.param.showQuitPage();
			// The stopping state returns before contentReady, so nothing new is shown after
			// clearContent.
			return;
		}
		// Content is ready to be shown
		contentReady();
	}

	// Helpers for the encoded string constants
	private static char[] prepare(String s) {
		// Copies the text into a new char array. A one-character string has that character XORed
		// with 0x4c before decode runs; longer and empty strings pass through unchanged.
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x4c;
		}
		return c;
	}

	private static String decode(char[] s) {
		for (int i = 0; i < s.length; i++) {
			// XORs each character with a key that repeats every five positions: 127, 42, 50, 3 and
			// 76 for i modulo 5 equal to 0 through 4. For example, index 7 gives 7 % 5 = 2 and
			// uses key 50.
			s[i] ^= i%5==0?127:i%5==1?42:i%5==2?50:i%5==3?3:76;
		}
		// Interning returns the pooled instance for equal text.
		return new String(s).intern();
	}

	// *********************************************************************
	//  Global variables
	// *********************************************************************

	public static boolean skipLoops;
	/**
	 * Text table read by index throughout the class. Its 68 entries, indices 0 to 67, cover every
	 * index used above.
	 */
	private static final String[] strings = {
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
	};

}
