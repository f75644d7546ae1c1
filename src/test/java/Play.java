/*
 * Each helper step is a fixed count of key presses and paints on the test's own thread, so the
 * frame counts in newGame and loseLastRetry must match the game's timers. get reads private fields
 * declared anywhere up the class chain.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Drives a GameCanvas as the phone does: key codes in, one paint a frame. The host is
 * MicroEmulator's device without a window, set up once by its Headless launcher, which also
 * starts GameMIDlet.
 */
public class Play {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	private static boolean hostStarted;

	final GameCanvas canvas;
	final Graphics graphics;

	static synchronized void startHost() {
		if (!hostStarted) {
			hostStarted = true;
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		}
	}

	/** A fresh canvas on the splash, with the record stores emptied. */
	Play() {
		startHost();
		// Empties the stores so that scores and saves never carry over between tests. A store that
		// does not exist yet throws, and that is ignored.
		deleteStore("save");
		deleteStore("scores");
		Dialog.instance().setPaid(false);
		// Dialog is a shared instance, so a prompt that an earlier test left open is closed here
		// and purchases are reset to unpaid.
		Dialog.instance().handleKey(RIGHT_SOFT);
		canvas = new GameCanvas();
		graphics = Image.createImage(176, 220).getGraphics();
	}

	private static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception notThere) {
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			canvas.paint(graphics);
		}
	}

	void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** The phone's key code for a game action such as Canvas.UP or Canvas.FIRE. */
	int action(int gameAction) {
		return canvas.getKeyCode(gameAction);
	}

	/** From the splash to the main menu, where the cursor is on the first row. */
	Play toMenu() {
		press('5');
		return this;
	}

	/** Main menu, new game, the loading steps, then the four tip pages paged away. */
	Play newGame() {
		toMenu();
		press(action(Canvas.FIRE));
		// Ten frames are still loading; the eleventh starts stage 1 on its first tip page.
		frames(11);
		for (int i = 0; i < 4; i++) {
			press('5');
		}
		return this;
	}

	/** Puts the player at the stage's door and paints the frame that finds it. */
	void reachExit() {
		int[][] layout = canvas.level.currentLayout;
		for (int i = 0; i < layout.length; i++) {
			// Layout rows hold x, y and a kind, in that order. The player is put 28 past the x of
			// the row of kind 10.
			if (layout[i][2] == 10) {
				canvas.player.positionX = layout[i][0] + 28;
			}
		}
		frames(1);
	}

	/** In play: the last retry lost, the "07" prompt refused, the end image, the main menu. */
	void loseLastRetry(int score) {
		canvas.score = score;
		canvas.retries = 0;
		frames(3);
		press(RIGHT_SOFT);
		// Three frames raise the 07 prompt and the right soft key refuses it. Then 25 frames show
		// the end image, and one more reaches the main menu.
		frames(26);
	}

	MenuScreen menu() {
		return (MenuScreen) get(canvas, "menuScreen");
	}

	/** Moves the menu cursor down to the row and selects it. */
	void choose(int row) {
		// At most seven presses are made, so if the cursor never lands on the row, FIRE still goes
		// to whatever row is current.
		for (int i = 0; i < 7 && !menu("selectedIndex").equals(new Integer(row)); i++) {
			press(action(Canvas.DOWN));
		}
		press(action(Canvas.FIRE));
	}

	Object menu(String field) {
		return get(menu(), field);
	}

	static Object get(Object target, String field) {
		for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException next) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(field);
	}
}
