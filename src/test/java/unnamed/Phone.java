package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game in MicroEmulator's headless phone inside this JVM and plays it by the phone's buttons. The game's
 * classes live in the MIDlet's class loader, so its state is read by name.
 */
final class Phone {
	/** What the phone told its user, platformRequest's address among it. */
	static final List<String> messages = new CopyOnWriteArrayList<>();
	static MIDlet midlet;
	private static final File home;

	static {
		try {
			home = Files.createTempDirectory("phone").toFile();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// MicroEmulator keeps its record stores under user.home, so every run uses a fresh
		// temporary directory.
		System.setProperty("user.home", home.getPath());
		// Collects the texts the phone shows, including what platformRequest hands over.
		Message.addListener((level, title, text, error) -> messages.add(text));
	}

	/**
	 * Starts the game, its record stores kept from the last start or new, and waits for the title's menu. The last
	 * game is ended first: a test leaves it outside its dialogs, where the game's thread sees that it is to end.
	 */
	static void start(boolean keepRecords) throws Exception {
		if (midlet != null) {
			MIDlet last = midlet;
			set("efgame.GameMIDlet", null, "exitRequested", true);
			// The game's thread sees exitRequested and ends; the bridge then reports another
			// MIDlet.
			waitFor(() -> MIDletBridge.getCurrentMIDlet() != last);
		}
		messages.clear();
		if (!keepRecords) {
			// Keeping records lets a test check that settings survive a restart.
			delete(new File(home, ".microemulator"));
		}
		// "--rms file" stores records as files under home, so they outlast a restart.
		Headless.main(new String[] { "--rms", "file", "efgame.GameMIDlet" });
		// The bridge can report another MIDlet before the game's own is current.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("efgame.GameMIDlet"));
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor(() -> Byte.valueOf((byte) 2).equals(get("TitleScreen", null, "state")));
	}

	/** Starts a new game from the title's first entry and waits for the world. */
	static Object newGame() throws Exception {
		start(false);
		press("SELECT");
		waitForScreen("GameSettings");
		return screen();
	}

	/** Presses and releases a button of the phone, and waits until the game has taken the key and ended that frame. */
	static void press(String name) throws Exception {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object button : DeviceFactory.getDevice().getButtons()) {
			if (((J2SEButton) button).getName().equals(name)) {
				// A name matching no button presses nothing, but the call still waits.
				input.buttonPressed((J2SEButton) button, '\0');
				input.buttonReleased((J2SEButton) button, '\0');
			}
		}
		CountDownLatch delivered = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the key has reached the canvas.
		Display.getDisplay(midlet).callSerially(delivered::countDown);
		assertTrue(delivered.await(20, TimeUnit.SECONDS));
		// The game clears pressedKey to 0 once its loop has taken the key.
		waitFor(() -> Integer.valueOf(0).equals(get("GameCanvas", null, "pressedKey")));
		// Then the frame has ended: the thread waits in waitFrame, or has left the loop, as when
		// the game ends.
		waitFor(() -> inside("waitFrame") || !inside("GameCanvas.run"));
	}

	/** Presses the buttons in turn, each one once the last has been taken. */
	static void press(String... names) throws Exception {
		for (String name : names) {
			press(name);
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails after 30 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** True while the game's thread runs inside the named method ("confirmExit", "GameCanvas.run"). */
	static boolean inside(String method) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Looks only at frames of the game's own classes. The match is by suffix, so a
				// class-qualified name narrows a common method name.
				if (frame.getClassName().startsWith("unnamed.") && (frame.getClassName() + "." + frame.getMethodName()).endsWith("." + method)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The canvas's current screen (the title or the world). */
	static Object screen() throws Exception {
		return get(null, gameCanvas(), "screen");
	}

	/** Waits until the named screen has started and run a frame. */
	static void waitForScreen(String name) throws Exception {
		// inside("waitFrame") shows that the new screen has run at least one frame.
		waitFor(() -> screen() != null && screen().getClass().getName().equals("unnamed." + name) && inside("waitFrame"));
	}

	static boolean screenIs(String name) throws Exception {
		return screen().getClass().getName().equals("unnamed." + name);
	}

	static Object gameCanvas() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** The panel on top of the canvas's stack, null when there is none. */
	static Object top() throws Exception {
		java.util.Vector<?> screens = (java.util.Vector<?>) get(null, gameCanvas(), "screens");
		return screens.isEmpty() ? null : screens.lastElement();
	}

	static Object get(String className, Object target, String name) throws Exception {
		return field(className, target, name).get(target);
	}

	static void set(String className, Object target, String name, Object value) throws Exception {
		field(className, target, name).set(target, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		// Matches by name and argument count only, first found wins, and looks only at the
		// target's own class.
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(String className, Object target, String name) throws Exception {
		// Statics need the class from the MIDlet's loader; the same name loaded by the test's
		// loader is another class with separate statics.
		Class<?> type = target != null ? target.getClass()
				: midlet.getClass().getClassLoader().loadClass(className.contains(".") ? className : "unnamed." + className);
		// Walks the superclasses, so fields declared in GameScreen are found on panels.
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing directory, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
