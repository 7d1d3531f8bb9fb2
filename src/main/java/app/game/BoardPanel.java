/*
 * Runs one round of a mine field of rows x rows cells, drawn on a 600-pixel canvas. startGame
 * places the mines and starts the gameData record. Each mouse press is scaled to a cell and
 * handled by click, which toggles marks, counts hits against bonus, or opens cells through the
 * recursive open, reporting points to recordPanel and calling gamePanel.submitScore when the round
 * ends. paint draws from the same cells array. cells, mined and points have package access, and
 * the test reads them directly.
 */
package app.game;

import com.aapeli.client.ImageManager;
import com.aapeli.client.TextManager;
import com.aapeli.singleclient.SingleClient;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

class BoardPanel
		extends Canvas {

	// Cell states beside an open cell's count of neighbouring mines
	private final static int CLOSED = -1;
	private final static int MARKED = -2;
	private final static int HIT = 9;

	private TextManager texts;
	private GamePanel gamePanel;
	private RecordPanel recordPanel;

	private int rows;
	private int threshold;
	private int bonus;
	private int safeCells;
	boolean[][] mined;
	int[][] cells;
	int points;
	private boolean playing;
	private long startTime;
	private long lastMove;
	private StringBuffer gameData;

	protected BoardPanel(SingleClient client, TextManager texts, ImageManager images, GamePanel gamePanel, RecordPanel recordPanel) {
		this.texts = texts;
		this.gamePanel = gamePanel;
		this.recordPanel = recordPanel;
		this.setSize(600, 600);
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				// Pixels map to cells by integer scaling: with 10 rows, x 599 gives 599*10/600 =
				// 9, the last column.
				click(evt.getX() * rows / 600, evt.getY() * rows / 600, evt.getButton() == MouseEvent.BUTTON3);
			}
		});
	}

	// A field of rows x rows cells with mines at random places; bonus is the mine hits survived
	protected void startGame(int rows, int mines, int threshold, int bonus) {
		this.rows = rows;
		this.threshold = threshold;
		this.bonus = bonus;
		safeCells = rows * rows - mines;
		mined = new boolean[rows][rows];
		cells = new int[rows][rows];
		gameData = new StringBuffer(rows + "x" + rows + " mines");
		// Needs mines ≤ rows*rows: a cell already mined is skipped, and the loop ends only once
		// every mine has a cell of its own.
		while (mines > 0) {
			int x = (int)(Math.random() * rows);
			int y = (int)(Math.random() * rows);
			if (mined[x][y]) continue;
			mined[x][y] = true;
			// gameData reads like "10x10 mines 3,4 7,1 moves o2,5@1530 m0,0@2100": first the mine
			// places, then each accepted move with its milliseconds since the start.
			gameData.append(" " + x + "," + y);
			mines--;
		}
		gameData.append(" moves");
		for (int x = 0; x < rows; x++) Arrays.fill(cells[x], CLOSED);
		points = 0;
		playing = true;
		// Because start and last move are equal here, getIdealTime stays 0 until a move is
		// accepted.
		startTime = lastMove = System.currentTimeMillis();
		this.repaint();
	}

	protected void stopGame() {
		playing = false;
	}

	protected void reset() {
		playing = false;
		cells = null;
		this.repaint();
	}

	protected long getIdealTime() {
		return lastMove - startTime;
	}

	protected String getGameData() {
		return gameData.toString();
	}

	// Left click opens a cell, right click marks it; after the game a click goes back to the levels
	private void click(int x, int y, boolean mark) {
		if (!playing) {
			gamePanel.showLevelPanel();
			return;
		}
		// Open cells (hits included, as 9) and left presses on marked cells are dropped here
		// without being recorded, so lastMove and gameData change only for real moves.
		if (cells[x][y] >= 0 || cells[x][y] == MARKED && !mark) return;
		lastMove = System.currentTimeMillis();
		gameData.append(" " + (mark ? "m" : "o") + x + "," + y + "@" + (lastMove - startTime));
		if (mark) {
			cells[x][y] = cells[x][y] == MARKED ? CLOSED : MARKED;
		} else if (mined[x][y]) {
			cells[x][y] = HIT;
			gamePanel.playSound("mine");
			// With bonus 1, the first hit lowers it to 0 and play goes on; the second hit submits
			// a loss.
			if (bonus > 0) bonus--;
			else gamePanel.submitScore(false);
		} else {
			open(x, y);
			gamePanel.playSound(String.valueOf(cells[x][y]));
			recordPanel.setPoints(points);
			if (points == safeCells) gamePanel.submitScore(true);
		}
		this.repaint();
	}

	// Open a safe cell, and its neighbours too when none of them is a mine
	private void open(int x, int y) {
		// Stopping on any cell that is not CLOSED ends the recursion, since each cell opens only
		// once, and it also leaves marked cells shut.
		if (x < 0 || y < 0 || x >= rows || y >= rows || cells[x][y] != CLOSED || mined[x][y]) return;
		int count = 0;
		for (int i = x-1; i <= x+1; i++) {
			for (int j = y-1; j <= y+1; j++) {
				if (i >= 0 && j >= 0 && i < rows && j < rows && mined[i][j]) count++;
			}
		}
		cells[x][y] = count;
		points++;
		// Only a zero cell spreads, and each zero neighbour spreads again, so one press can open a
		// whole region and add many points.
		if (count > 0) return;
		for (int i = x-1; i <= x+1; i++) {
			for (int j = y-1; j <= y+1; j++) open(i, j);
		}
	}

	public void paint(Graphics g) {
		if (cells == null) return;
		int size = 600 / rows;
		g.setFont(GameApplet.bodyFont);
		for (int x = 0; x < rows; x++) {
			for (int y = 0; y < rows; y++) {
				int cell = cells[x][y];
				g.setColor(Color.lightGray);
				g.fill3DRect(x*size, y*size, size, size, cell < 0);
				g.setColor(cell == MARKED ? GameApplet.accentColor : GameApplet.foregroundColor);
				if (cell == MARKED) {
					g.fillRect(x*size + size/3, y*size + size/3, size/3, size/3);
				} else if (cell == HIT || mined[x][y] && !playing) {
					g.fillOval(x*size + size/4, y*size + size/4, size/2, size/2);
				} else if (cell > 0) {
					g.drawString(String.valueOf(cell), x*size + size/3, y*size + size*3/4);
				}
			}
		}
		if (!playing) {
			// The finished game: did its points reach the threshold?
			g.setColor(GameApplet.accentColor);
			g.setFont(GameApplet.titleFont);
			g.drawString(texts.get(points >= threshold ? "reached" : "missed"), 20, 300);
		}
	}

}
