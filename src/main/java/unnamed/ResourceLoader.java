package unnamed;

import javax.microedition.midlet.MIDlet;

/** Loads the game's data on a thread of its own while the title waits on {@link #loading}. */
final class ResourceLoader implements Runnable {
	static volatile boolean loading;
	/** The saved sound setting; on when nothing is saved yet. */
	static boolean soundOn = true;

	ResourceLoader(MIDlet midlet, GameCanvas canvas) {
		loading = true;
		new Thread(this).start();
	}

	public void run() {
		SkillTemplate.loadTemplates();
		byte[] settings = GameSettings.readRecord("settings");
		if (settings != null) {
			GameSettings.saveData = settings;
			soundOn = (settings[0] & 1) != 0;
		}
		loading = false;
	}
}
