/*
 * Holds the bubble projectiles that other code hands in through add. Each frame, draw paints every
 * active bubble, tests it against game.player, and drops the inactive ones. save and load use a
 * count-first format: the number of active bubbles, then each record.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 泡泡列表
 */
public class BubbleList {
	
	private Vector items;
	
	private GameCanvas game;
	
	public BubbleList(GameCanvas game){
		this.game = game;
		items = new Vector();
	}
	
	public final void save(DataOutputStream output) {
		// Only active bubbles are counted and written, so the count always matches the records
		// that follow it.
		int count = 0;

		for (int i = 0; i < items.size(); i++) {
			if (((Bullet) items.elementAt(i)).active) {
				count++;
			}
		}

		try {
			output.writeInt(count);
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		if (count == 0) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			Bullet item = (Bullet) items.elementAt(i);
			
			if (item.active) {
				item.save(output);
			}
		}
	}
	
	/**
	 * Loaded bubbles are appended without clearing the list first.
	 */
	public final void load(DataInputStream input) {
		int count = 0;

		try {
			count = input.readInt();
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		for (int i = 0; i < count; i++) {
			Bullet item = new Bullet();
			item.load(input);

			add(item);
		}
	}
	
	public void add(Bullet t) {
		items.addElement(t);
	}
	
	/**
	 * 泡泡的绘制
	 */
	public void draw(Graphics g) {
		// The index moves on only for kept bubbles, because a removal shifts the next bubble into
		// slot i. A bubble is painted before checkHit runs, so it is still drawn in the frame in
		// which it hits.
		for (int i = 0; i < items.size(); ) {
			Bullet p = (Bullet) items.elementAt(i);
			
			if (p.active) {
				p.paint(g);
				p.checkHit(game.player);
				items.setElementAt(p, i);

				i++;
			} else {
				items.removeElementAt(i);
			}
		}
	}
	
	public void clear() {
		items.removeAllElements();
	}
}
