// Stand-in for the maker's applet parameters, read from the applet's own parameters.
package com.aapeli.client;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

public class Parameters {

	private Applet applet;
	private String session;
	private boolean guestAutoLogin;

	public Parameters(Applet applet) {
		this.applet = applet;
		session = applet.getParameter("session");
		guestAutoLogin = "true".equals(applet.getParameter("guestautologin"));
	}

	public String getSession() {
		return session;
	}

	public void removeSession() {
		session = null;
	}

	public boolean isGuestAutoLogin() {
		return guestAutoLogin;
	}

	public void noGuestAutoLogin() {
		guestAutoLogin = false;
	}

	public void showQuitPage() {
		try {
			applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), applet.getParameter("quitpage")));
		} catch (MalformedURLException e) {
			// No quit page: the applet stays on its page
		}
	}

}
