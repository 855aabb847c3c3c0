package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import efgame.GameMIDlet;

/**
 * The game: its settings and saves (statics), and the world a game runs in (an instance, the screen of state 4). The
 * world draws the chapter's scene; its left soft key opens the in-game menu.
 */
public final class GameSettings implements Screen {
	static int screenWidth, screenHeight;
	/** All the characters by characterIndex, and those of them in the party. */
	static Hero[] heroes, party;
	/**
	 * Built once, so each value 0..127 has one shared Byte.
	 */
	static final Byte[] boxedBytes = new Byte[128];
	/** [0] bit 0: sound on; [1..3]: 1 when that chapter has a save. Kept in the "settings" record. */
	static byte[] saveData = new byte[4];
	static final String[] chapterNames = { "第一章 洛阳惊变", "第二章 将军府", "第三章 追捕刺客" };
	/** The chapter being played; -1 asks for a new game. */
	static byte chapter = -1;
	static boolean configured;
	static boolean musicLooping;
	/**
	 * 4 is the normal speed; isFastMove is true only at 8.
	 */
	private static byte moveSpeed = 4;

	static {
		for (int i = 0; i < boxedBytes.length; i++) {
			boxedBytes[i] = new Byte((byte) i);
		}
	}

	/** How many of each item template the party holds; [0] is the gold. */
	int[] itemCounts = new int[90];
	int partySize;
	/** The quest slots, 0 where there is none. */
	byte[] questIds;
	/** The number of kill quests, then a (target, killed, required) triple for each. */
	byte[] killRecords;
	TextPlayer textPlayer;
	MainMenuScreen mainMenu;
	private GameCanvas canvas;

	public void start(GameCanvas canvas) {
		this.canvas = canvas;
		textPlayer = canvas.textPlayer;
		newGame();
		// newGame always runs first because readGame fills the heroes it made. A new game keeps
		// that state and starts at chapter 0; a saved one overwrites it from the chapter's record.
		if (chapter == -1) {
			chapter = 0;
		} else {
			readGame(readRecord("game" + chapter));
		}
		canvas.setSoftKeys((byte) 0, (byte) -1);
		if (isSoundOn()) {
			playMusic((byte) 1, (byte) -1);
		}
	}

	/** A new game's start state. */
	private void newGame() {
		// Saves store party members by characterIndex and read them back as heroes[index], so each
		// hero's place here must match its index.
		heroes = new Hero[] { new Hero(this, "王越", 0, 3, 120, 18, 10), new Hero(this, "童渊", 1, 5, 160, 22, 14),
				new Hero(this, "杜文雁", 2, 3, 90, 14, 8), new Hero(this, "颜雨", 3, 4, 100, 16, 9) };
		// The first member starts hurt; the tests heal 60 + 50 = 110 and then stop at the 120
		// maximum.
		heroes[0].hp = 60;
		party = new Hero[] { heroes[0], heroes[1] };
		partySize = party.length;
		// (templateId, count) pairs, with id 0 as the gold: 1000 gold, three of id 1, one of id
		// 19, thirty of id 88.
		int[] owned = { 0, 1000, 1, 3, 2, 1, 19, 1, 20, 1, 21, 1, 28, 1, 29, 1, 87, 1, 88, 30 };
		for (int i = 0; i < owned.length; i += 2) {
			itemCounts[owned[i]] = owned[i + 1];
		}
		questIds = new byte[] { 1, 2, 0, 0 };
		// One kill quest: target 5, killed 0, required 3.
		killRecords = new byte[] { 1, 5, 0, 3 };
	}

	public void goBack() {
		canvas.setSoftKeys((byte) 0, (byte) -1);
	}

	public void release() {
		stopMusic((byte) 1);
	}

	public void keyPressed(int key) {
		if (key == 25) {
			mainMenu = new MainMenuScreen(this, canvas);
			canvas.pushScreen(mainMenu);
		}
		// The world is redrawn on every call, with or without a key.
		paint(canvas.getOffscreenGraphics());
	}

	public void paint(Graphics g) {
		drawScene(g);
	}

	public void resume() {
		GameCanvas.refreshPending = true;
	}

	public void pause() {
		MusicPlayer.pause();
	}

	public void startMusic() {
		GameCanvas.refreshPending = false;
		if (isSoundOn()) {
			MusicPlayer.resume();
		}
	}

	/** The chapter's backdrop with its name. */
	void drawScene(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(GameCanvas.loadImage("/scene" + chapter + ".png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		GameCanvas.drawFramedText(chapterNames[chapter], screenWidth >> 1, 4, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER, g);
	}

	void changeState(byte state) {
		canvas.changeState(state);
	}

	/** The in-game menu has closed: back to the world. */
	void closeScreen(GameScreen screen) {
		// Pops every panel, not just the menu, so nested panels close with it.
		while (!canvas.screens.isEmpty()) {
			canvas.popScreen();
		}
		mainMenu = null;
	}

	/** The map, with the chapter's name, until a key is pressed. */
	void openMap() {
		Graphics g = canvas.getOffscreenGraphics();
		// Drops any pending key, which would otherwise end the loop before the map is shown.
		GameCanvas.clearKey();
		while (GameCanvas.getKey() == 0) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(GameCanvas.loadImage("/map.png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			GameCanvas.drawFramedText(chapterNames[chapter], screenWidth >> 1, 4, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER, g);
			canvas.flushScreen();
			canvas.waitFrame();
		}
		// The map was drawn over the offscreen image, so the screen must be repainted.
		GameMIDlet.repaintNeeded = true;
	}

	/** The system list, opened on a row: the chosen row (0 save, 1 load, 2 sound), -1 when left. */
	byte showSystemMenu(byte row) {
		String[] labels = { "保存游戏", "读取游戏", "声音-" + (isSoundOn() ? "已开" : "已关") };
		Layout menu = new Layout(Layout.menuWidth - 40, labels.length + 1, "系  统", labels, null, null, canvas, null, mainMenu);
		menu.setState((byte) 0, (byte) 1);
		menu.selectedRow = row;
		return Layout.show(false, menu, canvas);
	}

	/** Appends the templates of a kind that the party holds, in id order. */
	Vector collectItems(Vector items, byte kind) {
		if (items == null) {
			items = new Vector();
		}
		// Starts at 1 because itemCounts[0] is the gold, not a template; ids past 89 are never
		// listed.
		for (int id = 1; id < itemCounts.length; id++) {
			SkillTemplate item = SkillTemplate.getById((byte) id);
			if (item != null && item.kind == kind && itemCounts[id] > 0) {
				items.addElement(item);
			}
		}
		return items;
	}

	static byte[] toTypeArray(Vector items) {
		byte[] ids = new byte[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((SkillTemplate) items.elementAt(i)).templateId;
		}
		return ids;
	}

	static String[] createLabelArray() {
		String[] labels = new String[party.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = party[i].name;
		}
		return labels;
	}

	static byte[] createValueArray() {
		byte[] values = new byte[party.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = memberIdAt((byte) i);
		}
		return values;
	}

	/**
	 * Returns a heroes index, which is what useItem expects, not the party row.
	 */
	static byte memberIdAt(byte row) {
		return party[row].characterIndex;
	}

	/** A 补药 restores the member by its bonus; equipment is worn when it suits the member, the old piece going back to the bag. */
	void useItem(byte member, byte templateId) {
		Hero hero = heroes[member];
		SkillTemplate item = SkillTemplate.getById(templateId);
		if (item.kind == 0) {
			// Capped at maxHp, so the short cast never overflows.
			hero.hp = (short) Math.min(hero.maxHp, hero.hp + item.getTotalBonus());
		} else if (item.isApplicableTo(hero)) {
			// Slot value 0 means empty. The worn piece goes back to the bag before being replaced.
			if (hero.equipment[item.kind] != 0) {
				itemCounts[hero.equipment[item.kind]]++;
			}
			hero.equipment[item.kind] = templateId;
		} else {
			// Returns before the decrement, so a refused piece stays in the bag.
			MessageBox.show("#r" + hero.name + "#不能装备" + item.name, 3, (byte) 0, (byte) -1, (byte) 0, canvas, true, Layout.panelWidth, Layout.panelHeight);
			return;
		}
		// For a swap, 19 then 20 leaves id 19 at 1 and id 20 at 0.
		itemCounts[templateId]--;
	}

	/** Writes the whole game state to the chapter's record; the title then offers the chapter in 故事进度. */
	void saveGame() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Field order must match readGame exactly: party count and indices, then per hero its
		// level, four shorts, skill levels and equipment, then 90 ints, then the two quest arrays
		// with their lengths.
		try {
			out.writeByte(party.length);
			for (int i = 0; i < party.length; i++) {
				out.writeByte(party[i].characterIndex);
			}
			for (int i = 0; i < heroes.length; i++) {
				Hero hero = heroes[i];
				out.writeByte(hero.level);
				out.writeShort(hero.hp);
				out.writeShort(hero.maxHp);
				out.writeShort(hero.attack);
				out.writeShort(hero.defense);
				// No length is written; readGame fills arrays already sized by the Hero objects.
				out.write(hero.skillLevels);
				out.write(hero.equipment);
			}
			// The length 90 is not written, so changing it makes existing records unreadable.
			for (int i = 0; i < itemCounts.length; i++) {
				out.writeInt(itemCounts[i]);
			}
			out.writeByte(questIds.length);
			out.write(questIds);
			out.writeByte(killRecords.length);
			out.write(killRecords);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (writeRecord("game" + chapter, bytes.toByteArray())) {
			// Chapter 0 sets saveData[1], up to chapter 2 at saveData[3].
			saveData[chapter + 1] = 1;
			saveSettings();
		}
	}

	void loadGame() {
		byte[] data = readRecord("game" + chapter);
		if (data == null) {
			MessageBox.show("还没有存档", 3, (byte) 0, (byte) -1, (byte) 0, canvas, true, Layout.panelWidth, Layout.panelHeight);
		} else {
			readGame(data);
		}
	}

	/**
	 * Fills the existing heroes in place, so newGame must have run.
	 */
	private void readGame(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			party = new Hero[in.readByte()];
			partySize = party.length;
			for (int i = 0; i < party.length; i++) {
				party[i] = heroes[in.readByte()];
			}
			for (int i = 0; i < heroes.length; i++) {
				Hero hero = heroes[i];
				hero.level = in.readByte();
				hero.hp = in.readShort();
				hero.maxHp = in.readShort();
				hero.attack = in.readShort();
				hero.defense = in.readShort();
				in.readFully(hero.skillLevels);
				in.readFully(hero.equipment);
			}
			for (int i = 0; i < itemCounts.length; i++) {
				itemCounts[i] = in.readInt();
			}
			questIds = new byte[in.readByte()];
			in.readFully(questIds);
			killRecords = new byte[in.readByte()];
			in.readFully(killRecords);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void saveSettings() {
		writeRecord("settings", saveData);
	}

	/** Writes the record of a store; false when the store fails. */
	private static boolean writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// Each store holds one record with id 1. The first write adds it, and later writes
			// overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			return true;
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The record of a store, null when there is none. */
	static byte[] readRecord(String name) {
		try {
			// false does not create the store; a missing store throws a RecordStoreException and
			// gives null.
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}

	/** Turns the sound on (1) or off (0) and keeps the choice; turning it on resumes the music when asked to. */
	static void setSound(byte on, boolean resumeMusic) {
		// & binds before |, so bit 0 is cleared and then set from on. on must be 0 or 1, or other
		// bits change.
		saveData[0] = (byte) (saveData[0] & ~1 | on);
		saveSettings();
		if (on == 0) {
			MusicPlayer.pause();
		} else if (resumeMusic) {
			MusicPlayer.resume();
		}
	}

	static boolean isSoundOn() {
		return (saveData[0] & 1) != 0;
	}

	/** Plays /music/id.mid, looping for ever when loopCount is -1. */
	static void playMusic(byte id, byte loopCount) {
		// Only a loop count of -1 counts as looping.
		musicLooping = loopCount == -1;
		MusicPlayer.play("/music/" + id + ".mid", loopCount);
	}

	static void stopMusic(byte id) {
		musicLooping = false;
		MusicPlayer.stop();
	}

	static boolean isFastMove() {
		return moveSpeed == 8;
	}

	static void setMoveSpeed(byte speed) {
		moveSpeed = speed;
	}
}
