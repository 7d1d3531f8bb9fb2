// Stand-in for the browser's part, since no registry serves a browser or applet viewer that runs on this JDK.
// java AppletRunner <applet class> [name=value ...]: runs the applet in a window, from the current folder.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class AppletRunner
		implements AppletStub, AppletContext {

	private Applet applet;
	private Frame frame = new Frame();
	private HashMap<String, String> params = new HashMap<>();
	private URL base;

	public static void main(String[] args) throws Exception {
		new AppletRunner((Applet)Class.forName(args[0]).newInstance(), args);
	}

	private AppletRunner(Applet applet, String[] args) throws Exception {
		this.applet = applet;
		base = new File("").getAbsoluteFile().toURI().toURL();
		for (int i = 1; i < args.length; i++) {
			String[] param = args[i].split("=", 2);
			params.put(param[0].toLowerCase(), param[1]);
		}
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(735, 610));
		frame.setTitle(args[0]);
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				leave();
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}

	// As a browser leaving the page
	private void leave() {
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	/**
	 * Always true here, unlike an applet viewer, which reports the applet active only between its
	 * start and stop.
	 */
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }

	/**
	 * Prints the address and closes the window instead of loading that page, as a browser would.
	 */
	public void showDocument(URL url) {
		System.out.println(url);
		leave();
	}

}
