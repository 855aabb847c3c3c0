package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Named sprite sets. /sprite/atlas.txt lists "set|entry|frames"; an entry's frames stand side by side in
 * /sprite/entry.png. Loading a set makes its entries available by name until the sets are cleared.
 */
final class Atlas {
	private static final Hashtable loaded = new Hashtable();

	private final Image image;
	private final int frames;
	byte frame;

	private Atlas(Image image, int frames) {
		this.image = image;
		this.frames = frames;
	}

	static void load(String set, String variant, boolean keep, byte flags) {
		Vector rows = TextBlock.readRows("/sprite/atlas.txt");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			if (row[0].equals(set)) {
				loaded.put(row[1], new Atlas(GameCanvas.loadImage("/sprite/" + row[1] + ".png"), Integer.parseInt(row[2])));
			}
		}
	}

	static Atlas find(String entry, boolean remove) {
		return (Atlas) (remove ? loaded.remove(entry) : loaded.get(entry));
	}

	static void clear() {
		loaded.clear();
	}

	static void release() {
		clear();
		System.gc();
	}

	Image getImage() {
		return image;
	}

	int getFrameCount() {
		return frames;
	}

	void nextFrame() {
		frame = (byte) ((frame + 1) % frames);
	}

	/** Draws the current frame centred on (x, y). */
	void draw(int x, int y, Graphics g) {
		int width = image.getWidth() / frames;
		g.drawRegion(image, frame * width, 0, width, image.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
