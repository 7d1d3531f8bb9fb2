// Stand-in for the maker's game client together with the game's server, which is not rebuilt:
// it answers in memory and keeps the score lists while the applet runs.
package com.aapeli.singleclient;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;

public class SingleClient {

	private SingleGame game;
	private boolean connected;
	private long startTime;
	// Each list holds {score, value, game data}, highest score first
	private HashMap<String, ArrayList<Object[]>> lists = new HashMap<>();

	public SingleClient(Applet applet, SingleGame game, String gameName, int version, String[] args) {
		this.game = game;
	}

	public int connect(boolean hasSession) {
		connected = true;
		return 1;
	}

	// A call made while not connected is a connection error
	private boolean isConnected() {
		if (!connected) game.connectionError();
		return connected;
	}

	public int loginAsRegistered(String session) {
		if (!isConnected()) return 0;
		return session.length() > 0 ? 1 : 30;
	}

	public int autoLoginAsGuest() {
		return isConnected() ? 1 : 0;
	}

	public void enableAutoPopups() {
		isConnected();
	}

	public void gameStarted() {
		if (isConnected()) startTime = System.currentTimeMillis();
	}

	// The server's own measure of the game: whole seconds since gameStarted
	public int gameNormallyFinished(boolean timed) {
		return isConnected() ? (int)((System.currentTimeMillis() - startTime) / 1000) : 0;
	}

	// Answers {entries in the list, the new entry's rank from 0}
	public int[] addScore(String list, long score, String[] value, String gameData) {
		if (!isConnected()) return new int[] {0, Integer.MAX_VALUE};
		if (!lists.containsKey(list)) lists.put(list, new ArrayList<Object[]>());
		ArrayList<Object[]> entries = lists.get(list);
		int rank = 0;
		while (rank < entries.size() && (Long)entries.get(rank)[0] >= score) rank++;
		entries.add(rank, new Object[] {score, value[0], gameData});
		return new int[] {entries.size(), rank};
	}

	public String getBestValue(String list) {
		if (!isConnected() || !lists.containsKey(list)) return null;
		return (String)lists.get(list).get(0)[1];
	}

	public void quit() {
		connected = false;
	}

}
