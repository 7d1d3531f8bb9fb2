// Stand-in for the maker's game callbacks: what SingleClient calls on the game.
package com.aapeli.singleclient;

public interface SingleGame {

	void connectionError();

}
