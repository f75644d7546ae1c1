/*
 * Runs the whole MIDlet on MicroEmulator's headless host and waits on the host's threads instead
 * of painting frames itself.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	/** Waits up to 5 s, in 50 ms steps, for the host's threads to make the condition true. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Returns after at most 100 waits of 50 ms. Callers assert afterwards, so a timeout shows
		// up as a failed assertion.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * The host starts the MIDlet and paints its canvas, also after hiding and showing it again on
	 * its own loop thread; the quit row ends the loop and the MIDlet.
	 */
	@Test
	public void hostStartsTheGameShowsTheMenuAfterTheSplashAndAHideAndQuitEndsIt() throws Exception {
		Play.startHost();
		// A purchase prompt that another test left open would take over every frame.
		Dialog.instance().handleKey(Play.RIGHT_SOFT);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertTrue(midlet instanceof GameMIDlet);
		Display display = Display.getDisplay(midlet);
		await(() -> display.getCurrent() instanceof GameCanvas);
		GameCanvas canvas = (GameCanvas) display.getCurrent();
		assertTrue(canvas.isShown());
		// Showing a Form hides the canvas for a second before it is shown again, so painting must
		// carry on after a hide and a show.
		display.setCurrent(new Form(""));
		Thread.sleep(1000);
		display.setCurrent(canvas);
		await(canvas::isShown);
		Object menu = Play.get(canvas, "menuScreen");
		await(() -> Play.get(menu, "state").equals(new Integer(2)));
		assertEquals("main menu", new Integer(2), Play.get(menu, "state"));
		// The splash counter stands at 18 once the main menu is reached.
		assertEquals("splash frames", new Integer(18), Play.get(menu, "splashFrames"));

		canvas.keyPressed(canvas.getKeyCode(Canvas.UP)); // wraps to the quit row
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		// The quit row ends runGameLoop on the MIDlet's thread, which calls notifyDestroyed. After
		// that the host has no context for the MIDlet.
		await(() -> MIDletBridge.getMIDletContext(midlet) == null);
		assertNull("MIDlet destroyed", MIDletBridge.getMIDletContext(midlet));
	}
}
