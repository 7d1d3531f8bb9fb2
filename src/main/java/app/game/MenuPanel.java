/*
 * A menu page with a centred play button and a message line below it, both placed by hand with no
 * layout manager. Pressing play logs in as a guest through the client, then either asks the applet
 * to show the game or shows the refused text.
 */
package app.game;

import com.aapeli.client.IPanel;
import com.aapeli.client.ImageManager;
import com.aapeli.client.TextManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.singleclient.SingleClient;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuPanel
		extends IPanel
		implements ActionListener {

	private GameApplet app;
	private TextManager texts;
	private SingleClient client;
	private Label message;

	protected MenuPanel(GameApplet app, TextManager texts, ImageManager images, SingleClient client, int width, int height) {
		this.app = app;
		this.texts = texts;
		this.client = client;
		this.setSize(width, height);
		this.setLayout(null);
		this.setFont(GameApplet.titleFont);

		// Create the play button and the line for the server's answer
		ColorButton playButton = new ColorButton(texts.get("play"));
		playButton.setBounds(width/2 - 60, height/2 - 15, 120, 30);
		playButton.addActionListener(this);
		add(playButton);
		message = new Label("", Label.CENTER);
		message.setBounds(0, height/2 + 30, width, 20);
		message.setForeground(GameApplet.accentColor);
		add(message);
	}

	// Play as a guest
	public void actionPerformed(ActionEvent evt) {
		// Only the answer 1 counts as success; any other answer leaves the menu up.
		if (client.autoLoginAsGuest() == 1) {
			app.showGame();
		} else {
			message.setText(texts.get("refused"));
		}
	}

}
