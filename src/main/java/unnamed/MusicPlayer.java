package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The background music: one MIDI player at a time. Where the phone cannot play it, the game goes on silent. */
final class MusicPlayer {
	private static Player player;

	static void play(String name, int loopCount) {
		stop();
		try {
			player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream(name), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	static void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	static void pause() {
		try {
			if (player != null) player.stop();
		} catch (Exception e) {
			player = null;
		}
	}

	static void resume() {
		try {
			if (player != null) player.start();
		} catch (Exception e) {
			player = null;
		}
	}
}
