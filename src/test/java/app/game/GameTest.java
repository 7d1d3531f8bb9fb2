/*
 * Runs the game end to end. start builds the applet class MineRake by reflection inside a Frame
 * and gives it a dynamic proxy that acts as both AppletStub and AppletContext, answering
 * parameters from name=value strings and catching the quit page. Helpers search the component tree
 * for panels, buttons and labels, and dispatch events with EventQueue.invokeAndWait so each action
 * has run before the next assertion. play reads the board's mined, cells and points fields to
 * choose its presses, and returns the final points.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aapeli.colorgui.ColorButton;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

// Drives the game as a user in a browser would: its own window, parameters and page
public class GameTest {

	private Frame frame = new Frame();
	private GameApplet applet;
	private URL base;
	private URL quitPage;

	private void start(String... params) throws Exception {
		HashMap<String, String> map = new HashMap<>();
		// Splits at the first '=' only, so "session=" gives the key session with an empty value.
		for (String param : params) map.put(param.split("=")[0], param.substring(param.indexOf('=') + 1));
		base = new File("").getAbsoluteFile().toURI().toURL();
		Object browser = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getParameter": return map.get(args[0]);
				case "getCodeBase": case "getDocumentBase": return base;
				// The proxy implements both interfaces, so it serves as its own applet context.
				case "getAppletContext": return proxy;
				case "showDocument": quitPage = (URL)args[0]; return null;
				default: return null;
			}
		});
		// The frame is reused when one test calls start more than once, so the earlier applet is
		// removed first.
		frame.removeAll();
		applet = (GameApplet)Class.forName("MineRake").newInstance();
		applet.setStub((AppletStub)browser);
		applet.setPreferredSize(new Dimension(735, 610));
		frame.add(applet);
		frame.pack();
		applet.init();
		frame.setVisible(true);
	}

	@After
	public void close() {
		frame.dispose();
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			// The search is depth first in component order, so get(0) is the first match in that
			// walk; containers are searched as well as matched.
			if (c instanceof Container) found.addAll(find((Container)c, type));
		}
		return found;
	}

	private static void press(Button button) throws Exception {
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
	}

	private static void click(BoardPanel board, int x, int y) throws Exception {
		int size = 600 / board.cells.length;
		// Presses one pixel inside the cell's top-left corner: with 10 rows, cell (3,4) is pressed
		// at (181,241), which maps back to 3 and 4.
		EventQueue.invokeAndWait(() -> board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, 0, 0, x*size + 1, y*size + 1, 1, false, MouseEvent.BUTTON1)));
	}

	// Each level: open (o) or closed (x)
	private String levels() {
		String levels = "";
		for (Button b : find(find(applet, LevelPanel.class).get(0), Button.class)) levels += b.isEnabled() ? "o" : "x";
		return levels;
	}

	private String record(int level) {
		// Labels come in the same level order as the buttons, so the index is the level.
		return find(find(applet, LevelPanel.class).get(0), Label.class).get(level).getText();
	}

	private static boolean nearMine(BoardPanel board, int x, int y) {
		for (int i = Math.max(x-1, 0); i <= Math.min(x+1, board.cells.length-1); i++) {
			for (int j = Math.max(y-1, 0); j <= Math.min(y+1, board.cells.length-1); j++) {
				if (board.mined[i][j]) return true;
			}
		}
		return false;
	}

	// Play a level: wait, open safe cells until the points reach the goal, hit a mine unless the board is clear, go back.
	// Short of a clear board, only cells beside a mine are opened, so that no opening spreads over the whole board.
	private int play(int level, long wait, int goal) throws Exception {
		press(find(find(applet, LevelPanel.class).get(0), Button.class).get(level));
		BoardPanel board = find(applet, BoardPanel.class).get(0);
		int rows = board.cells.length;
		int mine = 0;
		// The wait comes before any move, so it sets how long the game has run when it ends.
		Thread.sleep(wait);
		for (int i = 0; i < rows * rows; i++) {
			// Cells are scanned column by column: with 10 rows, i 37 is (3,7); mine keeps the last
			// mine seen.
			int x = i / rows, y = i % rows;
			if (board.mined[x][y]) mine = i;
			else if (board.cells[x][y] < 0 && board.points < goal && (goal == Integer.MAX_VALUE || nearMine(board, x, y))) click(board, x, y);
		}
		if (goal < Integer.MAX_VALUE) click(board, mine / rows, mine % rows);
		// Once play has stopped, BoardPanel answers any press by showing the level panel.
		click(board, 0, 0);
		return board.points;
	}

	@Test
	public void menuLeadsToTheFirstLevel() throws Exception {
		start();
		assertEquals(1, find(applet, MenuPanel.class).size());
		press(find(applet, Button.class).get(0));
		assertEquals("oxxx", levels());
	}

	@Test
	public void loginSkipsTheMenuUnlessTheSessionIsEmpty() throws Exception {
		start("guestautologin=true");
		assertEquals("oxxx", levels());
		start("session=abc");
		assertEquals("oxxx", levels());
		start("session=");
		assertEquals(1, find(applet, MenuPanel.class).size());
	}

	@Test
	public void lossCountsOnlyAtTheThreshold() throws Exception {
		start("guestautologin=true");
		// Goal 0 opens no cell before the mine is pressed, so the points stay 0.
		play(0, 2100, 0);
		assertEquals("", record(0));
		assertEquals("oxxx", levels());
		int points = play(0, 2100, 20);
		assertTrue(record(0).endsWith(" " + points));
		assertEquals("ooxx", levels());
	}

	@Test
	public void clearedBoardCountsAfterTheTimedFloor() throws Exception {
		start("guestautologin=true");
		play(0, 0, Integer.MAX_VALUE);
		assertEquals("oxxx", levels());
		play(0, 4500, Integer.MAX_VALUE);
		// Matches the m:ss.t form from TextManager.getTime, with 4 to 9 seconds.
		assertTrue(record(0), record(0).matches(".* 0:0[4-9]\\.\\d"));
		assertEquals("ooxx", levels());
	}

	@Test
	public void closeButtonEndsTheGame() throws Exception {
		start("guestautologin=true", "quitpage=bye.html");
		press(find(applet, ColorButton.class).get(0));
		assertEquals("The game is closed. Thank you for playing!", find(applet, Label.class).get(0).getText());
		assertEquals(new URL(base, "bye.html"), quitPage);
	}

}
