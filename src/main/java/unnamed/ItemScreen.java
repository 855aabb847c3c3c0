package unnamed;

import javax.microedition.lcdui.Graphics;

/** The quest list (任务) over the backdrop: one row a quest slot of the world, empty where it holds none. */
final class ItemScreen extends Layout {

	ItemScreen(GameSettings world, GameCanvas canvas, int width, int height) {
		super(width - 32, world.questIds.length + 1, "任  务", new String[world.questIds.length], null, null, canvas, null, null);
		for (int i = 0; i < labels.length; i++) {
			if (world.questIds[i] != 0) {
				labels[i] = ((QuestInfo) QuestInfo.questsById.get(GameSettings.boxedBytes[world.questIds[i]])).name;
			}
		}
	}

	public void paint(Graphics g) {
		canvas.getBackdrop().draw(g);
		super.paint(g);
	}
}
