/*
 * Plays to the stage exit and to the last retry. The shared Dialog's paid flag decides whether its
 * 01 or 07 prompt buys.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StageTest {
	private final Play play = new Play();
	private final GameCanvas game = play.canvas;
	private final Dialog dialog = Dialog.instance();

	@Test
	public void theExitShowsTheOverImageThenTheUnpaidPromptKeepsTheStageLocked() {
		play.newGame();
		play.reachExit();
		assertEquals("over image", 5, game.state);
		// The over image lasts 25 frames, and the 01 prompt opens on the 26th.
		play.frames(25);
		assertFalse(dialog.isOpen());
		play.frames(1);
		assertTrue(dialog.isOpen());
		assertEquals("01", dialog.choice());
		play.frames(1);
		play.press(Play.LEFT_SOFT);
		assertFalse("a soft key closes it", dialog.isOpen());
		assertEquals(1, game.stage);
		// Refusing while unpaid keeps stage 1, and another 26 frames bring the prompt back.
		play.frames(26);
		assertTrue("and it comes back", dialog.isOpen());
		play.press('7');
		assertTrue("other keys change nothing", dialog.isOpen());
	}

	@Test
	public void aPaidStageLoadsTheNextWithTheScoreKeptAndStageFourEndsInTheMainMenu() {
		dialog.setPaid(true);
		play.newGame();
		game.score = 700;
		for (int stage = 2; stage <= 4; stage++) {
			// Stages 2 to 4 each take the exit, 26 frames to the prompt, the left soft key to buy
			// and 11 frames of loading.
			play.reachExit();
			play.frames(26);
			play.press(Play.LEFT_SOFT);
			assertEquals("loading", 1, game.state);
			play.frames(11);
			assertEquals(3, game.state);
			assertEquals(stage, game.stage);
			assertEquals(700, game.score);
			assertTrue("children placed", game.children.children.size() > 0);
			assertEquals("player back at the start", 20, game.player.positionX);
		}
		play.reachExit();
		play.frames(26);
		assertFalse("no prompt after stage 4", dialog.isOpen());
		// After stage 4's exit, 51 frames pass with no prompt. Then state 8 shows for one frame
		// before the main menu, and the score is written to the top rank.
		play.frames(25);
		assertEquals("end image", 8, game.state);
		play.frames(1);
		assertEquals(0, game.state);
		assertEquals("main menu", new Integer(2), play.menu("state"));
		assertEquals("score recorded", 700, new ScoreData().read()[0]);
	}

	@Test
	public void withNoRetriesLeftTheRefusedPromptEndsTheGame() {
		play.newGame();
		game.retries = 0;
		// With retries at 0, three frames raise the 07 prompt. The right soft key refuses it, and
		// state 9 holds for 25 frames before the main menu.
		play.frames(3);
		assertTrue(dialog.isOpen());
		assertEquals("07", dialog.choice());
		play.press(Play.RIGHT_SOFT);
		assertEquals("end image", 9, game.state);
		play.frames(25);
		assertEquals(9, game.state);
		play.frames(1);
		assertEquals("main menu", new Integer(2), play.menu("state"));
	}

	@Test
	public void aPaidRetryResumesPlay() {
		dialog.setPaid(true);
		play.newGame();
		game.retries = 0;
		play.frames(3);
		play.press(Play.RIGHT_SOFT);
		assertEquals("only the left soft key buys", 9, game.state);
		play.frames(26);

		// The first game has ended, so a second game is needed for the left soft key to buy one
		// retry and resume play.
		play.newGame();
		game.retries = 0;
		play.frames(3);
		play.press(Play.LEFT_SOFT);
		assertEquals(1, game.retries);
		assertEquals(3, game.state);
		assertEquals("standing again", 1, game.player.state);
		play.frames(5);
		assertEquals(3, game.state);
	}
}
