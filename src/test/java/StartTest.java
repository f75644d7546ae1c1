import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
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
		GameCanvas canvas = null;
		for (int i = 0; i < 100 && !(canvas instanceof GameCanvas); i++) {
			Thread.sleep(50);
			canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		}
		assertTrue(canvas.isShown());
		Display.getDisplay(midlet).setCurrent(new Form(""));
		Thread.sleep(1000);
		Display.getDisplay(midlet).setCurrent(canvas);
		for (int i = 0; i < 100 && !canvas.isShown(); i++) {
			Thread.sleep(50);
		}
		Object menu = Play.get(canvas, "menuScreen");
		for (int i = 0; i < 100 && !Play.get(menu, "state").equals(new Integer(2)); i++) {
			Thread.sleep(50);
		}
		assertEquals("main menu", new Integer(2), Play.get(menu, "state"));
		assertEquals("splash frames", new Integer(18), Play.get(menu, "splashFrames"));

		canvas.keyPressed(canvas.getKeyCode(Canvas.UP)); // wraps to the quit row
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
			Thread.sleep(50);
		}
		assertNull("MIDlet destroyed", MIDletBridge.getMIDletContext(midlet));
	}
}
