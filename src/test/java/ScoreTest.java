/*
 * Records scores by losing whole games in a row and reads them back from the scores screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreTest {
	private final Play play = new Play();

	private int[] scoresScreen() {
		play.choose(4);
		return (int[]) play.menu("scores");
	}

	@Test
	public void nothingStoredGivesFiveZeros() {
		play.toMenu();
		assertArrayEquals(new int[5], scoresScreen());
	}

	@Test
	public void finishedGamesKeepTheFiveBestHighestFirst() {
		// Seven games are played, so 100 and 50 fall out of the five kept.
		int[] ended = { 500, 300, 800, 100, 900, 50, 600 };
		for (int i = 0; i < ended.length; i++) {
			play.newGame();
			play.loseLastRetry(ended[i]);
		}
		assertArrayEquals(new int[] { 900, 800, 600, 500, 300 }, scoresScreen());
	}
}
