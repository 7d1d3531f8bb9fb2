import app.game.GameApplet;

/**
 * Applet entry class that takes all of its behaviour from GameApplet and adds only the text
 * returned by getAppletInfo.
 */
public class MineRake
		extends GameApplet {

    public String getAppletInfo() {
		return "-= MineRake =-\n" +
			   "Copyright (c) 2004-2014 Example Games (www.games.example)\n" +
			   "Programming: John Smith\n" +
			   "Graphics: Jane Doe";
    }

}
