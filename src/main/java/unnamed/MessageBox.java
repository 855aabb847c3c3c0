package unnamed;

import javax.microedition.lcdui.Graphics;

/** A modal message: the text wrapped in a box over the panels, "#r…#" in red. */
final class MessageBox extends GameScreen {
	private final String text;
	private final int rows;

	private MessageBox(String text, int rows, int panelWidth, int panelHeight) {
		this.text = text;
		this.rows = rows;
		width = panelWidth - 16;
		height = rows * GameCanvas.lineHeight + 8;
		setPosition(offsetX + 8, offsetY + (panelHeight - height >> 1));
	}

	/** Shows the text until a soft key answers it: true for the left one, false for the right one. */
	static boolean show(String text, int rows, byte leftKey, byte rightKey, byte style, GameCanvas canvas, boolean repaintBelow,
			int panelWidth, int panelHeight) {
		MessageBox box = new MessageBox(text, rows, panelWidth, panelHeight);
		box.setState(leftKey, rightKey);
		return canvas.runModal(box, repaintBelow) != 64;
	}

	public void handleKey(int key) {
	}

	public void paint(Graphics g) {
		drawBox(g, x, y, width, height);
		GameCanvas.drawWrapped(text, text.length(), x + 4, y + 4, width - 8, 0, rows, 0xffffff, g);
	}
}
