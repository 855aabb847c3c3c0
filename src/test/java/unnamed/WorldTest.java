/*
 * Plays the world's main menu after a new game: moving through its eight entries, the system
 * panel's save, load and sound rows, starting a saved chapter from the title, the map, and help.
 * Saves land in the emulator's file record store under user.home, which Phone points at a
 * temporary directory and clears on each start(false).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.press;
import static unnamed.Phone.set;
import static unnamed.Phone.top;

import java.io.File;

import org.junit.Test;

public class WorldTest {

	/**
	 * SOFT1 opens the world's main menu, which is then returned for comparisons.
	 */
	private static Object openMenu() throws Exception {
		press("SOFT1");
		Object menu = top();
		assertEquals("unnamed.MainMenuScreen", menu.getClass().getName());
		return menu;
	}

	@Test
	public void theMenuMovesThroughItsEightEntriesAndClosesBackToTheWorld() throws Exception {
		Object world = Phone.newGame();
		assertEquals((byte) 0, get("GameSettings", null, "chapter"));
		Object menu = openMenu();
		// The world holds the open menu in mainMenu and clears it when the menu closes.
		assertEquals(menu, get(null, world, "mainMenu"));
		// UP from entry 0 wraps to 7; DOWN goes back to 0, and key 8 moves down to 1.
		press("UP");
		assertEquals(7, get(null, menu, "selectedIndex"));
		press("DOWN", "8");
		assertEquals(1, get(null, menu, "selectedIndex"));
		press("SOFT2");
		assertNull(top());
		assertNull(get(null, world, "mainMenu"));
		assertTrue(Phone.screenIs("GameSettings"));
	}

	@Test
	public void systemSavesLoadsAndTogglesTheSound() throws Exception {
		Object world = Phone.newGame();
		openMenu();
		// Three UPs go from 0 to 5, the system entry; its second row loads, which with no save
		// only gives a message.
		press("UP", "UP", "UP", "SELECT", "DOWN", "SELECT");
		assertEquals("还没有存档", get(null, top(), "text"));
		press("SELECT");
		// The failed load leaves the new game's 1000 in itemCounts[0].
		assertEquals(1000, ((int[]) get(null, world, "itemCounts"))[0]);

		// A directory at the record store's file path makes the save fail.
		File save = new File(System.getProperty("user.home"), ".microemulator/suite-null/game0.rs");
		save.mkdirs(); // the record store cannot be written
		// Saving on the first row: saveData[1] stays 0 after the failed save and becomes 1 once
		// the save succeeds.
		press("SELECT", "SELECT");
		assertEquals(0, ((byte[]) get("GameSettings", null, "saveData"))[1]);
		save.delete();
		press("SELECT", "SELECT");
		assertEquals(1, ((byte[]) get("GameSettings", null, "saveData"))[1]);
		((int[]) get(null, world, "itemCounts"))[0] = 5;
		set(null, world, "questIds", new byte[] { 0, 0, 0, 0 });
		// Loading puts back the saved 1000 and questIds {1,2,0,0}, undoing the changes written
		// just above.
		press("SELECT", "DOWN", "SELECT");
		assertEquals(1000, ((int[]) get(null, world, "itemCounts"))[0]);
		assertArrayEquals(new byte[] { 1, 2, 0, 0 }, (byte[]) get(null, world, "questIds"));

		press("SELECT", "UP", "SELECT");
		Object list = top();
		assertEquals(2, get(null, list, "selectedRow"));
		// The sound row's label and bit 0 of saveData[0] must agree; both read off here.
		assertEquals("声音-已关", ((String[]) get(null, list, "labels"))[2]);
		assertEquals(0, ((byte[]) get("GameSettings", null, "saveData"))[0] & 1);
		press("SOFT2");
		assertEquals("unnamed.MainMenuScreen", top().getClass().getName());
	}

	@Test
	public void storyProgressStartsASavedChapterAndTheMenuReturnsToTheTitle() throws Exception {
		Object world = Phone.newGame();
		((int[]) get(null, world, "itemCounts"))[0] = 777;
		openMenu();
		// Saves the game with 777 gold; the row two further down returns to the title, with the
		// cursor on entry 1.
		press("UP", "UP", "UP", "SELECT", "SELECT");
		press("DOWN", "DOWN", "SELECT");
		Phone.waitForScreen("TitleScreen");
		assertEquals(1, get("TitleScreen", null, "selectedIndex"));

		// On the title, entry 1 lists GameSettings.chapterNames.
		press("SELECT");
		Object list = top();
		assertArrayEquals((String[]) get("GameSettings", null, "chapterNames"), (String[]) get(null, list, "labels"));
		// Picking the second chapter leaves the title in place, and so does backing out with
		// SOFT2.
		press("DOWN", "SELECT");
		assertTrue(Phone.screenIs("TitleScreen"));
		press("SELECT", "SOFT2");
		assertTrue(Phone.screenIs("TitleScreen"));
		// Starting the first chapter builds a new world object that loads the save, hence the 777.
		press("SELECT", "SELECT");
		Phone.waitForScreen("GameSettings");
		assertNotSame(world, Phone.screen());
		assertEquals(777, ((int[]) get(null, Phone.screen(), "itemCounts"))[0]);
	}

	@Test
	public void storyProgressWithoutASaveStartsANewGame() throws Exception {
		// With the record stores wiped, entry 1 starts a new game: chapter 0 and 1000 gold.
		Phone.start(false);
		press("RIGHT", "SELECT");
		Phone.waitForScreen("GameSettings");
		assertEquals((byte) 0, get("GameSettings", null, "chapter"));
		assertEquals(1000, ((int[]) get(null, Phone.screen(), "itemCounts"))[0]);
	}

	@Test
	public void theMapShowsUntilAKeyIsPressed() throws Exception {
		Phone.newGame();
		Object menu = openMenu();
		// Four DOWNs reach entry 4; openMap runs on the game's thread while the map shows.
		press("DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
		assertTrue(Phone.inside("openMap"));
		// Any key, here 1, ends the map and leaves the same menu on top.
		press("1");
		assertFalse(Phone.inside("openMap"));
		assertEquals(menu, top());
	}

	@Test
	public void helpPlaysTheIntroTextThenTheMenuIsBuiltAgain() throws Exception {
		Object world = Phone.newGame();
		Object menu = openMenu();
		// Two UPs from 0 reach entry 6, which plays the intro text in the world's text player.
		press("UP", "UP", "SELECT");
		Object textPlayer = get(null, world, "textPlayer");
		assertEquals(get("TitleScreen", null, "introText"), get(null, textPlayer, "text"));
		press("SOFT2");
		assertNull(get(null, textPlayer, "text"));
		assertEquals(get(null, world, "mainMenu"), top());
		// Closing the text builds a new menu object, which becomes mainMenu and tops the stack.
		assertNotSame(menu, top());
	}
}
