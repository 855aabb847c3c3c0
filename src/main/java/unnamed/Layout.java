package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A list dialog: a title row, then one row a label with the selected row marked; shown over a screen or run modally. */
public class Layout extends GameScreen {
	/** The menus are laid out for a 176x220 screen, centred by offsetX/offsetY on a larger one. */
	static int originX, originY;
	static int menuWidth = 176, menuHeight = 220;
	static int panelWidth = 176, panelHeight = 220;

	String title;
	String[] labels;
	private final byte[] ids;
	private final int rows;
	final GameCanvas canvas;
	int selectedRow;

	Layout(int width, int rows, String title, String[] labels, Image[] icons, byte[] ids, GameCanvas canvas,
			MenuListener listener, GameScreen owner) {
		this.rows = rows;
		this.title = title;
		this.labels = labels;
		this.ids = ids;
		this.canvas = canvas;
		setListener(listener);
		setSize(width, getBoxHeight());
		setPosition(GameSettings.screenWidth - width >> 1, GameSettings.screenHeight - height >> 1);
	}

	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	int getBoxHeight() {
		return rows * (GameCanvas.lineHeight + 2) + 8;
	}

	/** Runs the list modally over the screens below it: the chosen row, or -1 when the right soft key cancels it. */
	static byte show(boolean repaintBelow, Layout menu, GameCanvas canvas) {
		return (byte) (canvas.runModal(menu, repaintBelow) == 64 ? -1 : menu.selectedRow);
	}

	byte getSelectedId() {
		return ids != null ? ids[selectedRow] : (byte) selectedRow;
	}

	int getSelectedRow() {
		return selectedRow;
	}

	void setItemText(String text, int row) {
		labels[row] = text;
	}

	public void handleKey(int key) {
		if (!handleSoftKey(key) && (key == 1 || key == 2)) {
			selectedRow = (selectedRow + (key == 1 ? labels.length - 1 : 1)) % labels.length;
		}
	}

	public void paint(Graphics g) {
		drawBox(g, x, y, width, height);
		int rowHeight = GameCanvas.lineHeight + 2;
		int rowY = y + 4;
		if (title != null) {
			GameCanvas.drawFramedText(title, x + (width >> 1), rowY + 1, 0xffd700, 0, Graphics.TOP | Graphics.HCENTER, g);
			rowY += rowHeight;
		}
		for (int i = 0; i < labels.length; i++, rowY += rowHeight) {
			if (i == selectedRow) {
				g.setColor(0x9b6a2b);
				g.fillRect(x + 4, rowY, width - 8, rowHeight);
			}
			if (labels[i] != null) {
				GameCanvas.drawFramedText(labels[i], x + (width >> 1), rowY + 1, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER, g);
			}
		}
	}
}
