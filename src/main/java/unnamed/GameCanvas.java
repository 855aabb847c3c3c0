package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import efgame.GameMIDlet;

/**
 * The phone's screen. Its thread runs the game a frame at a time: the current {@link Screen}, the panels stacked over
 * it, a dialog or the text page. Keys reach the game as 1 up, 2 down, 4 left, 8 right, 16 fire, 25 left soft key and
 * 64 right soft key; other keys keep their key code.
 */
public final class GameCanvas extends Canvas implements Runnable {
	static int fontHeight, lineHeight, charWidth, canvasWidth, viewWidth, viewHeight;
	static volatile int pressedKey;
	static boolean refreshPending;

	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private static final String[] softKeyNames = { "确定", "返回" };
	private static final Hashtable images = new Hashtable();

	private final MIDlet midlet;
	private final Image buffer;
	private final Graphics graphics;
	private final Backdrop backdrop = new Backdrop();
	final TextPlayer textPlayer = new TextPlayer();
	final Vector screens = new Vector();
	private Screen screen;
	private Layout dialog;
	private byte nextState;
	private byte softLeft = -1, softRight = -1;
	private long frameStart;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		canvasWidth = viewWidth = GameSettings.screenWidth = getWidth();
		viewHeight = GameSettings.screenHeight = getHeight();
		buffer = Image.createImage(canvasWidth, viewHeight);
		graphics = buffer.getGraphics();
		fontHeight = font.getHeight();
		lineHeight = fontHeight + 2;
		charWidth = font.charWidth('一');
	}

	public void run() {
		while (!GameMIDlet.exitRequested) {
			if (nextState != 0) {
				enterState();
			}
			if (refreshPending) {
				screen.startMusic();
			}
			int key = getKey();
			if (key != 0) {
				GameMIDlet.repaintNeeded = true;
			}
			GameScreen layer = dialog != null ? dialog : top();
			if (textPlayer.isShown()) {
				if (key == 64) {
					textPlayer.clear();
					screen.goBack();
				} else {
					textPlayer.keyPressed(key);
				}
			} else if (layer == null) {
				screen.keyPressed(key);
			} else if (key != 0) {
				layer.handleKey(key);
			}
			layer = dialog != null ? dialog : top();
			if (textPlayer.isShown()) {
				textPlayer.paint(graphics);
			} else if (dialog != null) {
				screen.paint(graphics);
				dialog.paint(graphics);
			} else if (layer != null) {
				layer.paint(graphics);
			}
			drawSoftKeys(graphics, layer != null ? layer.leftKey : softLeft, layer != null ? layer.rightKey : softRight);
			flushScreen();
			waitFrame();
		}
		midlet.notifyDestroyed();
	}

	private void enterState() {
		byte state = nextState;
		nextState = 0;
		screens.removeAllElements();
		dialog = null;
		textPlayer.clear();
		softLeft = softRight = -1;
		if (screen != null) {
			screen.release();
		}
		screen = state == 4 ? (Screen) new GameSettings() : new TitleScreen();
		screen.start(this);
	}

	/** Switches to the world (4) or the title (7) once the current frame is over. */
	public void changeState(byte state) {
		nextState = state;
	}

	public Screen getCurrentScreen() {
		return screen;
	}

	private GameScreen top() {
		return screens.isEmpty() ? null : (GameScreen) screens.lastElement();
	}

	/** Runs a panel over the others until its left soft key, centre key or right soft key; returns that key. */
	int runModal(GameScreen panel, boolean repaintBelow) {
		GameScreen below = top();
		screens.addElement(panel);
		clearKey();
		int key;
		while (!((key = getKey()) == 64 && panel.rightKey != -1 || (key == 16 || key == 25) && panel.leftKey != -1)) {
			panel.handleKey(key);
			if (repaintBelow && below != null) {
				below.paint(graphics);
			}
			panel.paint(graphics);
			drawSoftKeys(graphics, panel.leftKey, panel.rightKey);
			flushScreen();
			waitFrame();
		}
		screens.removeElement(panel);
		GameMIDlet.repaintNeeded = true;
		return key;
	}

	void pushScreen(GameScreen panel) {
		screens.addElement(panel);
		GameMIDlet.repaintNeeded = true;
	}

	void popScreen() {
		GameScreen panel = top();
		screens.removeElement(panel);
		panel.releaseResources();
		GameMIDlet.repaintNeeded = true;
	}

	void showDialog(Layout dialog) {
		this.dialog = dialog;
	}

	void closeDialog() {
		dialog = null;
	}

	void showText(String text, int charDelay) {
		textPlayer.play(text, charDelay);
	}

	void setSoftKeys(byte left, byte right) {
		softLeft = left;
		softRight = right;
	}

	Backdrop getBackdrop() {
		return backdrop;
	}

	public MIDlet getMidlet() {
		return midlet;
	}

	Graphics getOffscreenGraphics() {
		return graphics;
	}

	void flushScreen() {
		repaint();
		serviceRepaints();
	}

	/** Sleeps out the rest of the frame (50 ms). */
	void waitFrame() {
		long rest = frameStart + 50 - System.currentTimeMillis();
		try {
			if (rest > 0) {
				Thread.sleep(rest);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		frameStart = System.currentTimeMillis();
	}

	void resetKeys() {
		clearKey();
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
			pressedKey = 25;
			return;
		case -7:
			pressedKey = 64;
			return;
		case KEY_NUM2:
			pressedKey = 1;
			return;
		case KEY_NUM8:
			pressedKey = 2;
			return;
		case KEY_NUM4:
			pressedKey = 4;
			return;
		case KEY_NUM6:
			pressedKey = 8;
			return;
		case KEY_NUM5:
			pressedKey = 16;
			return;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			pressedKey = 1;
			break;
		case DOWN:
			pressedKey = 2;
			break;
		case LEFT:
			pressedKey = 4;
			break;
		case RIGHT:
			pressedKey = 8;
			break;
		case FIRE:
			pressedKey = 16;
			break;
		default:
			pressedKey = keyCode;
		}
	}

	/** The key pressed since the last call, 0 for none. */
	static int getKey() {
		int key = pressedKey;
		pressedKey = 0;
		return key;
	}

	static void clearKey() {
		pressedKey = 0;
	}

	static int getScreenWidth() {
		return GameSettings.screenWidth;
	}

	static int getScreenHeight() {
		return GameSettings.screenHeight;
	}

	/** An image from the game's resources, kept until {@link #releaseImages()}; null when it cannot be read. */
	static Image loadImage(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage(name);
				images.put(name, image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	static void releaseImages() {
		images.clear();
	}

	static int textWidth(String text) {
		return font.stringWidth(text);
	}

	/** Text in one colour with a one-pixel edge in another. */
	static void drawFramedText(String text, int x, int y, int color, int edgeColor, int anchor, Graphics g) {
		g.setFont(font);
		g.setColor(edgeColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Draws the first {@code count} characters of a text wrapped to a width, lines {@code first} to
	 * {@code first + rows - 1} only; "#r" starts red text and "#" ends it. Returns the number of lines.
	 */
	static int drawWrapped(String text, int count, int x, int y, int width, int first, int rows, int color, Graphics g) {
		g.setFont(font);
		int line = 0, lineX = 0;
		boolean red = false;
		for (int i = 0; i < text.length() && i < count; i++) {
			char c = text.charAt(i);
			if (c == '#') {
				red = i + 1 < text.length() && text.charAt(i + 1) == 'r';
				if (red) i++;
				continue;
			}
			int w = font.charWidth(c);
			if (c == '\n' || lineX + w > width) {
				line++;
				lineX = 0;
				if (c == '\n') continue;
			}
			if (line >= first && line < first + rows) {
				g.setColor(red ? 0xff0000 : color);
				g.drawChar(c, x + lineX, y + (line - first) * lineHeight, Graphics.TOP | Graphics.LEFT);
			}
			lineX += w;
		}
		return line + 1;
	}

	static void drawSoftKeys(Graphics g, byte left, byte right) {
		if (left != -1) {
			drawFramedText(softKeyNames[left], 3, viewHeight - 2, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT, g);
		}
		if (right != -1) {
			drawFramedText(softKeyNames[right], viewWidth - 3, viewHeight - 2, 0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT, g);
		}
	}
}
