/*
 * startApp creates the canvas and its loop thread only on the first call, so a later resume just
 * shows the same canvas again; once runGameLoop returns, the MIDlet destroys itself.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone's runtime starts. It shows the GameCanvas and runs its game loop until the
 * quit command ends it.
 */
public class GameMIDlet extends MIDlet implements Runnable {
	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void run() {
		canvas.runGameLoop();
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
