package unnamed;

import javax.microedition.lcdui.Graphics;

/** A whole screen that the canvas runs: the title, or the world. */
public interface Screen {

	void start(GameCanvas canvas);

	/** The text page over the screen was closed. */
	void goBack();

	void release();

	/** Called every frame with the key pressed since the last one (0 for none); paints the screen. */
	void keyPressed(int key);

	void paint(Graphics graphics);

	/**
	 * The world's resume raises GameCanvas.refreshPending, and its startMusic lowers it.
	 */
	void resume();

	void pause();

	void startMusic();
}
