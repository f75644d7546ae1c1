/*
 * Runs the game as a state machine on one canvas: runGameLoop repaints at most every 100 ms, and
 * paint draws the current state and also advances it, including one loading step per frame. Key
 * presses go first to any open Dialog, then to the menu or player by state, and named string
 * commands from keys, menus and end screens switch states through onCommand. Saving writes the
 * counters and then each component in a fixed order that load reads back in the same order.
 * Components are built once on the first load and reused afterwards.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas. Manages the menu, gameplay, and state transitions.
 */
public class GameCanvas extends Canvas {
	public final int screenWidth = 176;
	public final int screenHeight = 220;
	public final int floorY = 175;

	// State constants
	private final byte modeMenu = 0;
	private final byte modeLoad = 1;
	public final byte modeGame = 3;
	private final byte modeOver = 5;
	public final byte modeRetryPrompt = 7;
	public final byte modeEndMenu = 8;
	public final byte modeEnd = 9;

	/**
	 * Holds one of the mode constants and selects the branch in both paint and keyPressed.
	 */
	public byte state;
	public int stage;
	public int score;
	public int retries;
	private boolean soundEnabled = true;
	public boolean flashScreen;

	public Random random;

	private MenuScreen menuScreen;
	private MessagePanel messageBox;
	public PlayerCharacter player;
	public GameScreen level;
	public BubbleList bubbles;
	public ChildSpawner children;
	public ObjectList popups;
	public BalloonSpawner balloons;

	private final Font font = DrawUtil.font;
	private int frameCounter;
	private Image overImage;
	private SoundPlayer musicPlayer;

	private boolean isLoading;
	public boolean loadingSave;
	private int loadStep = 0;
	private boolean firstRun;
	private boolean showingMessage = false;
	private volatile boolean active = true;
	private boolean quit = false;

	public GameCanvas() {
		setFullScreenMode(true);
		initSound();
		this.random = new Random();
		this.menuScreen = new MenuScreen(this);
		this.messageBox = new MessagePanel(this);
		this.firstRun = true;
		this.state = modeMenu;
	}

	public final void save(DataOutputStream out) {
		try {
			// The write order of stage, score, retries and then the six components must match the
			// read order in load.
			out.writeInt(stage);
			out.writeInt(score);
			out.writeInt(retries);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		player.save(out);
		level.save(out);
		children.save(out);
		bubbles.save(out);
		popups.save(out);
		balloons.save(out);
	}

	public final void load(DataInputStream in) {
		try {
			stage = in.readInt();
			score = in.readInt();
			retries = in.readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		player.load(in);
		level.load(in);
		children.load(in);
		bubbles.load(in);
		popups.load(in);
		balloons.load(in);
	}

	private void initSound() {
		this.musicPlayer = new SoundPlayer();
	}

	public final void playMusic(String name) {
		if (!this.soundEnabled) {
			return;
		}
		// Only names ending in "start" play anything, all with the same looping track.
		if (name.endsWith("start")) {
			this.musicPlayer.play("/start.mid");
			this.musicPlayer.setLoopCount(-1);
			this.musicPlayer.start();
		}
	}

	public final void resumeMusic() {
		// The flag is refreshed from the menu first, so a setting changed there takes effect on
		// resume.
		checkSound();
		if (!this.soundEnabled) {
			this.musicPlayer.release();
		} else {
			playMusic("start");
		}
	}

	public final void pauseMusic() {
		if (!this.soundEnabled) {
			return;
		}
		this.musicPlayer.stop();
	}

	private void checkSound() {
		this.soundEnabled = menuScreen.isMusicOn();
	}

	public void setLoading(boolean loading) {
		this.isLoading = loading;
		// Passing false starts a new game, resetting score 0, stage 1 and retries 2; passing true
		// keeps the values a save will supply.
		if (!loading) {
			this.score = 0;
			this.stage = 1;
			this.retries = 2;
		}
		this.state = modeLoad;
	}

	private void drawLoading(Graphics g, int y) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(40, y, 96, 5);
		g.setColor(0xff0000);
		// The red bar grows 9.6 px per step: step 5 fills 5 * 96 / 10 = 48 of 96 px.
		g.fillRect(40, y, loadStep * 96 / 10, 5);
		g.setFont(this.font);
		g.drawString("载入中...",
				(screenWidth - this.font.stringWidth("载入中...")) / 2, y
						- this.font.getHeight(), 0);
		// Each paint runs one step. Objects are created only on the first run, and later loads
		// only reset them. A save is restored in step 1 and read in step 9, once every component
		// exists.
		switch (loadStep) {
		case 1:
			if (isLoading) {
				new SaveData().restore(this);
			}
			break;
		case 2:
			if (firstRun) {
				level = new GameScreen(this);
			}
			level.loadAssets();
			break;
		case 3:
			if (firstRun) {
				player = new PlayerCharacter(this);
			}
			player.reset();
			break;
		case 4:
			if (firstRun) {
				bubbles = new BubbleList(this);

				Bullet.init(this);
			}
			bubbles.clear();
			break;
		case 5:
			if (firstRun) {
				children = new ChildSpawner(this);
				Child.loadAssets(this);
			}
			children.populate();
			break;
		case 6:
			if (firstRun) {
				Effect.reset();
			}
			break;
		case 7:
			if (firstRun) {
				popups = new ObjectList();
			}
			popups.clear();
			break;
		case 8:
			if (firstRun) {
				ItemSprite.loadImages(this);
			}
			checkSound();
			break;
		case 9:
			if (firstRun) {
				balloons = new BalloonSpawner(this);
			}
			balloons.populate();
			if (isLoading) {
				new SaveData().load(this);
				loadingSave = false;
			}
			break;
		case 10:
			// Set to -1 so the increment below leaves loadStep at 0 for the next load.
			loadStep = -1;
			state = modeGame;
			if (stage == 1) {
				// The intro message shows on stage 1 only for the first load or a new game, not
				// for a reloaded save.
				if (firstRun || !isLoading) {
					showingMessage = true;
					messageBox.setMessage((byte) 2);
				}
			}
			isLoading = false;
			firstRun = false;
			break;
		}
		++loadStep;
	}

	private void restartStage() {
		player.reset();
		bubbles.clear();
		children.populate();
		popups.clear();
		balloons.populate();
	}

	public void paint(Graphics g) {
		// An open dialog replaces the whole frame.
		if (Dialog.instance().isOpen()) {
			Dialog.instance().render(g);
			return;
		}
		switch (state) {
		case modeMenu:
			menuScreen.paint(g);
			if (showingMessage)
				messageBox.draw(g);
			break;
		case modeLoad:
			drawLoading(g, screenHeight - 30);
			break;
		case modeGame:
			// Layers are drawn back to front, with the HUD and score popups on top.
			level.drawScenery(g);
			children.draw(g);
			balloons.draw(g);
			bubbles.draw(g);
			player.render(g);
			level.drawHud(g);
			popups.paint(g);
			if (retries < 1) {
				player.state = 3;
			}
			checkLevelClear();
			// The red flash lasts one frame because the flag clears as soon as it is drawn.
			if (flashScreen) {
				flashScreen = false;
				g.setColor(0xff0000);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
			if (showingMessage)
				messageBox.draw(g);
			if (!Dialog.instance().isOpen())
				Dialog.instance().renderOverlay(g);
			break;
		case modeOver:
			level.drawScenery(g);
			if (overImage == null) {
				overImage = DrawUtil.loadImage("/images/over.png");
			}
			// over.png holds 29 px bands at rows 0, 29 and 58, for this screen, the end screen and
			// the end menu.
			DrawUtil.drawRegion(g, this.overImage,
					(screenWidth - overImage.getWidth()) / 2, 70,
					0, 0, overImage.getWidth(), 29);
			++frameCounter;
			// After 26 paints, stages below 4 offer dialog "01" and stage 4 or higher goes to the
			// end menu.
			if (frameCounter > 25) {
				frameCounter = 0;
				if (stage < 4) {
					Dialog.instance().show("01");
				} else {
					state = modeEndMenu;
				}
			}
			break;
		case modeRetryPrompt:
			Dialog.instance().show("07");
			break;
		case modeEndMenu:
			if (overImage == null) {
				overImage = DrawUtil.loadImage("/images/over.png");
			}
			DrawUtil.drawRegion(g, this.overImage,
					(screenWidth - overImage.getWidth()) / 2, 70,
					0, 58, overImage.getWidth(), 29);
			++frameCounter;
			if (frameCounter > 25) {
				frameCounter = 0;
				// Clearing the image makes the next end screen load it again.
				overImage = null;
				onCommand("主菜单");
			}
			break;
		case modeEnd:
			if (overImage == null) {
				overImage = DrawUtil.loadImage("/images/over.png");
			}
			DrawUtil.drawRegion(g, this.overImage,
					(screenWidth - overImage.getWidth()) / 2, 70,
					0, 29, overImage.getWidth(), 29);
			++frameCounter;
			if (frameCounter > 25) {
				frameCounter = 0;
				overImage = null;
				onCommand("主菜单");
			}
			break;
		}
	}

	private final void checkLevelClear() {
		if (level.isPlayerAtExit()) {
			state = modeOver;
		}
	}

	private void saveHighScore() {
		ScoreData scores = new ScoreData();
		int[] highScores = scores.read();
		// Only the entry at index 4 is compared, and it is replaced when the score is higher.
		if (highScores[4] < this.score) {
			highScores[4] = this.score;
			scores.write(highScores);
		}
	}

	public void keyPressed(int keyCode) {
		int key = mapKey(keyCode);
		if (Dialog.instance().isOpen()) {
			// The soft key -6 confirms a choice: "01" advances the stage and reloads through
			// modeLoad with score kept, and "07" grants one more retry.
			if ((key == -6) && (Dialog.instance().hasChoice())) {
				String actionId = Dialog.instance().choice();

				if (key == -6) {
					if ((actionId != null) && (actionId.equals("01"))) {
						stage++; 
						state = modeLoad;
					} else if ((actionId != null) && (actionId.equals("07"))) {
						retries++;
					}
				}
			}
			Dialog.instance().handleKey(key);
			// Leaving the retry prompt: with no retries left the game ends, otherwise the player is
			// active again.
			if (state == modeRetryPrompt) {
				// With no retries left the game ends; otherwise the player is set back to state 1
				// and play resumes.
				if (retries <= 0) {
					state = modeEnd;
				} else {
					player.state = 1;
					player.active = true;
					state = modeGame;
					frameCounter = 0;
				}
			}
			return;
		}
		switch (state) {
		case modeMenu:
			if (showingMessage) {
				showingMessage = false;
			} else {
				menuScreen.handleKey(key);
			}
			break;
		case modeGame:
			if (showingMessage) {
				// While a message is showing, keys page through it, and play resumes once nextPage
				// returns false.
				showingMessage = messageBox.nextPage();
			} else {
				// In play, -6 opens the game menu, '#' saves, '7' goes to the dialog, '9' does
				// nothing, and any other key moves the player.
				switch (key) {
				case -6:
					onCommand("游戏菜单");
					break;
				case 35:
					onCommand("保存进度");
					break;
				case 55:
					if (!Dialog.instance().isOpen()) {
						Dialog.instance().handleKey(key);
					}
					break;
				case 57:
					break;
				default:
					player.onKeyPressed(key);
				}
			}
			break;
		}
	}

	public void keyReleased(int keyCode) {
		int key = mapKey(keyCode);
		if (state == modeGame) {
			player.onKeyReleased(key);
		}
	}

	private final int mapKey(int keyCode) {
		// Digits, '#' and the soft keys -6 and -7 keep their raw codes; any other key becomes a
		// game action.
		if (((keyCode >= 48) && (keyCode <= 57)) || (keyCode == 35)) {
			return keyCode;
		}
		if ((keyCode == -6) || (keyCode == -7)) {
			return keyCode;
		}
		return getGameAction(keyCode);
	}

	public final void onCommand(String command) {
		if (command.equals("主菜单")) {
			saveHighScore();
			state = modeMenu;
			// Before leaving for the main menu, the score is offered to the high-score table.
			menuScreen.handleCommand("主菜单");
		} else if (command.equals("游戏菜单")) {
			state = modeMenu;
			menuScreen.handleCommand("游戏菜单");
		} else if (command.equals("保存进度")) {
			saveProgress();
		} else if (command.equals("保存进度返回")) {
			showingMessage = false;
		} else if (command.equals("新游戏")) {
			setLoading(false);
			loadingSave = false;
		} else if (command.equals("继续游戏")) {
			state = modeGame;
			checkSound();
		} else if (command.equals("主角死亡继续")) {
			// Resets the stage contents but keeps stage, score and retries.
			restartStage();
			state = modeGame;
		} else if (command.equals("开始游戏")) {
			state = modeGame;
		} else if (command.equals("保存进度")) {
			saveProgress();
		} else if (command.equals("载入进度")) {
			setLoading(true);
			loadingSave = true;
		} else if (command.equals("游戏结束")) {
			state = modeEnd;
		} else if (command.equals("退出游戏")) {
			pauseMusic();
			quit = true;
		}
	}

	private final void saveProgress() {
		// After writing, message 1 is shown and stays up until dismissed.
		new SaveData().save(this);
		messageBox.setMessage((byte) 1);
		showingMessage = true;
	}

	public void hideNotify() {
		pauseGame();
	}

	public void showNotify() {
		resumeGame();
	}

	private void pauseGame() {
		pauseMusic();
		// State 3 is modeGame. Releasing keys stops any held movement, and the game menu opens so
		// play does not run on unseen.
		if (state == 3) {
			player.onKeyReleased(0);
			pauseMusic();
			if (state == 3) {
				showingMessage = false;
				onCommand("游戏菜单");
			}
		}
		active = false;
	}

	private void resumeGame() {
		if (!active) {
			// Music restarts only if the canvas had been paused.
			resumeMusic();
		}
		active = true;
	}

	public boolean runGameLoop() {
		active = true;
		while (!quit) { // Game Loop
			// While inactive the loop spins without drawing.
			if (!active) {
				continue;
			}
			long startTime = System.currentTimeMillis();
			tick();
			long elapsed = System.currentTimeMillis() - startTime;
			// Each frame takes at least 100 ms: a 30 ms frame then sleeps 70 ms.
			if (elapsed < 100L) {
				try {
					Thread.sleep(100L - elapsed); // Sleep for the rest of the 100 ms frame.
				} catch (Exception ex) {
				}
			}
		}
		return quit;
	}

	private final void tick() {
		repaint();
		// serviceRepaints blocks until paint has run, so the timing above covers the drawing.
		serviceRepaints();
	}
}
