package hello;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet as the emulator does, inside the test's JVM: MicroEmulator's headless launcher
 * with the large (240x320) device and RMS in memory. The MIDlet's classes come from the test
 * classpath, so a test reads the same screens and fields the game uses. Each test class gets a
 * fresh JVM (see the surefire settings), so each starts the MIDlet once.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts hello.Skoki3D and waits for the main menu. */
	static void start() throws Exception {
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "hello.Skoki3D" });
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return current() == MainCanvas.getInstance() && MainCanvas.getInstance() != null
						&& screen() instanceof MainMenu2;
			}
		}, 20000);
	}

	/** The menu screen MainCanvas shows now, or null outside the menus. */
	static BaseScreen screen() throws Exception {
		MainCanvas canvas = MainCanvas.getInstance();
		return canvas == null ? null : (BaseScreen) field(canvas, "currentScreen");
	}

	/** Reads a field the game keeps private, such as a menu's selected row. */
	static Object field(Object owner, String name) throws Exception {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The game's current scene, or the state of the jump a JumpGameState runs. */
	static Object state() throws Exception {
		GameScreen game = Skoki3D.getGameScreen();
		Screen s = game == null ? null : game.currentScene;
		return s instanceof JumpGameState ? field(s, "currentState") : s;
	}

	/** Waits until the game's state, the shown menu screen or the current displayable is a type. */
	static void waitFor(final Class type, long millis) throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return type.isInstance(state()) || type.isInstance(screen()) && current() == MainCanvas.getInstance()
						|| type.isInstance(current());
			}
		}, millis);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key on the current displayable, as the phone's keypad does. */
	static void press(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		Thread.sleep(120);
	}

	static void hold(int keyCode, long millis) throws InterruptedException {
		display().keyPressed(keyCode);
		Thread.sleep(millis);
		display().keyReleased(keyCode);
	}

	static void waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting on the phone's screen");
			Thread.sleep(50);
		}
	}
}
