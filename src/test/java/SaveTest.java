/*
 * Saves a game in progress, with the pound key or from the in-game menu, then loads it from the
 * main menu. It compares score, retries, player, children, items, popups and bubbles with their
 * saved values.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {
	private final Play play = new Play();
	private final GameCanvas game = play.canvas;

	private Vector list(Object owner, String field) {
		return (Vector) Play.get(owner, field);
	}

	/** In play, the in-game menu's main menu row, then the load row. */
	private void loadFromTheMainMenu() {
		// Row 4 of the in-game menu leads to the main menu. There, with a save present, one down
		// now lands on load row 1.
		play.press(Play.LEFT_SOFT);
		play.choose(4);
		play.press(play.action(Canvas.DOWN));
		assertEquals("load row offered", new Integer(1), play.menu("selectedIndex"));
		play.press(play.action(Canvas.FIRE));
		assertEquals("loading", 1, game.state);
		// Loading takes the same eleven frames as a new game.
		play.frames(11);
		assertEquals(3, game.state);
	}

	@Test
	public void poundSavesAndTheMainMenuLoadsTheGameAsItWas() {
		play.newGame();
		game.keyPressed(play.action(Canvas.RIGHT));
		play.frames(3);
		game.keyReleased(play.action(Canvas.RIGHT));
		game.popups.spawn(10, 60, 100);
		play.frames(7); // the number has risen and ended; the next paint would drop it
		game.score = 1200;
		game.retries = 1;
		game.player.blood = 2;
		// The first popup has ended but is still listed when the game is saved; after the load
		// only this second one is expected.
		game.popups.spawn(50, 60, 100);
		Bullet bubble = new Bullet();
		bubble.positionX = 300;
		game.bubbles.add(bubble);
		game.children.children.removeElementAt(0);
		int x = game.player.positionX;
		int children = game.children.children.size();
		int balloons = game.balloons.balloons.size();

		play.press('#');
		assertEquals("save box shown", Boolean.TRUE, Play.get(game, "showingMessage"));
		play.frames(1);
		play.press('5');
		assertEquals(Boolean.FALSE, Play.get(game, "showingMessage"));
		assertTrue(new SaveData().hasSave());

		// These are changed after saving, so the load has to put them back.
		game.player.positionX = 400;
		game.score = 0;
		loadFromTheMainMenu();
		assertEquals(1, game.stage);
		assertEquals(1200, game.score);
		assertEquals(1, game.retries);
		assertEquals(x, game.player.positionX);
		assertEquals(2, game.player.blood);
		assertEquals(children, game.children.children.size());
		assertEquals(balloons, game.balloons.balloons.size());
		assertEquals(1, list(game.popups, "items").size());
		assertEquals(300, ((Bullet) list(game.bubbles, "items").elementAt(0)).positionX);
		assertEquals("a started game finds the save", Boolean.TRUE,
				Play.get(Play.get(new GameCanvas(), "menuScreen"), "saveExists"));
	}

	@Test
	public void theInGameMenuSavesAndAStageBoughtAfterALoadIsPopulated() {
		Dialog.instance().setPaid(true);
		play.newGame();
		play.press(Play.LEFT_SOFT);
		// Row 1 saves the game, and the left soft key with row 0 returns to play; '5' then closes
		// the save box.
		play.choose(1);
		assertEquals("save box shown", Boolean.TRUE, Play.get(game, "showingMessage"));
		assertEquals(Boolean.FALSE, play.menu("levelMenuUnlocked"));
		play.press(Play.LEFT_SOFT);
		play.choose(0);
		play.frames(1);
		play.press('5');
		assertTrue(new SaveData().hasSave());

		loadFromTheMainMenu();
		play.press('5');
		play.reachExit();
		// After the load, the exit, 26 frames and a bought 01 prompt load stage 2. It must get its
		// own full set of 7 children and 11 items, not the saved lists.
		play.frames(26);
		play.press(Play.LEFT_SOFT);
		play.frames(11);
		assertEquals(2, game.stage);
		assertEquals("stage 2 children", 7, game.children.children.size());
		assertEquals("stage 2 items", 11, game.balloons.balloons.size());
	}
}
