// Stand-in for the maker's sound manager: clips are loaded relative to the code base; a missing clip is silent.
package com.aapeli.client;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SoundManager {

	private Applet applet;
	private HashMap<String, AudioClip> clips = new HashMap<>();

	public SoundManager(Applet applet) {
		this.applet = applet;
	}

	public void defineSound(String name) {
		try {
			clips.put(name, Applet.newAudioClip(new URL(applet.getCodeBase(), name)));
		} catch (MalformedURLException e) {
			// Not a clip: it stays silent
		}
	}

	public void play(String name) {
		AudioClip clip = clips.get(name);
		if (clip != null) clip.play();
	}

}
