/*
 * Plays the party and skill panels of the main menu: wearing a piece chosen from one slot's list,
 * and paying for skill upgrades in a stone item kept at itemCounts[88]. itemCounts is the world's
 * own array, so the tests write stone counts straight into it before pressing.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.get;
import static unnamed.Phone.press;
import static unnamed.Phone.top;

import org.junit.Test;

public class PartyTest {
	private Object world;

	private Object hero(int index) throws Exception {
		return ((Object[]) get("GameSettings", null, "heroes"))[index];
	}

	private int[] itemCounts() throws Exception {
		return (int[]) get(null, world, "itemCounts");
	}

	/**
	 * Reads the text of the message panel that the last key put on top.
	 */
	private String message() throws Exception {
		return (String) get(null, top(), "text");
	}

	@Test
	public void thePartyPanelListsASlotsKindAndWearsThePieceChosenThere() throws Exception {
		world = Phone.newGame();
		// The main menu's second entry opens the party panel, whose class is BattleScreen.
		press("SOFT1", "DOWN", "SELECT");
		Object panel = top();
		assertEquals("unnamed.BattleScreen", panel.getClass().getName());
		press("RIGHT");
		// member is an int field, so the int literal matches after boxing, where byte-typed fields
		// need a (byte) expected value.
		assertEquals(1, get(null, panel, "member"));
		// From the first member, DOWN picks a slot and SELECT lists only the pieces of that slot's
		// kind, ids 28 and 29.
		press("LEFT", "DOWN", "SELECT");
		Object slotItems = top();
		assertArrayEquals(new byte[] { 28, 29 }, (byte[]) get(null, slotItems, "itemTypes"));
		press("DOWN", "SELECT", "SELECT");
		assertEquals((byte) 28, ((byte[]) get(null, hero(0), "equipment"))[2]);
		// call finds a declared method by name and argument count; bonus(2) gives the slot 2 bonus
		// of the piece just worn.
		assertEquals(5, Phone.call(hero(0), "bonus", 2));
		assertArrayEquals(new byte[] { 29 }, (byte[]) get(null, slotItems, "itemTypes"));
		// Each SOFT2 closes one panel: first the slot list, then the party panel.
		press("SOFT2");
		assertEquals(panel, top());
		press("SOFT2");
		assertEquals("unnamed.MainMenuScreen", top().getClass().getName());
	}

	@Test
	public void eachUpgradeCostsItsLevelsPriceInStonesUntilTheSkillIsFull() throws Exception {
		world = Phone.newGame();
		// 1000 stones cover all four upgrades, which cost 10+40+80+160 = 290.
		itemCounts()[88] = 1000;
		// The third entry opens the skill panel; RIGHT picks the second member, and three DOWNs
		// pick skill 3, which starts at level 1.
		press("SOFT1", "DOWN", "DOWN", "SELECT", "RIGHT", "DOWN", "DOWN", "DOWN");
		int stones = 1000;
		int[] costs = { 10, 40, 80, 160 };
		for (int level = 1; level <= 4; level++) {
			// The first SELECT asks, the second pays and upgrades, and the SELECT at the loop's
			// end closes the notice. Stones run 990, 950, 870, 710.
			press("SELECT");
			assertEquals("升级技能需要#r" + costs[level - 1] + "#个玄冥石,是否升级?", message());
			press("SELECT");
			stones -= costs[level - 1];
			assertEquals(stones, itemCounts()[88]);
			assertEquals("恭喜您!技能已升级,现在技能等级为#r" + (level + 1) + "#", message());
			press("SELECT");
		}
		assertEquals((byte) 5, ((byte[]) get(null, hero(1), "skillLevels"))[3]);
		// At level 5 the skill is full, so a further try only says so.
		press("SELECT");
		assertEquals("此技能已经#r满级#", message());
		press("SELECT");
	}

	@Test
	public void thePlainAttackCannotBeUpgradedAndTooFewStonesChangeNothing() throws Exception {
		world = Phone.newGame();
		// The first row is skill 0, the plain attack, which is refused outright.
		press("SOFT1", "DOWN", "DOWN", "SELECT", "SELECT");
		assertEquals("很抱歉!#r普通攻击#不能升级,请选择其他技能", message());
		itemCounts()[88] = 4;
		// After the refusal closes, DOWN picks skill 1 and SELECT asks; SOFT2 declines, leaving
		// the skill panel on top.
		press("SELECT", "DOWN", "SELECT", "SOFT2");
		assertEquals("unnamed.SkillScreen", top().getClass().getName());
		press("SELECT", "SELECT");
		// 4 stones are short of the 10 needed, so 10 - 4 = 6 is reported.
		assertEquals("很抱歉!无法升级,玄冥石数量不足!仍需要#r6#个玄冥石", message());
		press("SELECT");
		assertEquals(4, itemCounts()[88]);
		assertEquals((byte) 1, ((byte[]) get(null, hero(0), "skillLevels"))[1]);
	}
}
