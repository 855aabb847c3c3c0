package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A panel that the canvas stacks over a screen: it takes the keys, paints itself and reports to its listener. */
public abstract class GameScreen {
	/**
	 * Shared by every panel; a panel's own position is x and y.
	 */
	static int offsetX, offsetY;

	Image background;
	int x, y;
	int width = Layout.panelWidth, height = Layout.panelHeight;
	int topMargin;
	int panelWidth, panelHeight;
	/** Soft-key labels (0 确定, 1 返回, -1 none); a key without a label does nothing. */
	byte leftKey = -1, rightKey = -1;
	private PanelListener listener;
	private MenuListener menuListener;

	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	void setPanelSize(int width, int height) {
		panelWidth = width;
		panelHeight = height;
	}

	void setListener(PanelListener listener) {
		this.listener = listener;
	}

	void setListener(MenuListener listener) {
		menuListener = listener;
	}

	void setState(byte leftKey, byte rightKey) {
		this.leftKey = leftKey;
		this.rightKey = rightKey;
	}

	/** Hands the soft keys and the centre key to the listener; true when the key was one of them. */
	boolean handleSoftKey(int key) {
		// Key 16 goes to the action callback and key 25 to select. Neither does anything while the
		// left label is -1, and key 64 likewise needs a right label.
		if ((key == 16 || key == 25) && leftKey != -1) {
			// A MenuListener, when set, takes the keys instead of the PanelListener. Without
			// either one, a labelled key would fail on a null listener.
			if (menuListener != null) {
				if (key == 16) menuListener.onSubMenuAction(this);
				else menuListener.onSubMenuSelect(this);
			} else if (key == 16) listener.onChildAction(this);
			else listener.handleResult(this);
		} else if (key == 64 && rightKey != -1) {
			if (menuListener != null) menuListener.onSubMenuCancel(this);
			else listener.onChildClosed(this);
		} else {
			return false;
		}
		return true;
	}

	void releaseResources() {
	}

	public abstract void handleKey(int key);

	public abstract void paint(Graphics g);

	/**
	 * drawRect covers width + 1 by height + 1 pixels, so the outline is drawn one smaller to stay
	 * on the filled area.
	 */
	static void drawBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(0x3a2a10);
		g.fillRect(x, y, width, height);
		g.setColor(0xffffff);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
