/*
 * Plays stage 1 through Play and checks walking, jumping, pickups, children, bubbles, the ball,
 * the ladder and the in-game menu. Most tests set up a case directly, such as a child or an item
 * at the player's position, then paint a counted number of frames.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
	private static final Integer LEVEL_MENU = new Integer(5);

	private final Play play = new Play();
	private final GameCanvas game = play.canvas;

	@Test
	public void newGameLoadsStageOneAndPagesTheFourTips() {
		play.toMenu().press(play.action(Canvas.FIRE));
		// Ten frames after FIRE the canvas is still loading; the eleventh switches it to play,
		// state 3.
		play.frames(10);
		assertEquals("loading", 1, game.state);
		play.frames(1);
		assertEquals(3, game.state);
		assertEquals(1, game.stage);
		for (int page = 1; page <= 4; page++) {
			assertEquals("tips page " + page, Boolean.TRUE, Play.get(game, "showingMessage"));
			play.frames(1);
			play.press('5');
		}
		assertEquals(Boolean.FALSE, Play.get(game, "showingMessage"));
		assertEquals("retries", 2, game.retries);
		assertEquals("blood", 3, game.player.blood);
		assertEquals(0, game.score);
	}

	@Test
	public void arrowsAndDigitsWalkAndJump() {
		play.newGame();
		int x = game.player.positionX;
		game.keyPressed(play.action(Canvas.RIGHT));
		play.frames(3);
		game.keyReleased(play.action(Canvas.RIGHT));
		// Three frames with right held move the player 18, which is 6 a frame.
		assertEquals(x + 18, game.player.positionX);
		game.keyPressed('4');
		play.frames(2);
		game.keyReleased('4');
		assertEquals(x + 8 + 18 - 12, game.player.positionX);

		play.press('2');
		play.frames(3);
		// The jump rises 12, 10 and 8 in its first three frames, so y goes from the ground at 185
		// to 155.
		assertEquals("rising", 185 - 12 - 10 - 8, game.player.positionY);
		play.frames(15);
		assertEquals("landed", 185, game.player.positionY);
		assertEquals("idle", 1, game.player.state);
	}

	@Test
	public void pickingUpAnItemScoresAHundredWithARisingNumber() {
		play.newGame();
		game.balloons.balloons.addElement(new ItemSprite(1, game.player.positionX, 180));
		ItemSprite item = (ItemSprite) game.balloons.balloons.lastElement();
		play.frames(1);
		assertEquals(100, game.score);
		Effect popup = (Effect) ((Vector) Play.get(game.popups, "items")).elementAt(0);
		int y = popup.positionY;
		play.frames(1);
		// The popup number rises 6 a frame, and its list is empty eight frames after it appeared.
		assertEquals(y - 6, popup.positionY);
		assertFalse("picked item removed", game.balloons.balloons.contains(item));
		play.frames(6);
		assertEquals("number gone", 0, ((Vector) Play.get(game.popups, "items")).size());
	}

	private Child child(int kind, int x, int y) {
		Child child = new Child();
		child.setup(kind, x, y);
		game.children.children.addElement(child);
		return child;
	}

	@Test
	public void aWokenChildCriesThenARetryIsLost() {
		play.newGame();
		game.children.children.removeAllElements();
		child(1, game.player.positionX, 162);
		// A kind 1 child at the player's x, on y 162, costs no retry for six frames and one retry
		// on the seventh.
		play.frames(6);
		assertEquals(2, game.retries);
		play.frames(1);
		assertEquals(1, game.retries);
		assertFalse("player shown dying", game.player.active);
		// 22 frames later the player is back and the child that cried has been removed.
		play.frames(22);
		assertTrue(game.player.active);
		assertEquals("cried child gone", 0, game.children.children.size());
	}

	@Test
	public void aChildOutOfReachSleepsOn() {
		play.newGame();
		game.children.children.removeAllElements();
		// A kind 2 child 29 to the right and a kind 1 child 37 higher both stay asleep for ten
		// frames.
		child(2, game.player.positionX + 29, 162);
		child(1, game.player.positionX, 162 - 37);
		play.frames(10);
		assertEquals(2, game.retries);
		assertEquals(2, game.children.children.size());
	}

	@Test
	public void theStartledBabyThrowsBubblesThatTakeBloodThenARetry() {
		play.newGame();
		game.children.children.removeAllElements();
		// A kind 3 child 150 away throws nothing; moved to 99 away, it throws one bubble within
		// two frames.
		Child baby = child(3, game.player.positionX + 150, 54);
		play.frames(2);
		assertEquals("out of range", 0, ((Vector) Play.get(game.bubbles, "items")).size());
		baby.positionX = game.player.positionX + 99;
		play.frames(2);
		assertEquals("one bubble", 1, ((Vector) Play.get(game.bubbles, "items")).size());

		game.children.children.removeAllElements();
		Bullet thrown = (Bullet) ((Vector) Play.get(game.bubbles, "items")).elementAt(0);
		// Placed 10 left of and 32 above the player, the bubble still hits and takes one blood.
		thrown.positionX = game.player.positionX - 10;
		thrown.positionY = game.player.positionY - 32;
		play.frames(1);
		assertEquals("a thrown bubble hits with its right side", 2, game.player.blood);
		// The second pass takes the last blood. Blood is not checked then, because that hit costs
		// a retry and refills blood to 3.
		for (int blood = 1; blood >= 0; blood--) {
			game.bubbles.clear();
			Bullet bubble = new Bullet();
			bubble.positionX = game.player.positionX + 10;
			bubble.positionY = game.player.positionY - 30;
			bubble.height = 16;
			game.bubbles.add(bubble);
			play.frames(1);
			if (blood > 0) {
				assertEquals(blood, game.player.blood);
				assertFalse("flash lasts one frame", game.flashScreen);
			}
		}
		assertEquals(1, game.retries);
		assertEquals("blood refilled", 3, game.player.blood);
	}

	@Test
	public void walkingPushesTheBallAndLandingOnItBouncesHigh() {
		play.newGame();
		// A kind 7 item 20 to the right of the player, on the ground line, acts as the ball.
		ItemSprite ball = new ItemSprite(7, game.player.positionX + 20, 185);
		game.balloons.balloons.addElement(ball);
		int ballX = ball.positionX;
		game.keyPressed(play.action(Canvas.RIGHT));
		play.frames(4);
		assertEquals("pushing", 4, game.player.state);
		game.keyReleased(play.action(Canvas.RIGHT));
		assertTrue("ball pushed", ball.positionX > ballX);

		// In state 5, falling at speed 4 from 15 above the ball, one frame lands the player on it
		// and sets the speed to -16.
		game.player.state = 5;
		game.player.positionY = ball.positionY - 15;
		game.player.verticalSpeed = 4;
		play.frames(1);
		assertEquals("high jump", -16, game.player.verticalSpeed);
	}

	@Test
	public void theLadderTakesThePlayerAndTheViewFollowsTheSnap() {
		play.newGame();
		game.level.currentLayout = new int[][] { { 100, 62, 7 } };
		game.level.cameraX = 20;
		game.player.positionX = 86;
		game.player.positionY = 110;
		game.keyPressed(play.action(Canvas.RIGHT));
		// Pressing right at x 86 snaps the player 7 to 93, and the camera moves by the same 7,
		// from 20 to 27.
		assertEquals("snapped onto the ladder", 93, game.player.positionX);
		assertEquals("view moved by the snap", 27, game.level.cameraX);
		play.frames(1);
		game.keyReleased(play.action(Canvas.RIGHT));
		assertEquals("climbing", 7, game.player.state);

		game.keyPressed('2');
		play.frames(25);
		game.keyReleased('2');
		// Holding up for 25 frames stops at y 72. Three frames down then go 6 lower, 2 a frame.
		assertEquals("up to the ladder's top", 72, game.player.positionY);
		game.keyPressed('8');
		play.frames(3);
		game.keyReleased('8');
		assertEquals(78, game.player.positionY);
		play.press('4');
		assertEquals("left the ladder with a jump", 5, game.player.state);
	}

	@Test
	public void inGameMenuContinuesAndReturnsToTheMainMenu() {
		play.newGame();
		// The left soft key in play switches the canvas to state 0 with the menu in state 5. Row 0
		// continues and row 4 returns to the main menu.
		play.press(Play.LEFT_SOFT);
		assertEquals(0, game.state);
		assertEquals(LEVEL_MENU, play.menu("state"));
		play.frames(1);
		play.choose(0);
		assertEquals("continue", 3, game.state);

		play.press(Play.LEFT_SOFT);
		play.choose(4);
		assertEquals(0, game.state);
		assertEquals("main menu", new Integer(2), play.menu("state"));
	}

	@Test
	public void theQuitRowOfTheInGameMenuEndsTheGameLoop() {
		play.newGame();
		play.press(Play.LEFT_SOFT);
		play.choose(5);
		assertTrue(game.runGameLoop());
	}

	@Test
	public void hidingTheCanvasInPlayOpensTheInGameMenuAndShowingResumes() {
		play.newGame();
		game.keyPressed(play.action(Canvas.RIGHT));
		// Hiding the canvas while right is held opens the in-game menu, drops the held key and
		// clears active until showNotify.
		game.hideNotify();
		assertEquals(0, game.state);
		assertEquals(LEVEL_MENU, play.menu("state"));
		assertEquals("held key released", 1, game.player.state);
		assertEquals(Boolean.FALSE, Play.get(game, "active"));
		game.showNotify();
		assertEquals(Boolean.TRUE, Play.get(game, "active"));
	}
}
