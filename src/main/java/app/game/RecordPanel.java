/*
 * A side column of five labels: level, threshold, record, points and elapsed time. setLevel resets
 * the labels and starts a clock thread that runs run; getResult stops it and writes the final time
 * with tenths. The clock field doubles as the stop signal: a thread keeps going only while clock
 * still names it, so clearing the field or starting a newer clock retires the old thread.
 */
package app.game;

import com.aapeli.client.TextManager;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class RecordPanel
		extends Panel
		implements Runnable {

	private TextManager texts;
	private Label levelLabel = new Label();
	private Label thresholdLabel = new Label();
	private Label recordLabel = new Label();
	private Label pointsLabel = new Label();
	private Label timeLabel = new Label();

	private int level;
	private int threshold;
	private int points;
	private long startTime;
	private volatile Thread clock;

	protected RecordPanel(TextManager texts) {
		this.texts = texts;
		this.setSize(118, 120);
		this.setLayout(new GridLayout(5, 1));
		this.setFont(GameApplet.bodyFont);
		add(levelLabel);
		add(thresholdLabel);
		add(recordLabel);
		add(pointsLabel);
		add(timeLabel);
	}

	// Reset for a new game and start the clock
	protected void setLevel(int level, int threshold, String record) {
		this.level = level;
		this.threshold = threshold;
		levelLabel.setText(texts.get("level") + " " + (level+1));
		thresholdLabel.setText(texts.get("threshold") + " " + threshold);
		recordLabel.setText(texts.get("record") + " " + (record == null ? "-" : record));
		setPoints(0);
		validate();
		startTime = System.currentTimeMillis();
		clock = new Thread(this);
		// A daemon thread does not keep the JVM alive.
		clock.setDaemon(true);
		clock.start();
	}

	protected void setPoints(int points) {
		this.points = points;
		pointsLabel.setText(texts.get("points") + " " + points);
	}

	// Stop the clock; {level, points, time in ms}, or null for points below the threshold
	protected long[] getResult(boolean timed) {
		// The clock thread sees this after its current sleep of up to a second, and then ends.
		clock = null;
		long time = System.currentTimeMillis() - startTime;
		timeLabel.setText(texts.get("time") + " " + texts.getTime(time, true));
		// When timed is true the array comes back whatever the points: with threshold 20 and 12
		// points, untimed gives null and timed gives {level, 12, time}.
		if (!timed && points < threshold) return null;
		return new long[] {level, points, time};
	}

	// Show the time each second while the game runs
	public void run() {
		Thread thread = Thread.currentThread();
		while (clock == thread) {
			timeLabel.setText(texts.get("time") + " " + texts.getTime(System.currentTimeMillis() - startTime, false));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
