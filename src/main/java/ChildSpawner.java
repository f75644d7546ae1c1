/*
 * Keeps the children placed in a stage. populate rebuilds them from a fixed table of {kind, x, y}
 * for game.stage, unless a save is being loaded. Each frame, draw checks every active child for a
 * hit, updates it and draws it, and removes the inactive ones. save writes the count and every
 * child; load reads them back and appends them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 孩童生成器,在特定位置生成子孩童
 */
public class ChildSpawner {

	//存放子孩童的向量
	public Vector children;
	
	//孩童在各个关卡的位置
	private int[][] layout;
	
	//游戏控制
	private GameCanvas game;
	
	public ChildSpawner(GameCanvas g) {
		game = g;
		children = new Vector();
		Child.loadAssets(game);
	}
	
	/**
	 * 保存孩子的数据
	 */
	public final void save(DataOutputStream output) {
		try {
			//存储孩子的数量
			output.writeInt(children.size());
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		// Every child in the vector is written, active or not, so the count matches the records
		// that follow it.
		for (int i = 0; i < children.size(); i++) {
			((Child) children.elementAt(i)).save(output);
		}
	}
	
	/**
	 * 读取孩子的数据
	 */
	public final void load(DataInputStream input) {
		// A failed count read leaves 0, and nothing is loaded. Loaded children are appended to the
		// vector without clearing it first.
		int count = 0;

		try {
			count = input.readInt();
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		for (int i = 0; i < count; i++) {
			Child child = new Child();
			child.load(input);

			children.addElement(child);
		}
	}
	
	/**
	 * 在每个关卡预设孩子的位置的数据
	 */
	public void populate() {
		// The vector is cleared even when a save is loading, which leaves it empty for load to
		// fill.
		clear();
		
		if (!game.loadingSave) {
			switch (game.stage) {
			case 1:
				layout = new int[][] {
					{2, 231, 150},
					{1, 538, 150},
					{1, 859, 150},
					{1, 995, 150},

					{3, 1725, 42},
					{2, 1930, 150}
				};
				
				break;
			case 2:
				layout = new int[][] {
					{1, 150, 150},
					{2, 704, 150},
					{1, 764, 150},
					{2, 1156, 150},
					{2, 1503, 150},
						
					{3, 1725, 42},
					{3, 1901, 42},
				};
				
				break;
			case 3:
				layout = new int[][] {
					{1, 282, 150},
					{2, 331, 150},
					{1, 558, 150},
						
					{3, 995, 48},
					{2, 1141, 150},
						
					{3, 1725, 42},
					{1, 1795, 150},
					{2, 2036, 150},
				};
				
				break;
			case 4:
				layout = new int[][] {
					{1, 156, 150},
					{2, 200, 150},
					{3, 493, 42},
					{1, 542, 150},
					{2, 884, 150},
					{1, 1312, 150},

					{3, 1725, 42},
					{2, 1558, 150},

					{1, 1780, 150},
					{2, 1922, 150},
				};
			}
			
			//创建新的孩子,并设置孩子的数据
			for (int i = 0; i < layout.length; i++) {
				Child child = new Child();
				// Every y is raised by 12 before setup, so a table value of 150 puts the child at
				// 162. The table is rebuilt on each call, so the offset does not pile up.
				layout[i][2] += 12;
				child.setup(layout[i][0], layout[i][1], layout[i][2]);
				
				children.addElement(child);
			}
		}
	}
	
	/**
	 * 删除孩子的向量
	 */
	public final void clear() {
		children.removeAllElements();
	}
	
	/**
	 * 绘制孩子
	 */
	public void draw(Graphics g) {
		// The order checkHit, then update, then draw lets a child that starts crying in this frame
		// begin its count in the same frame.
		for (int i = 0; i < children.size();) {
			
			Child child = (Child) children.elementAt(i);
			
			if (child.active) {
				//孩子的碰撞检测
				child.checkHit(game.player);
				
				child.update();
				child.draw(g);
				
				i++;
			} else {
				children.removeElementAt(i);
			}
		}
	}
}
