package unnamed;

import javax.microedition.lcdui.Graphics;

/** The skills panel (技能): a member's skills and their levels; left/right pick the member, up/down the skill. */
final class SkillScreen extends Layout {
	/** The skills of each character by characterIndex; skill 0 is the plain attack. */
	private static final String[][] skillNames = {
			{ "普通攻击", "流云剑", "破军斩", "天罡剑气" },
			{ "普通攻击", "百鸟朝凤", "横扫千军", "龙胆枪" },
			{ "普通攻击", "回春术", "冰心诀", "落英剑" },
			{ "普通攻击", "飞刀", "烟雨镖", "追魂术" } };

	/** 1 once a skill is confirmed. */
	byte result;
	byte heroIndex;
	byte skillIndex;
	private int member;

	SkillScreen(GameSettings world, GameCanvas canvas, int width, int height) {
		super(width - 32, 5, null, new String[4], null, null, canvas, null, null);
	}

	public void handleKey(int key) {
		if (key == 4 || key == 8) {
			member = (member + (key == 4 ? GameSettings.party.length - 1 : 1)) % GameSettings.party.length;
		}
		heroIndex = GameSettings.party[member].characterIndex;
		result = (byte) (key == 16 || key == 25 ? 1 : 0);
		super.handleKey(key);
		skillIndex = (byte) selectedRow;
	}

	public void paint(Graphics g) {
		Hero hero = GameSettings.party[member];
		title = hero.name;
		for (int i = 0; i < labels.length; i++) {
			labels[i] = skillNames[hero.characterIndex][i] + "  Lv" + hero.skillLevels[i];
		}
		super.paint(g);
	}
}
