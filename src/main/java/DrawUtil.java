/*
 * Static drawing helpers for a fixed 176 by 220 screen: image loading, clipped and mirrored region
 * drawing, and centered text blocks in one shared small system font. The region helpers reset the
 * clip to the full screen when done.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {
	public static final Font font = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 8);

	public static final String[] creditLines = new String[] { "开发商：示例开发",
			"工作组", "分销商：示例发行", "发行团队", "客服电话:", "000-00000000",
			"版本号：java 2.0" };

	public static Image loadImage(String path) {
		Image image = null;
		// A path containing "/images" loses its first seven characters, the length of that prefix,
		// so "/images/over.png" loads as "/over.png"; any load failure returns null.
		if (path.indexOf("/images") != -1)
			path = path.substring(7);
		try {
			image = Image.createImage(path);
		} catch (Exception e) {
			image = null;
		}
		return image;
	}

	public static final void drawTextLines(Graphics g, String[] lines,
			int start, int end, int topY, int color) {
		int maxWidth = maxWidth(lines, start, end, font);
		// All plain lines share one left edge that centers the widest of them.
		int left = (176 - maxWidth) / 2;
		// Rows split the height left after a topY margin at top and bottom, and end must exceed
		// start: topY 40 over 7 lines gives (220 - 80) / 7 = 20 px.
		int lineHeight = (220 - topY * 2) / (end - start);
		g.setColor(color);
		g.setFont(font);
		for (int i = start, line = 0; (i < end) && (i < lines.length); ++i, ++line) {
			// A line containing "T" is drawn without its first character and centered on its own;
			// maxWidth skips such lines.
			if (lines[i].indexOf("T") != -1) {
				String text = lines[i].substring(1, lines[i].length());
				int textLeft = (176 - font.stringWidth(text)) / 2;
				g.drawString(text, textLeft, topY + line * lineHeight, 0);
			} else {
				g.drawString(lines[i], left, topY + line * lineHeight, 0);
			}
		}
	}

	public static final int maxWidth(String[] lines, int start, int end, Font f) {
		int max = 0;
		for (int i = start; (i < end) && (i < lines.length); ++i) {
			if (lines[i].indexOf("T") == -1 && max < f.stringWidth(lines[i])) {
				max = f.stringWidth(lines[i]);
			}
		}
		return max;
	}

	public static final void drawRegion(Graphics g, Image img, int dstX,
			int dstY, int srcX, int srcY, int width, int height) {
		g.setClip(dstX, dstY, width, height);
		// Offsetting the whole image by the source origin under the destination clip shows only
		// the source region.
		g.drawImage(img, dstX - srcX, dstY - srcY, 0);
		g.setClip(0, 0, 176, 220);
	}

	// Draws the source region mirrored horizontally, one column at a time.
	public static final void drawRegionMirrored(Graphics g, Image img, int dstX,
			int dstY, int srcX, int srcY, int width, int height) {
		for (int ix = 0; ix < width; ++ix) {
			g.setClip(dstX + ix, dstY, 1, height);
			// Column ix shows source column srcX + width - 1 - ix, so ix 0 draws the rightmost
			// source column.
			g.drawImage(img, dstX + ix - srcX - width + ix + 1, dstY - srcY, 0);
		}
		g.setClip(0, 0, 176, 220);
	}

	public static final void drawCenteredLines(Graphics g, String[] lines,
			int topY) {
		int lineHeight = font.getHeight();
		g.setColor(0xffffff);
		g.setFont(font);
		for (int i = 0, line = 0; i < lines.length; ++i, ++line) {
			int left = (176 - font.stringWidth(lines[i])) / 2;
			g.drawString(lines[i], left, topY + line * lineHeight, 0);
		}
	}
}
