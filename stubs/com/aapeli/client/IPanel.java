// Stand-in for the maker's panel: a Panel that draws an image behind its children.
package com.aapeli.client;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class IPanel
		extends Panel {

	private Image background;

	public void setBackground(Image image) {
		background = image;
		repaint();
	}

	public void paint(Graphics g) {
		if (background != null) g.drawImage(background, 0, 0, this);
		super.paint(g);
	}

}
