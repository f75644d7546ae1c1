import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps short-lived effects. paint drops any effect whose active flag has been cleared, so the
 * list only holds live entries and those cleared since the last paint.
 */
public class ObjectList {
	private Vector items = new Vector();

	public final void save(DataOutputStream out) {
		int count = 0;
		// Only live effects are counted, so the count matches the number of records written below.
		for (int i = 0; i < this.items.size(); ++i) {
			if (((Effect) this.items.elementAt(i)).active) {
				++count;
			}
		}
		try {
			out.writeInt(count);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (int i = 0; i < this.items.size(); ++i) {
			Effect effect = (Effect) this.items.elementAt(i);
			if (effect.active) {
				effect.save(out);
			}
		}
	}

	public final void load(DataInputStream in) {
		int count = 0;
		try {
			count = in.readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If the count cannot be read it stays 0 and nothing is loaded.
		for (int i = 0; i < count; ++i) {
			Effect effect = new Effect();
			effect.load(in);
			add(effect);
		}
	}

	public void paint(Graphics g) {
		int i = 0;
		// The index moves on only when the element is kept, because removeElementAt shifts later
		// elements down into slot i.
		while (i < this.items.size()) {
			Effect effect = (Effect) this.items.elementAt(i);
			if (effect.active) {
				effect.draw(g);
				this.items.setElementAt(effect, i);
				++i;
				continue;
			}
			this.items.removeElementAt(i);
		}
	}

	public void clear() {
		this.items.removeAllElements();
	}

	public final void add(Effect effect) {
		this.items.addElement(effect);
	}

	public void spawn(int x, int y, int number) {
		add(new Effect(x, y, number));
	}
}
