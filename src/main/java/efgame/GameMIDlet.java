package efgame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/** The MIDlet the phone starts: it shows the game's canvas and runs the title screen on it. */
public final class GameMIDlet extends MIDlet {
	public static boolean repaintNeeded;
	/** Set to end the program: the canvas's thread stops and the MIDlet is destroyed. */
	public static volatile boolean exitRequested;

	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.changeState((byte) 7);
			new Thread(canvas).start();
		} else if (canvas.getCurrentScreen() != null) {
			canvas.getCurrentScreen().resume();
		}
	}

	protected void pauseApp() {
		if (canvas.getCurrentScreen() != null) {
			canvas.getCurrentScreen().pause();
		}
	}

	protected void destroyApp(boolean unconditional) {
		exitRequested = true;
	}
}
