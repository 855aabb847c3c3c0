/*
 * Shows the party panel over the captured backdrop. Left and right cycle the member, and up and
 * down toggle the slot. Confirming opens an ItemMenu for the slot, pushed on the canvas with this
 * panel as its listener; its reports come back through the three listener methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The party panel (角色) over the backdrop: the selected member's level, HP, stats and the two equipment slots.
 * Left/right pick the member, up/down the slot; confirm lists the bag's pieces of that slot's kind to wear.
 */
final class BattleScreen extends GameScreen implements PanelListener {
	private static final String[] slotNames = { null, "武器", "防具" };

	private final GameSettings world;
	private final GameCanvas canvas;
	private int member;
	private byte slot = 1;

	BattleScreen(GameSettings world, GameCanvas canvas, int width, int height) {
		this.world = world;
		this.canvas = canvas;
		setPanelSize(width, height);
	}

	void confirmSelection() {
		ItemMenu menu = new ItemMenu(world, canvas, panelWidth, panelHeight, slot);
		menu.setListener(this);
		menu.setState((byte) 0, (byte) 1);
		canvas.pushScreen(menu);
	}

	public void handleKey(int key) {
		if (handleSoftKey(key)) {
			return;
		}
		if (key == 4 || key == 8) {
			// Adding length - 1 steps left without going negative: with 3 members, left from 0
			// gives (0 + 2) % 3 = 2.
			member = (member + (key == 4 ? GameSettings.party.length - 1 : 1)) % GameSettings.party.length;
		} else if (key == 1 || key == 2) {
			// Only slots 1 and 2 exist, so 3 - slot flips between them.
			slot = (byte) (3 - slot);
		}
	}

	public void paint(Graphics g) {
		canvas.getBackdrop().draw(g);
		Hero hero = GameSettings.party[member];
		int x = offsetX + 16, y = offsetY + 30, width = panelWidth - 32, line = GameCanvas.lineHeight + 2;
		drawBox(g, x, y, width, line * 6 + 8);
		String[] lines = { "< " + hero.name + "  Lv" + hero.level + " >", "生命 " + hero.hp + "/" + hero.maxHp,
				"攻击 " + (hero.attack + hero.bonus(1)), "防御 " + (hero.defense + hero.bonus(2)), null, null };
		for (int kind = 1; kind <= 2; kind++) {
			lines[3 + kind] = slotNames[kind] + " " + (hero.equipment[kind] == 0 ? "无" : SkillTemplate.getById(hero.equipment[kind]).name);
		}
		g.setColor(0x9b6a2b);
		// Slot rows follow the four stat rows: slot 1 lights row 4, slot 2 row 5.
		g.fillRect(x + 4, y + 4 + (3 + slot) * line, width - 8, line);
		for (int i = 0; i < lines.length; i++) {
			GameCanvas.drawFramedText(lines[i], x + 8, y + 5 + i * line, 0xffffff, 0, Graphics.TOP | Graphics.LEFT, g);
		}
	}

	public void handleResult(GameScreen child) {
		((ItemMenu) child).openItemMenu();
	}

	public void onChildClosed(GameScreen child) {
		// Pops the top of the canvas stack, the ItemMenu pushed above.
		canvas.popScreen();
	}

	public void onChildAction(GameScreen child) {
		handleResult(child);
	}
}
