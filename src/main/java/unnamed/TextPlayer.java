package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The text page: plays a text out a few characters at a time over the whole screen. Up and down scroll it, the left
 * soft key or the centre key shows the rest at once; the canvas closes it on the right soft key.
 */
final class TextPlayer {
	private String text;
	private long started, charDelay;
	private int top, lines, rows;

	boolean isShown() {
		return text != null;
	}

	void play(String text, long charDelay) {
		this.text = text;
		this.charDelay = charDelay;
		started = System.currentTimeMillis();
		top = 0;
	}

	/** Stops the playing: the whole text shows. */
	void stop() {
		started = 0;
	}

	void clear() {
		text = null;
	}

	void keyPressed(int key) {
		if (key == 16 || key == 25) {
			stop();
		} else if (key == 1 && top > 0) {
			top--;
		} else if (key == 2 && top < lines - rows) {
			top++;
		}
	}

	void paint(Graphics g) {
		int shown = (int) Math.min(text.length(), (System.currentTimeMillis() - started) / charDelay);
		rows = (GameSettings.screenHeight - 8) / GameCanvas.lineHeight - 1;
		g.setColor(0);
		g.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
		lines = GameCanvas.drawWrapped(text, shown, 6, 4, GameSettings.screenWidth - 12, top, rows, 0xffffff, g);
		if (shown < text.length() && lines > top + rows) {
			top = lines - rows;
		}
	}
}
