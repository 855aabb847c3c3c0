/*
 * Opens the quest list from the main menu's fourth entry and checks its rows, the details page of
 * each quest, and a kill quest's progress line, which is built from the world's killRecords.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.get;
import static unnamed.Phone.press;
import static unnamed.Phone.top;

import org.junit.Test;

public class QuestTest {

	@Test
	public void theListShowsTheQuestsAndOpensTheDetailsOfOne() throws Exception {
		Phone.newGame();
		press("SOFT1", "DOWN", "DOWN", "DOWN", "SELECT");
		Object list = top();
		assertEquals("unnamed.ItemScreen", list.getClass().getName());
		// The list has four rows; rows without a quest are null.
		assertArrayEquals(new String[] { "寻找刺客", "清剿山贼", null, null }, (String[]) get(null, list, "labels"));
		// SELECT on an empty row opens nothing, so the list stays on top.
		press("DOWN", "DOWN", "SELECT");
		assertEquals(list, top());
		press("UP", "UP", "SELECT");
		assertEquals("皇帝遇刺,刺客逃出了洛阳城。到城中打听刺客的下落。\n", get(null, top(), "text"));
		press("SOFT2");
		assertEquals(list, top());
		press("SOFT2");
		assertEquals("unnamed.MainMenuScreen", top().getClass().getName());
	}

	@Test
	public void aKillQuestShowsItsRewardTargetAndCountAndWhenItIsDone() throws Exception {
		Object world = Phone.newGame();
		String details = "城外山贼拦路抢劫,替童渊将军除去这些山贼。\n #r任务奖励：#金疮药x3 500G\n击杀城外山贼";
		press("SOFT1", "DOWN", "DOWN", "DOWN", "SELECT", "DOWN", "SELECT");
		assertEquals(details + "\n0/3", get(null, top(), "text"));
		press("SOFT2");
		((byte[]) get(null, world, "killRecords"))[2] = 4;
		press("SELECT");
		assertEquals(details + "(已完成)\n3/3", get(null, top(), "text"));
		press("SOFT2");
	}
}
