// Stand-in for the maker's applet base class, which no registry serves: written from its callers here.
package com.aapeli.applet;

import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

public abstract class AApplet
		extends Applet {

	protected Parameters param;
	protected TextManager tm;
	protected ImageManager im;
	protected SoundManager sm;
	protected int sx;
	protected int sy;

	private final Container content = new Container();
	private final Label message = new Label("", Label.CENTER);
	private int endState;
	private Image background;

	public abstract void initApplet(Parameters param);
	public abstract void defineSounds(SoundManager sm);
	public abstract void defineImages(ImageManager im, String localDir);
	public abstract void createImages();
	public abstract void connectToServer();
	public abstract void appletReady();
	public abstract void destroyApplet();

	public void init() {
		sx = getSize().width;
		sy = getSize().height;
		setLayout(null);
		content.setBounds(0, 0, sx, sy);
		message.setBounds(0, 0, sx, sy);
		param = new Parameters(this);
		tm = new TextManager();
		im = new ImageManager(this);
		sm = new SoundManager(this);
		clearContent();
		initApplet(param);
		defineSounds(sm);
		defineImages(im, null);
		createImages();
		connectToServer();
		if (endState == 0) appletReady();
	}

	public void destroy() {
		destroyApplet();
	}

	// Until contentReady, the loading text or the end state's text is shown
	public void clearContent() {
		removeAll();
		content.removeAll();
		message.setText(tm.get(endState == 0 ? "loading" : "end" + endState));
		add(message);
	}

	public void addToContent(Component c) {
		content.add(c);
	}

	public void contentReady() {
		if (endState != 0) return;
		remove(message);
		add(content);
		validate();
	}

	public void setEndState(int state) {
		endState = state;
		clearContent();
	}

	public void setBackground(String name) {
		background = im.get(name);
		repaint();
	}

	public void paint(Graphics g) {
		if (background != null) g.drawImage(background, 0, 0, this);
		super.paint(g);
	}

}
