/*
 * Shows a centred text box for one of two fixed messages. setMessage chooses the set of pages and
 * returns to the first page. draw renders the current page inside a rounded box. nextPage moves
 * forward until the last page is reached. setMessage must be called before draw or nextPage,
 * because pages is only assigned there.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessagePanel {
	private Font font = DrawUtil.font;	
	private String[][] pages;
	private byte page;
	private byte message;
	private GameCanvas game;
	
	public MessagePanel(GameCanvas g) {
		game = g;
	}
	
	/**
	 * Picks the message: 1 the save box, 2 the tips.
	 */
	public final void setMessage(byte message) {
		this.message = message;

		// A value other than 1 or 2 keeps the previous pages but still resets the page to 0.
		switch (this.message) {
		case 1:
			pages = new String[][] {
				{"\u4fdd\u5b58\u6e38\u620f\u6210\u529f", "\u6309\u4efb\u610f\u952e\u8fd4\u56de"}
			};

			break;
		case 2:
			pages = new String[][] {
				{"T\u9003\u8dd1\u987b\u77e5"},
				{"T\u7b2c\u4e00\u6761", "\u501f\u52a9\u6c14\u7403\u53ef", "\u4ee5\u8df3\u5f97\u66f4\u9ad8"},
				{"T\u7b2c\u4e8c\u6761", "\u4e0d\u80fd\u60ca\u9192\u719f", "\u7761\u7684\u4eba"},
				{"T\u7b2c\u4e09\u6761", "\u8eb2\u5f00\u6363\u86cb\u5c0f", "\u670b\u53cb\u4e22\u7684\u7403"},
			};

			break;
		}
		// Each message starts at its first page.
		page = 0;
	}
	
	public final void draw(Graphics g) {
		drawPage(g, pages);
	}
	
	/**
	 * 绘制方框
	 */
	private final void drawBox(Graphics g, int x, int y,int w, int h) {
		g.setColor(0x000000);
		g.fillRoundRect(x, y, w, h, 10, 10);
		g.setColor(0xffffff);
		g.drawRoundRect(x, y, w, h, 10, 10);
	}
	
	/**
	 * 绘制对话框
	 */
	private final void drawPage(Graphics g, String[][] p) {
		// The box is four text rows tall. Its width is a fixed string's width plus 20, and it is
		// centred within a 176x220 area.
		int ph = font.getHeight();
		int h = ph * 3 + ph;
		//对话框宽度为固定文字的宽度 +20
		int w = font.stringWidth("\u6210\u8fd9\u6b21\u7684\u4efb\u52a1\u4f60") + 20;
		int x = (176 - w) / 2;
		int y = (220 - (ph * 3)) / 2;

		//绘制对话框
		drawBox(g, x, y, w, h);
		
		// Shorter pages are pushed down so the text sits in the middle of the box. With ph = 12, a
		// one-line page starts at y + 18 and a three-line page at y + 6.
		drawLines(g, p[page], 0, p[page].length, y + ph * (3 - p[page].length + 1) / 2, 0xff0000);
	}
	
	
	/**
	 * 对话框消息绘制,以"T"开头的行居中绘制
	 */
	public static final void drawLines(Graphics g, String[] value, int off, int maxLine,int y, int color) {
		// offx is a left margin shared by the whole block, taken from its widest line, so lines
		// without a "T" prefix stay left-aligned with one another.
		int offx = (176 - DrawUtil.maxWidth(value, off, maxLine, DrawUtil.font)) / 2;
		int ph = DrawUtil.font.getHeight();

		g.setColor(color);
		g.setFont(DrawUtil.font);

		// j counts the rows drawn from 0, so the first line drawn lands at y whatever off is.
		for(int i = off, j = 0; i < maxLine && i < value.length; i++, j++) {
			// A line starting with "T" is centred on its own and loses that first character.
			if (value[i].startsWith("T")) {
				String temp = value[i].substring(1, value[i].length());
				g.drawString(temp, (176 - DrawUtil.font.stringWidth(temp)) / 2, y + ph * j, 0);
			} else {
				g.drawString(value[i], offx, y + ph * j, 0);
			}
			
		}
	}
	
	/**
	 * 移动到下个页面
	 */
	public final boolean nextPage() {
		// On the last page this returns false and leaves page unchanged, which tells the caller
		// there is nothing more to show.
		if (page >= (pages.length - 1)) {
			return false;
		}

		page++;
		return true;
	}
}
