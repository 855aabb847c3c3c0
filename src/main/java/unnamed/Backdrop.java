package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A still of a screen, taken as a panel opens over it, that the panel paints behind itself. */
final class Backdrop {
	private Image image;

	void capture(Screen screen) {
		if (image == null) {
			image = Image.createImage(GameSettings.screenWidth, GameSettings.screenHeight);
		}
		screen.paint(image.getGraphics());
	}

	void draw(Graphics g) {
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
