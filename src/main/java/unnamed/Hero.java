package unnamed;

/** A member of the party: level, HP, base stats, skill levels and what is worn (template id by kind: 1 weapon, 2 armour). */
final class Hero {
	private final GameSettings world;
	String name;
	/** 0 王越, 1 童渊, 2 杜文雁, 3 颜雨. */
	byte characterIndex;
	byte level;
	short hp, maxHp, attack, defense;
	byte[] skillLevels = { 1, 1, 1, 1 };
	byte[] equipment = new byte[3];

	Hero(GameSettings world, String name, int characterIndex, int level, int maxHp, int attack, int defense) {
		this.world = world;
		this.name = name;
		this.characterIndex = (byte) characterIndex;
		this.level = (byte) level;
		this.hp = this.maxHp = (short) maxHp;
		this.attack = (short) attack;
		this.defense = (short) defense;
	}

	/** What the piece worn in a slot adds to the member's stats. */
	int bonus(int kind) {
		return equipment[kind] == 0 ? 0 : SkillTemplate.getById(equipment[kind]).getTotalBonus();
	}

	/** Raises a skill a level for its cost in 玄冥石; the cost comes as a byte, so 160 arrives as -96. */
	void upgradeSkill(byte skill, byte cost) {
		world.itemCounts[88] -= cost & 0xFF;
		skillLevels[skill]++;
	}
}
