// Stand-in for the maker's text manager: the game's texts come from texts.properties.
package com.aapeli.client;

import java.io.InputStream;
import java.util.Properties;

public class TextManager {

	private Properties texts = new Properties();

	public TextManager() {
		try (InputStream in = TextManager.class.getResourceAsStream("/texts.properties")) {
			texts.load(in);
		} catch (Exception e) {
			// No texts file: every text is its key
		}
	}

	public String get(String key) {
		return texts.getProperty(key, key);
	}

	// The time as m:ss, with tenths of a second when asked
	public String getTime(long ms, boolean tenths) {
		String time = ms / 60000 + ":" + ms / 10000 % 6 + ms / 1000 % 10;
		return tenths ? time + "." + ms / 100 % 10 : time;
	}

}
