/*
 * Keeps one prompt id on a shared instance; either soft key clears it, and hasChoice reports only
 * the setPaid flag.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone's billing service and its purchase prompts ("01" buys the next stage,
 * "07" buys a retry). Buying is not available here: every prompt answers unpaid, and only a
 * test's own call to setPaid changes that.
 */
public class Dialog {
	private static Dialog dialog;
	private String shownId;
	private boolean paid;

	public static Dialog instance() {
		if (dialog == null) {
			dialog = new Dialog();
		}
		return dialog;
	}

	public void show(String id) {
		shownId = id;
	}

	public boolean isOpen() {
		return shownId != null;
	}

	public void render(Graphics g) {
		g.setClip(0, 0, 176, 220);
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0xffffff);
		g.drawRect(4, 4, 167, 211);
		MessagePanel.drawLines(g, new String[] { "计费 " + shownId, "无法购买", "左/右软键返回" }, 0, 3,
				90, 0xffffff);
	}

	public void renderOverlay(Graphics g) {
	}

	public boolean hasChoice() {
		return paid;
	}

	public String choice() {
		return shownId;
	}

	/**
	 * Either soft key closes an open prompt. Other keys change nothing.
	 */
	public void handleKey(int key) {
		if (key == -6 || key == -7) {
			shownId = null;
		}
	}

	/**
	 * For tests only: marks the purchase paid.
	 */
	void setPaid(boolean paid) {
		this.paid = paid;
	}
}
