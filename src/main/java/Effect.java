import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 *  向上飘动的数字效果
 */
public class Effect extends PlayerData {

	private int number;
	
	/**
	 * Used by load(), which fills every field from the stream.
	 */
	public Effect() { }
	
	public Effect(int x, int y, int v) {
		active = true;
		
		positionX = x;
		positionY = y;
		resetTimer();
		
		number = v;
	}
	
	public final void save(DataOutputStream output) {
		super.save(output);

		try {
			output.writeInt(number);
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
	
	public final void load(DataInputStream input) {
		super.load(input);

		try {
			number = input.readInt();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
	
	public static void reset() {
	}
	
	/**
	 * 绘制数字并向上移动
	 * 6帧后消失
	 */
	public void draw(Graphics g) {
		//绘制数字
		GameScreen.drawNumber(g, number, 3, positionX, positionY);

		// The number rises 6 pixels per draw until timer reaches 6. Once marked inactive, the
		// owner drops it.
		if (timer < 6) {
			moveY(-6);
			incrementTimer();
		} else {
			
			active = false;
		}
	}
}
