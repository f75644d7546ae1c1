/*
 * Models one level item: kinds 1 to 6 are pickups that score on contact, and kind 7 is a ball that
 * falls, bounces, can be pushed, and launches the player into a high jump when landed on.
 * createRandom picks the kind, and paint runs update and then draws every frame. Both use the
 * static game reference, so loadImages must run before any item is created or drawn. save and load
 * extend the base record with six fields in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * state selects the item kind. Kinds 1 to 6 are still pickups drawn from toolImage, and kind 7 is
 * a bouncing ball drawn from ballImage. The width and height serve both for drawing and for
 * overlap tests.
 */
public class ItemSprite extends PlayerData {
	public static Image toolImage;
	public static Image ballImage;
	private static GameCanvas game;
	/**
	 * Per-frame vertical speed of a ball, where negative values move it up.
	 */
	private int fallSpeed;
	/**
	 * Counts dips below the floor since the last rest, from 0 to 2.
	 */
	private int bounceCount;
	/**
	 * Set when the player lands on the ball, and drives the squash frames.
	 */
	public boolean struck;
	/**
	 * Push requests, each applied at most once and cleared on the next update.
	 */
	public boolean pushedLeft;
	public boolean pushedRight;
	/**
	 * True while the ball rests on a type 8 block.
	 */
	public boolean blocked;

	public ItemSprite() {
		this.width = 20;
		this.height = 20;
		this.active = true;
	}

	public final void save(DataOutputStream out) {
		super.save(out);
		try {
			out.writeInt(this.fallSpeed);
			out.writeInt(this.bounceCount);
			out.writeBoolean(this.struck);
			out.writeBoolean(this.pushedLeft);
			out.writeBoolean(this.pushedRight);
			out.writeBoolean(this.blocked);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void load(DataInputStream in) {
		super.load(in);
		try {
			this.fallSpeed = in.readInt();
			this.bounceCount = in.readInt();
			this.struck = in.readBoolean();
			this.pushedLeft = in.readBoolean();
			this.pushedRight = in.readBoolean();
			this.blocked = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ItemSprite(int kind, int x, int y) {
		this();
		this.state = kind;
		if (this.state == 7) {
			this.width = 24;
			this.height = 24;
		}
		this.positionX = x;
		this.positionY = y;
	}

	public static ItemSprite createRandom(int x, int y) {
		// nextInt() % 6 lies in -5..5, so abs plus 1 gives a kind from 1 to 6; -4 becomes 5.
		int kind = Math.abs(game.random.nextInt() % 6) + 1;
		// At the listed x positions in each game stage the item is forced to be a ball.
		switch (game.stage) {
		case 1:
			if (x == 578 || x == 916 || x == 1186) {
				kind = 7;
			}
			break;
		case 2:
			if (x == 352 || x == 884) {
				kind = 7;
			}
			break;
		case 3:
			if (x == 1865) {
				kind = 7;
			}
			break;
		case 4:
			if (x == 648 || x == 271) {
				kind = 7;
			}
			break;
		}
		return new ItemSprite(kind, x, y);
	}

	public static void loadImages(GameCanvas g) {
		// The game reference is replaced each call, but each image is loaded only once and then
		// kept.
		game = g;
		if (toolImage == null) {
			toolImage = DrawUtil.loadImage("/images/tool.png");
		}
		if (ballImage == null) {
			ballImage = DrawUtil.loadImage("/images/ball.png");
		}
	}

	public void paint(Graphics g) {
		update();
		drawSprite(g);
	}

	/**
	 * Destination y is positionY - height, so positionY is the bottom edge. The small added offsets
	 * shift some kinds down.
	 */
	private final void drawSprite(Graphics g) {
		switch (this.state) {
		case 1:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height, 0, 0, 24, this.height);
			break;
		case 2:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height + 1, 25, 0, 17, this.height);
			break;
		case 3:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height, 42, 0, 20, this.height);
			break;

		case 4:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height + 2, 0, 20, this.width, this.height);
			break;

		case 5:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height + 2, 20, 21, 19, this.height);
			break;
		case 6:
			DrawUtil.drawRegion(g, toolImage,
					game.level.toScreenX(this.positionX), this.positionY
							- this.height + 3, 40, 21, this.width, this.height);
			break;
		case 7:
			if (this.struck) {
				// While struck, timer values 0, 1 and 2 show the frames at x 24, 48 and 0, and the
				// last one ends the squash.
				switch (this.timer) {
				case 0:
					DrawUtil.drawRegion(g, ballImage, game.level
							.toScreenX(this.positionX), this.positionY - this.height, 24,
							0, this.width, this.height);
					break;
				case 1:
					DrawUtil.drawRegion(g, ballImage, game.level
							.toScreenX(this.positionX), this.positionY - this.height, 48,
							0, this.width, this.height);
					break;
				case 2:
					DrawUtil.drawRegion(g, ballImage, game.level
							.toScreenX(this.positionX), this.positionY - this.height, 0, 0,
							this.width, this.height);
					this.struck = false;
					break;
				}

			} else {
				DrawUtil.drawRegion(g, ballImage, game.level
						.toScreenX(this.positionX), this.positionY - this.height, 0, 0,
						this.width, this.height);
			}
			break;
		}
	}

	public final void update() {
		if (this.state == 7) {
			// Gravity applies only when not resting on a type-8 block. fallSpeed grows by 3 each
			// frame.
			if (hasNoBlockBelow(game.level.currentLayout)) {
				moveY(this.fallSpeed);
				this.fallSpeed += 3;
				if (this.positionY > game.floorY) {
					// The first dip below floorY bounces at speed -16, unless fallSpeed is exactly 3,
					// meaning it was at rest. The second dip snaps to floorY + 10 and stops.
					switch (++this.bounceCount) {
					case 1:
						if (this.fallSpeed != 3) {
							this.fallSpeed = -16;
						}
						break;
					case 2:
						this.positionY = game.floorY + 10;
						this.bounceCount = 0;
						this.fallSpeed = 0;
					}
				}
			}
			if (isStruck(game.player)) {
				// Landing on the ball launches the player into a high jump.
				game.player.startHighJump();
			}

			if (this.struck) {
				tickTimer(2);
			}

			if (this.pushedRight) {
				// The ball moves 6 px away from the player, and only if resolveTerrain finds no
				// wall contact, which may instead snap it against the wall.
				if ((game.player.positionX < this.positionX)
						&& resolveTerrain(game.level.currentLayout)) {
					this.positionX += 6;
				}
				this.pushedRight = false;
			}

			if (this.pushedLeft) {
				if ((game.player.positionX > this.positionX)
						&& resolveTerrain(game.level.currentLayout)) {
					this.positionX -= 6;
				}
				this.pushedLeft = false;
			}
		}
	}

	public void collideWith(PlayerCharacter playerCharacter) {
		if (this.state != 7) {
			// Overlap uses the player box shrunk by 10 px on each side. With player x 100 and
			// width 30, the item needs x < 120 and a right edge > 110.
			if ((this.positionX >= playerCharacter.positionX
					+ playerCharacter.width - 10)
					|| (this.positionX + this.width <= playerCharacter.positionX + 10)
					|| (this.positionY + this.height <= playerCharacter.positionY - 10)
					|| (this.positionY >= playerCharacter.positionY
							+ playerCharacter.height - 10))
				return;
			// Picking up clears active, scores 100 and spawns a popup 15 px left and 10 px above
			// the item.
			this.active = false;
			game.score += 100;
			game.popups.spawn(game.level.toScreenX(this.positionX) - 15,
					this.positionY - 10, 100);
		}
	}

	public boolean isStruck(PlayerCharacter playerCharacter) {
		// Modes 1 and 2 use mirrored horizontal insets of 16 and 7. The vertical test needs the
		// player falling with y strictly between ball y - 22 and y - 9: for a ball at 185, that is
		// 164 to 175.
		switch (game.player.mode) {
		case 1:
			if ((game.player.positionX + game.player.width - 16 > this.positionX)
					&& (game.player.positionX + 7 < this.positionX + 24)
					&& (playerCharacter.positionY > this.positionY - 22)
					&& (playerCharacter.positionY < this.positionY - 9)
					&& (playerCharacter.verticalSpeed > 0)) {
				this.struck = true;
				return true;
			}
			break;
		case 2:
			if ((game.player.positionX + game.player.width - 7 > this.positionX)
					&& (game.player.positionX + 16 < this.positionX + 24)
					&& (playerCharacter.positionY > this.positionY - 22)
					&& (playerCharacter.positionY < this.positionY - 9)
					&& (playerCharacter.verticalSpeed > 0)) {
				this.struck = true;
				return true;
			}
			break;
		}
		return false;
	}

	public boolean resolveTerrain(int[][] blocks) {
		// Cleared at the start so it is true only if this call hits a wall.
		game.player.hitWall = false;
		for (int i = 0; i < blocks.length; ++i) {
			// Rows are read as [x, y, type]. Types below 7 block across 31 px and type 9 across 49
			// px, and the first contact snaps the ball beside the block and returns false.
			if (blocks[i][2] < 7) {
				int x = blocks[i][0];
				if (this.positionX < x
						&& (this.positionX + 26 >= x && (this.positionX <= x + 31))) {
					// The ball is placed 24 px left of the block, its own width, so its right edge
					// touches it.
					this.positionX = (x - 24);
					game.player.hitWall = true;
					return false;
				}
				if (this.positionX > x
						&& (this.positionX + 22 >= x && (this.positionX - 2 <= x + 31))) {
					this.positionX = (x + 31);
					game.player.hitWall = true;
					return false;
				}
			}
			if (blocks[i][2] == 9) {
				int x = blocks[i][0];
				if (this.positionX < x
						&& (this.positionX + 26 >= x && (this.positionX <= x + 49))) {
					this.positionX = (x - 24);
					game.player.hitWall = true;
					return false;
				}
				if (this.positionX > x
						&& (this.positionX + 22 >= x && (this.positionX - 2 <= x + 49))) {
					this.positionX = (x + 49);
					game.player.hitWall = true;
					return false;
				}
			}
		}
		return true;
	}

	private boolean hasNoBlockBelow(int[][] blocks) {
		for (int i = 0; i < blocks.length; ++i) {
			if (blocks[i][2] != 8)
				continue;
			int x = blocks[i][0];
			int y = blocks[i][1];
			// A type 8 block at x 200, y 150 holds the ball for ball x from 176 to 235 while ball
			// y is below 160.
			if ((x + 40 >= this.positionX + 5)
					&& (this.positionX + 24 >= x && (y + 10 > this.positionY))) {
				this.blocked = true;
				return false;
			}
		}
		this.blocked = false;
		return true;
	}
}
