/*
 * Drives the menu screen through Play with real key codes and reads its private state, row cursor
 * and help pages by reflection. Each test starts from a fresh canvas on the splash with empty
 * record stores, so there is never a load row.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {
	/**
	 * State values of the menu screen as these tests observe them.
	 */
	private static final Integer MAIN_MENU = new Integer(2);
	private static final Integer SETTINGS_MENU = new Integer(3);
	private static final Integer HELP_MENU = new Integer(4);
	private static final Integer SCORE_MENU = new Integer(6);
	private static final Integer CREDITS_MENU = new Integer(7);

	private final Play play = new Play();

	private Object row() {
		return play.menu("selectedIndex");
	}

	@Test
	public void anyKeyLeavesTheSplashAndIsNotPassedOn() {
		// Five splash frames come first, then one frame after the key, to show that the key did
		// not also move the main menu cursor off row 0.
		play.frames(5);
		play.press(play.action(Canvas.DOWN));
		play.frames(1);
		assertEquals(MAIN_MENU, play.menu("state"));
		assertEquals(new Integer(0), row());
	}

	@Test
	public void cursorWrapsAndSkipsTheLoadRowWithoutASave() {
		play.toMenu();
		int up = play.action(Canvas.UP);
		int down = play.action(Canvas.DOWN);
		play.press(up);
		// Up from row 0 wraps to row 6, the last of seven rows.
		assertEquals(new Integer(6), row());
		play.press(down);
		assertEquals(new Integer(0), row());
		play.press(down);
		assertEquals("load row skipped", new Integer(2), row());
		play.press(up);
		assertEquals(new Integer(0), row());
	}

	@Test
	public void settingsConfirmWithSelectAndCancelWithTheRightSoftKey() throws Exception {
		play.toMenu().choose(2);
		assertEquals(SETTINGS_MENU, play.menu("state"));
		play.press(play.action(Canvas.DOWN));
		play.frames(1);
		// The right soft key cancels, so the music change made with down is dropped.
		play.press(Play.RIGHT_SOFT);
		assertEquals(MAIN_MENU, play.menu("state"));
		assertTrue("cancel keeps music on", play.menu().isMusicOn());

		play.choose(2);
		play.press(play.action(Canvas.DOWN));
		play.press(play.action(Canvas.FIRE));
		assertEquals(MAIN_MENU, play.menu("state"));
		assertFalse("select turns music off", play.menu().isMusicOn());

		// Turning it on again starts /start.mid, after closing a player an earlier start left;
		// with no sound device the new player fails to open and the game goes on.
		final boolean[] closed = { false };
		// Puts a proxy Player into the menu's SoundPlayer by reflection. The proxy notes any close
		// call, answers PREFETCHED to methods returning int and null to the rest.
		Field player = SoundPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		player.set(Play.get(play.canvas, "musicPlayer"), Proxy.newProxyInstance(Player.class.getClassLoader(),
				new Class[] { Player.class }, (proxy, method, args) -> {
					closed[0] |= method.getName().equals("close");
					return method.getReturnType() == int.class ? new Integer(Player.PREFETCHED) : null;
				}));
		play.choose(2);
		play.press(play.action(Canvas.UP));
		play.press(play.action(Canvas.FIRE));
		assertTrue(play.menu().isMusicOn());
		assertTrue("earlier player closed", closed[0]);
		play.frames(1);
	}

	@Test
	public void helpPagesCloseWithTheRightSoftKeyAndLeaveOnTheSecond() {
		play.toMenu().choose(3);
		assertEquals(HELP_MENU, play.menu("state"));
		int up = play.action(Canvas.UP);
		int down = play.action(Canvas.DOWN);
		// Each of the three help entries opens with FIRE, has two text pages turned with down and
		// up, and closes with the right soft key; down then moves to the next entry.
		for (int page = 0; page < 3; page++) {
			assertEquals(new Integer(page), play.menu("helpPage"));
			play.press(play.action(Canvas.FIRE));
			assertEquals(Boolean.TRUE, play.menu("helpOpen"));
			play.frames(1);
			play.press(down);
			play.press(down);
			assertEquals("two pages", new Integer(1), play.menu("textPage"));
			play.frames(1);
			play.press(up);
			assertEquals(new Integer(0), play.menu("textPage"));
			play.press(Play.RIGHT_SOFT);
			assertEquals(Boolean.FALSE, play.menu("helpOpen"));
			assertEquals(HELP_MENU, play.menu("state"));
			play.frames(1);
			play.press(down);
		}
		play.press(up);
		// With no help page open, the right soft key leaves for the main menu and resets the help
		// cursor to 0.
		play.press(Play.RIGHT_SOFT);
		assertEquals(MAIN_MENU, play.menu("state"));
		assertEquals("help cursor reset", new Integer(0), play.menu("helpPage"));
	}

	@Test
	public void scoresListFiveRanksAndCreditsShowUntilTheRightSoftKey() {
		play.toMenu().choose(4);
		assertEquals(SCORE_MENU, play.menu("state"));
		assertEquals(5, ((int[]) play.menu("scores")).length);
		play.frames(1);
		play.press(Play.RIGHT_SOFT);
		assertEquals(MAIN_MENU, play.menu("state"));

		// Credits sit on row 5, one below scores, and both screens return to the main menu on the
		// right soft key.
		play.choose(5);
		assertEquals(CREDITS_MENU, play.menu("state"));
		play.frames(1);
		play.press(Play.RIGHT_SOFT);
		assertEquals(MAIN_MENU, play.menu("state"));
	}
}
