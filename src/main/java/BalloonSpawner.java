/*
 * Keeps the balloon sprites for the current stage in one vector that other code can read directly.
 * populate clears the vector and, unless a save is being loaded, fills it from a fixed table of
 * positions for game.stage, adding one random balloon per row through spawn. save writes the
 * number of active balloons and then each one; load reads that same layout and appends the
 * records. draw runs each frame: it tests each active balloon against game.player, paints it, and
 * removes inactive ones. Calling populate after load would discard the loaded balloons.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BalloonSpawner {
	//气球生成器
	public Vector balloons;
	//气球在关卡位置的数据
	private int[][] layout;
	//游戏控制
	private GameCanvas game;
	
	public BalloonSpawner(GameCanvas game) {
		this.game = game;
		//创建气球的存放向量
		balloons = new Vector();
		//加载气球的图片
		ItemSprite.loadImages(game);
	}
	
	/**
	 * 为每个关卡预存气球的位置的数据
	 */
	public void populate() {
		balloons.removeAllElements();
		
		// When a save is being loaded, the vector is left empty so that load can fill it.
		if (!game.loadingSave) {
			// A stage outside 1–4 matches no case, so layout keeps the table it held from the
			// previous call.
			switch (game.stage) {
			case 1:
				// Each row is {x, y}. Entries written as 175 + 10 place those balloons at y 185.
				layout = new int[][] {
					//x  y
					{132, 104},
					{246, 55},
					{352, 170},
					{382, 95},
					{492, 60},
					{578, 104},
					{447, 175 + 10},
					
					{869, 90},
					{704, 175 + 10},
					
					{774, 70},
					{759, 175 + 10},
					{916, 175 + 10},
					{1186, 175 + 10},
					{1086, 100},
					{1106, 170},
					{1375, 103},
					{1414, 70},
					{1468, 40},
					{1639, 170},
					{1820, 40},
					{1936, 90}
				};
				break;
			case 2:
				layout = new int[][] {
					//x  y
					{352, 170},
					{219, 104},
					{412, 75},
						
					{744, 90},
					{794, 70},
					{834, 175 + 10},
					{884, 175 + 10},
						
					{915, 40},
					{1186, 110},
					{1441, 175 + 10},
					{1800, 175 + 10}
				};
				
				break;
			case 3:
				layout = new int[][] {
					//x  y
					{155, 120},
					{272, 50},
						
					{1865, 170},
					{502, 175 + 10},

					{618, 90},
					{568, 110},
					{747, 150},
						
					{1086, 170},
					{1141, 90},
						
					{1332, 80},
					{1392, 110},
						
					{1910, 50},
					{2046, 90}
				};
				
				break;
			case 4:
				layout = new int[][] {
					//x  y
					{50, 40},
					{143, 103},
					{202, 70},
					{271, 175 + 10},
						
					{658, 70},
					{648, 175 + 10},
						
					{754, 40},
					{837, 97},
						
					{1282, 113},
					{1365, 103},
					{1404, 70},
					{1458, 40},
					{1609, 170},
					{1581, 103},
					{1619, 80},
						
					{1810, 40},
						
					{1932, 100},
					{1984, 110},
				};
			}
			
			// The rows are spawned in table order, and each row becomes one randomly created
			// balloon.
			for (int i = 0; i < layout.length; i++) {
				spawn(layout[i][0], layout[i][1]);
			}
		}
	}
	
	/**
	 * 保存气球的数据
	 */
	public final void save(DataOutputStream output) {
		int count = 0;

		// Only balloons that are still active are counted, and only they are written, so the
		// count matches the records.
		for (int i = 0; i < balloons.size(); i++) {
			if (((ItemSprite) balloons.elementAt(i)).active) {
				count++;
			}
		}

		try {
			// The count is written even when it is zero, so load then reads 0 and adds nothing. A
			// write failure is only printed.
			output.writeInt(count);
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		if (count == 0) {
			return;
		}

		for (int i = 0; i < balloons.size(); i++) {
			ItemSprite balloon = (ItemSprite) balloons.elementAt(i);
			
			if (balloon.active) {
				balloon.save(output);
			}
		}
	}
	
	/**
	 * 读取气球的数据
	 */
	public final void load(DataInputStream input) {
		// If readInt fails, count stays 0 and nothing is loaded. Loaded balloons are appended to
		// whatever the vector already holds.
		int count = 0;

		try {
			count = input.readInt();
		} catch (Exception ex) {
            ex.printStackTrace();
		}

		for (int i = 0; i < count; i++) {
			ItemSprite balloon = new ItemSprite();
			balloon.load(input);

			add(balloon);
		}
	}
	
	/**
	 * 绘制气球
	 */
	public void draw(Graphics g) {
		// i advances only when a balloon is kept, because a removal shifts the next element into
		// slot i. For [A active, B inactive, C active], A is kept (i=1), B is removed so C moves
		// to slot 1, and C is kept (i=2).
		for (int i = 0; i < balloons.size();) {
			ItemSprite balloon = (ItemSprite) balloons.elementAt(i);
			
			if (balloon.active) {
				// Collision is tested before painting, so a balloon touched in this frame is still
				// drawn once.
				balloon.collideWith(game.player);
				balloon.paint(g);
				balloons.setElementAt(balloon, i);

				i++;
			} else {
				balloons.removeElementAt(i);
			}
		}
	}
	//添加气球
	private final void add(ItemSprite balloon) {
		balloons.addElement(balloon);
	}
	//在指定位置产生气球
	public void spawn(int x, int y) {
		add(ItemSprite.createRandom(x, y));
	}
}
