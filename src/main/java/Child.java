/*
 * Models a child obstacle of three kinds, each with its own size, drawing and behaviour. Kinds 1
 * and 2 lie still until checkHit finds the player overlapping them. They then cry for 7 updates
 * and remove themselves, which costs a retry and deactivates the player. Kind 3 startles when the
 * player is within 100 px. draw then plays a three-step animation that sends a bubble into
 * game.bubbles on its second step, and touching this child removes it. The images and the game
 * reference are static and shared by every child, so loadAssets must run before any draw or
 * update.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 子孩童类
 */
public class Child extends PlayerData {
	
	//种类
	public int kind;
	
	//计时器
	private int startleTimer;
	private int cryTimer;
	
	//受惊动画的帧计数
	private int stepCount;
	
	//是否受惊
	private boolean startled;
	
	//哭
	private boolean crying;

	//睡眠的孩子的图片
	private static Image sleepImage;
	
	//普通孩子的图片
	private static Image stayImage;
	
	//哭的孩子的图片
	private static Image cryImage;
	
	//当前图像
	private static Image currentImage;
	
	//游戏控制
	private static GameCanvas game;
	
	public Child() {
		super();
	}
	
	/**
	 * The six fields are written after the PlayerData record, and load must read them back in this
	 * same order.
	 */
	public final void save(DataOutputStream output) {
		super.save(output);

		try {
			///存储孩子的数据
			output.writeInt(kind);
			output.writeInt(startleTimer);
			output.writeInt(cryTimer);
			output.writeInt(stepCount);
			output.writeBoolean(startled);
			output.writeBoolean(crying);
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
	
	/**
	 * load方法,读取孩子的数据
	 */
	public final void load(DataInputStream input) {
		super.load(input);

		try {
			kind = input.readInt();
			startleTimer = input.readInt();
			cryTimer = input.readInt();
			stepCount = input.readInt();
			startled = input.readBoolean();
			crying = input.readBoolean();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
	
	/**
	 * 孩子的数据
	 * @param k 孩子的种类
	 * @param x 孩子的位置x坐标
	 * @param y 孩子的位置y坐标
	 */
	public void setup(int k, int x, int y) {
		active = true;

		kind = k;
		positionX = x;
		positionY = y;

		// A kind other than 1–3 keeps the inherited width and height.
		switch (kind) {
		case 1: //睡觉的孩子
		case 2:
			width = 43;
			height = 23;

			break;
		case 3: //吓一跳的男婴
			width = 31;
			height = 33;

			break;
		}
	}
	
	/**
	 * 加载孩子的图片
	 */
	public static void loadAssets(GameCanvas g) {

		// game is replaced on every call, but each image is loaded only once, the first time it is
		// still null.
		game = g;
		
		if (sleepImage == null) {
			sleepImage = DrawUtil.loadImage("/images/sleepboy.png");
		}
		if (stayImage == null) {
			stayImage = DrawUtil.loadImage("/images/stayboy.png");
		}
		if (cryImage == null) {
			cryImage = DrawUtil.loadImage("/images/cryboy.png");
		}
	}
	
	/**
	 * 绘制孩子
	 */
	public void draw(Graphics g) {
		// currentImage is static and shared, but it is reassigned here before each use, so one
		// child's value never carries over to another's drawing.
		switch (kind) {
		case 1: //睡眠的婴幼儿和婴幼儿
		case 2:
			currentImage = sleepImage;

			break;
		case 3: //惊讶婴儿
			currentImage = stayImage;

			break;
		}

		switch (kind) {
		case 1: //哭或者睡觉的孩子
			if (crying) {
				// The crying frame is 44x32 and drawn 9 px higher. Kind 1 uses the sheet region at
				// x 0 and kind 2 the region at x 44.
				DrawUtil.drawRegion(g, cryImage, (game.level.toScreenX(positionX)), positionY - 9, 0, 0, 44, 32);
			} else {
				DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)), positionY, 0, 0, width, height);
			}

			break;
		case 2:
			if (crying) {
				DrawUtil.drawRegion(g, cryImage, (game.level.toScreenX(positionX)), positionY - 9, 44, 0, 44, 32);
			} else {
				DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)), positionY, 43, 0, width, height);
			}

			break;
		case 3: //惊讶婴儿

			if (startled) {
				// stepCount is pre-incremented. Step 1 draws the sheet frame at x 31, step 2 fires
				// a bubble, and step 3 ends the animation and resets the counter.
				switch (++stepCount) {
				case 1:
					DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)), positionY, 31, 0, width, height);
					break;
				case 2: //发射泡泡
					DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)) + 7, positionY, 0, 0, width, height);
					addBubble(createBubble());
					break;
				case 3: //结束受惊动画
					DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)) + 7, positionY, 0, 0, width, height);

					startled = false;
					stepCount = 0;
					break;
				}
			} else {
				DrawUtil.drawRegion(g, currentImage, (game.level.toScreenX(positionX)) + 7, positionY, 0, 0, width, height);
			}
		}
	}
	
	/**
	 * 在游戏中自由设置孩子要进行的动作
	 */
	public final void update() {
		switch (kind) {
		case 1: //哭过一段时间后孩子消失,并减少重试次数
		case 2:
			if (crying) {
				// A crying child lasts 7 updates. Then it is removed, a retry is spent and the
				// player is made inactive.
				if (++cryTimer > 6) {
					crying = false;
					active = false;
					cryTimer = 0;
					game.retries--;
					game.player.active = false;
				}
			}

			break;
		case 3: //如果玩家接近一定距离，吓了婴儿一跳
			// Only the signed horizontal gap is tested, so a player already past the child also
			// triggers this. Child at 1725 and player at 1630 gives 95 < 100.
			if ((positionX - game.player.positionX) < 100) {
				// A new startle begins only when the timer is at 0, so an animation already under
				// way is not restarted.
				if (startleTimer == 0) {
					startled = true;
				}

				// startleTimer runs from 1 to 35 and then wraps to 0, so the baby re-startles every
				// 36 updates while it is in range.
				if (++startleTimer > 35) {
					startleTimer = 0;
				}
			}
		}
	}
	
	/**
	 * 添加泡泡
	 */
	private final void addBubble(Bullet projectile) {
		game.bubbles.add(projectile);
	}

	/**
	 * 设置泡泡的位置
	 */
	private final Bullet createBubble() {
		Bullet projectile = new Bullet();

		// The 16x16 bubble starts to the child's left and lower down. A child at (1725, 54) gives
		// a bubble at (1709, 64).
		projectile.positionX = positionX - 16;
		projectile.positionY = positionY + 10;
		projectile.width = 16;
		projectile.height = 16;

		return projectile;
	}
	
	/**
	 * 判断是否与玩家碰撞
	 */
	public final void checkHit(PlayerCharacter player) {
		// Both boxes lose 13 px on the right. The player's positionY is treated as its bottom edge
		// and positionY - height + 10 as its top.
		if ((positionX + width - 13) > player.positionX && positionX < (player.positionX + player.width - 13)
				&& (positionY + height) > (player.positionY - player.height + 10) && (positionY + 5) < player.positionY){

			// Kinds 1 and 2 only start crying here, and update then counts the crying down. Kind 3
			// is removed at once.
			switch (kind) {
			case 1:
				crying = true;

				break;
			case 2:
				crying = true;

				break;
			case 3:
				active = false;

				break;
			}
		}
	}
}
