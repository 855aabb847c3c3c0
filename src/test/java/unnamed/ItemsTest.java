/*
 * Drives a new game into its item menu by pressing the phone's buttons, then checks what the menu
 * shows and what using or wearing an item does. Results are read by reflection through Phone:
 * party members from GameSettings.heroes, and stock from the world's itemCounts array, indexed by
 * template id. Each test calls openItems first, so stock and equipment always start from a fresh
 * game's values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.press;
import static unnamed.Phone.set;
import static unnamed.Phone.top;

import java.util.Hashtable;

import org.junit.Test;

public class ItemsTest {
	/**
	 * Set by openItems, and read by count, so count works only after openItems has run in the same
	 * test.
	 */
	private Object world;

	/** A new game with the 物品 menu open. */
	private Object openItems() throws Exception {
		world = Phone.newGame();
		// SOFT1 opens the world's main menu and SELECT takes its first entry; the assertion below
		// proves the item menu is now on top.
		press("SOFT1", "SELECT");
		Object items = top();
		assertEquals("unnamed.ItemMenu", items.getClass().getName());
		return items;
	}

	private Object hero(int index) throws Exception {
		// heroes is a static field, so the class name is given and the target is null.
		return ((Object[]) get("GameSettings", null, "heroes"))[index];
	}

	private int count(int templateId) throws Exception {
		// Indexed by template id: for example, count(1) drops from the "x3" shown in the grid to 2
		// after one use.
		return ((int[]) get(null, world, "itemCounts"))[templateId];
	}

	@Test
	public void theTabsTheGridAndTheLinesUnderItShowTheItems() throws Exception {
		Object items = openItems();
		// Before a row is chosen, detailText holds only the tab's header; each RIGHT moves to the
		// next tab.
		assertEquals("【补药】", get(null, items, "detailText"));
		press("RIGHT");
		assertEquals("【装备】", get(null, items, "detailText"));
		// itemTypes lists the template ids held on the current tab, in grid order.
		assertArrayEquals(new byte[] { 19, 20, 21, 28, 29 }, (byte[]) get(null, items, "itemTypes"));
		press("RIGHT");
		assertEquals("【特殊品】", get(null, items, "detailText"));
		assertArrayEquals(new byte[] { 87, 88 }, (byte[]) get(null, items, "itemTypes"));
		// LEFT LEFT goes back to the first tab, and DOWN moves from the tab row onto the first
		// cell.
		press("LEFT", "LEFT", "DOWN");
		assertEquals("x3", get(null, items, "selectedName"));
		assertEquals("【金疮药】恢复50点生命。", get(null, items, "detailText"));
		assertEquals("1000G", get("ItemMenu", null, "goldText"));
		// UP returns to the tab row, RIGHT opens the equipment tab, DOWN reaches id 19, and the
		// last RIGHT steps to id 20.
		press("UP", "RIGHT", "DOWN", "RIGHT");
		assertEquals("【龙泉剑】攻击+25；要求:5级；适用对象:王越+童渊。", get(null, items, "detailText"));
		press("SOFT2");
		assertEquals("unnamed.MainMenuScreen", top().getClass().getName());
	}

	@Test
	public void aPotionRestoresTheChosenMemberWithinTheMaximumAndIsUsedUp() throws Exception {
		Object items = openItems();
		// Choosing an item opens a chooser with one use row per party member.
		press("DOWN", "SELECT");
		assertArrayEquals(new String[] { "王越使用", "童渊使用" }, (String[]) get(null, top(), "labels"));
		press("SELECT");
		assertEquals((short) 110, get(null, hero(0), "hp"));
		assertEquals(2, count(1));
		// RIGHT moves to the next cell, id 2; the two SELECTs use it on the first member.
		press("RIGHT", "SELECT", "SELECT");
		assertEquals((short) 120, get(null, hero(0), "hp"));
		// Id 2 was the last of its kind, so it leaves itemTypes, only id 1 remains, and selected
		// becomes null.
		assertEquals(0, count(2));
		assertArrayEquals(new byte[] { 1 }, (byte[]) get(null, items, "itemTypes"));
		assertNull(get(null, items, "selected"));
	}

	@Test
	public void equipmentIsWornWhenItSuitsTheMemberAndTheOldPieceGoesBack() throws Exception {
		openItems();
		press("RIGHT", "DOWN", "SELECT", "DOWN", "SELECT");
		// These pieces go to equipment[1]; id 28 later goes to equipment[2].
		assertEquals((byte) 19, ((byte[]) get(null, hero(1), "equipment"))[1]);
		assertEquals(0, count(19));
		// With 19 gone from the grid, the cursor's cell now holds 20, and wearing it sends 19 back
		// to stock.
		press("SELECT", "DOWN", "SELECT");
		assertEquals((byte) 20, ((byte[]) get(null, hero(1), "equipment"))[1]);
		assertEquals(1, count(19));
		assertEquals(0, count(20));
		// 布衣 made wearable by any member (no target set)
		set(null, ((Hashtable<?, ?>) get("SkillTemplate", null, "templatesById")).get((byte) 28), "targetType", (byte) -1);
		press("RIGHT", "RIGHT", "SELECT", "SELECT");
		assertEquals((byte) 28, ((byte[]) get(null, hero(0), "equipment"))[2]);
	}

	@Test
	public void equipmentAboveTheMembersLevelOrForAnotherIsRefused() throws Exception {
		openItems();
		// Offers id 20 to the first member; the refusal opens a message panel on top, which
		// endsWith checks.
		press("RIGHT", "DOWN", "RIGHT", "SELECT", "SELECT");
		assertTrue(((String) get(null, top(), "text")).endsWith("王越#不能装备龙泉剑"));
		// SELECT closes the message, RIGHT steps to id 21, and DOWN picks the second member.
		press("SELECT", "RIGHT", "SELECT", "DOWN", "SELECT");
		assertTrue(((String) get(null, top(), "text")).endsWith("童渊#不能装备柳叶刀"));
		press("SELECT");
		// Both refusals change nothing: the slots stay 0 and each piece's count stays 1.
		assertEquals((byte) 0, ((byte[]) get(null, hero(0), "equipment"))[1]);
		assertEquals((byte) 0, ((byte[]) get(null, hero(1), "equipment"))[1]);
		assertEquals(1, count(20));
		assertEquals(1, count(21));
	}
}
