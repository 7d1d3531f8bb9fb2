/*
 * Shows one button per level beside a label with that level's best value. The value is read from
 * the client, using the level name in lower case as the list name, and kept in records. initialize
 * must run before refresh or updateRecord, since it fills the arrays they index. A pressed button
 * starts its level through gamePanel, and refresh enables each button according to
 * gamePanel.isLevelUnlocked.
 */
package app.game;

import com.aapeli.client.TextManager;
import com.aapeli.singleclient.SingleClient;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LevelPanel
		extends Panel
		implements ActionListener {

	private SingleClient client;
	private TextManager texts;
	private GamePanel gamePanel;

	private Button[] levelButtons = new Button[GamePanel.levelNames.length];
	private Label[] recordLabels = new Label[GamePanel.levelNames.length];
	private String[] records = new String[GamePanel.levelNames.length];

	protected LevelPanel(GameApplet app, SingleClient client, TextManager texts, GamePanel gamePanel) {
		this.client = client;
		this.texts = texts;
		this.gamePanel = gamePanel;
	}

	protected void initialize() {
		this.setSize(500, 200);
		// Two columns: each level adds its button and then its label, so the two pair up by row.
		this.setLayout(new GridLayout(levelButtons.length, 2, 10, 10));
		this.setFont(GameApplet.headerFont);
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i] = new Button(texts.get("level") + " " + (i+1) + " " + GamePanel.levelNames[i]);
			levelButtons[i].addActionListener(this);
			add(levelButtons[i]);
			recordLabels[i] = new Label();
			add(recordLabels[i]);
			records[i] = client.getBestValue(GamePanel.levelNames[i].toLowerCase());
		}
	}

	protected void refresh() {
		for (int i = 0; i < levelButtons.length; i++) {
			// A level with no record shows an empty label.
			recordLabels[i].setText(records[i] == null ? "" : texts.get("record") + " " + records[i]);
			levelButtons[i].setEnabled(gamePanel.isLevelUnlocked(i));
		}
	}

	protected String getRecord(int level) {
		return records[level];
	}

	protected void updateRecord(int level) {
		records[level] = client.getBestValue(GamePanel.levelNames[level].toLowerCase());
		refresh();
	}

	// A level opens once the level before it has a record
	protected boolean isUnlocked(int level) {
		// Level 0 is always open; level 2, for example, opens once records[1] is set.
		return level == 0 || records[level-1] != null;
	}

	public void actionPerformed(ActionEvent evt) {
		for (int i = 0; i < levelButtons.length; i++) {
			if (evt.getSource() == levelButtons[i]) gamePanel.startLevel(i);
		}
	}

}
