// Stand-in for the maker's image manager: images are loaded relative to the code base.
package com.aapeli.client;

import java.applet.Applet;
import java.awt.Image;
import java.util.HashMap;

public class ImageManager {

	private Applet applet;
	private HashMap<String, Image> images = new HashMap<>();

	public ImageManager(Applet applet) {
		this.applet = applet;
	}

	public void defineImage(String name) {
		images.put(name, applet.getImage(applet.getCodeBase(), name));
	}

	public Image get(String name) {
		return images.get(name);
	}

}
