/*
 * Starts the game up to its title menu, then checks loading, the menu's seven entries, the
 * settings dialog and its saved bits, the text pages, the more-games address, and quitting.
 * Phone.start(false) wipes the record stores, and start(true) keeps them, so only the settings
 * test's second start sees what its first start saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.press;
import static unnamed.Phone.waitFor;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleTest {

	@Test
	public void startLoadsTheItemsAndTheSettingsThenPlaysTheOpeningIntoTheMenu() throws Exception {
		Phone.start(false);
		assertEquals(9, ((Hashtable<?, ?>) get("SkillTemplate", null, "templatesById")).size());
		assertEquals((byte) 3, get("TitleScreen", null, "phase"));
		// Bit 0 of saveData[0] holds the sound setting, the same bit ResourceLoader reads; it is
		// on in a new start.
		assertEquals(1, ((byte[]) get("GameSettings", null, "saveData"))[0] & 1);
		assertTrue("the title music was started (silent here without an audio device)", (Boolean) get("GameSettings", null, "musicLooping"));
		assertEquals(0, get("TitleScreen", null, "selectedIndex"));
	}

	@Test
	public void leftAndRightCycleTheSevenEntriesAndWrap() throws Exception {
		Phone.start(false);
		// LEFT from entry 0 wraps to entry 6.
		press("LEFT");
		assertEquals(6, get("TitleScreen", null, "selectedIndex"));
		// Key 6 works as RIGHT and wraps 6 to 0. In the next line key 4 works as LEFT: 0→1→0→1→2.
		press("6");
		assertEquals(0, get("TitleScreen", null, "selectedIndex"));
		press("RIGHT", "4", "RIGHT", "RIGHT");
		assertEquals(2, get("TitleScreen", null, "selectedIndex"));
	}

	@Test
	public void settingsToggleTheSoundAndTheChoiceHoldsAfterARestart() throws Exception {
		Phone.start(false);
		// Entry 3 opens the system options in the canvas's dialog field, not in the panel stack.
		press("RIGHT", "RIGHT", "RIGHT", "SELECT");
		Object dialog = get(null, Phone.gameCanvas(), "dialog");
		assertEquals("系统选项", get(null, dialog, "title"));
		assertEquals("声音-已开", ((String[]) get(null, dialog, "labels"))[0]);
		// The test keeps its own reference, so it can still read the labels after the canvas drops
		// the dialog.
		press("SELECT");
		assertEquals("声音-已关", ((String[]) get(null, dialog, "labels"))[0]);
		assertNull(get(null, Phone.gameCanvas(), "dialog"));
		// Reopens the dialog and leaves it with SOFT2; the sound bit stays cleared.
		press("SELECT", "SOFT2");
		assertNull(get(null, Phone.gameCanvas(), "dialog"));
		assertEquals(0, ((byte[]) get("GameSettings", null, "saveData"))[0] & 1);
		press("SELECT");
		dialog = get(null, Phone.gameCanvas(), "dialog");
		// The second row switches the move speed, and fast sets moveSpeed to 8.
		press("DOWN", "SELECT");
		assertEquals("移动速度-快", ((String[]) get(null, dialog, "labels"))[1]);
		assertEquals((byte) 8, get("GameSettings", null, "moveSpeed"));

		// Ends the running game and keeps the record stores, so the loader reads the saved bit:
		// sound off, and no looping music.
		Phone.start(true);
		assertEquals(0, ((byte[]) get("GameSettings", null, "saveData"))[0] & 1);
		assertFalse((Boolean) get("ResourceLoader", null, "soundOn"));
		assertFalse((Boolean) get("GameSettings", null, "musicLooping"));
	}

	@Test
	public void aboutAndHelpShowTheirTextUntilTheRightSoftKey() throws Exception {
		Phone.start(false);
		// The canvas reuses one text player for every page, so a single reference covers both
		// pages.
		Object textPlayer = get(null, Phone.gameCanvas(), "textPlayer");
		// Three LEFTs go 0→6→5→4, the about entry; the RIGHT below reaches 5, the help entry.
		press("LEFT", "LEFT", "LEFT", "SELECT");
		assertTrue(((String) get(null, textPlayer, "text")).contains("版本号：V1.0.0"));
		press("SOFT2");
		// The right soft key clears the page, leaving text null.
		assertNull(get(null, textPlayer, "text"));
		press("RIGHT", "SELECT");
		assertEquals(get("TitleScreen", null, "introText"), get(null, textPlayer, "text"));
		press("SOFT2");
		assertNull(get(null, textPlayer, "text"));
	}

	@Test
	public void moreGamesHandsTheAddressToThePhone() throws Exception {
		Phone.start(false);
		press("RIGHT", "RIGHT", "SELECT");
		// The phone reports the address handed to platformRequest as a message, which the test
		// waits for.
		waitFor(() -> Phone.messages.stream().anyMatch(m -> m.endsWith("http://games.example")));
	}

	@Test
	public void quittingAsksThenShowsTheClosingPageAndEndsTheProgram() throws Exception {
		Phone.start(false);
		// Entry 6 asks first; confirmExit stays on the game's thread while the question waits.
		press("LEFT", "SELECT");
		assertTrue(Phone.inside("confirmExit"));
		press("SOFT1");
		waitFor(() -> !Phone.inside("confirmExit"));
		MIDlet game = Phone.midlet;
		// This path closes the program without handing over the address, which the assertion below
		// checks.
		press("SELECT", "SOFT2", "SOFT2");
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
		assertFalse(Phone.messages.stream().anyMatch(m -> m.endsWith("http://games.example")));

		Phone.start(false);
		MIDlet again = Phone.midlet;
		// Here SOFT2 at the question, then SOFT1, ends the program after the address has been
		// handed over.
		press("LEFT", "SELECT", "SOFT2", "SOFT1");
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != again);
		assertNotSame(again, MIDletBridge.getCurrentMIDlet());
		assertTrue(Phone.messages.stream().anyMatch(m -> m.endsWith("http://games.example")));
	}
}
