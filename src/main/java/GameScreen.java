/*
 * Renders one stage of a side-scrolling level. loadAssets picks the stage's background and object
 * layout from game.stage and resets the camera. Each frame, drawScenery eases the camera toward a
 * target set from the player's position and mode, draws the visible background tiles and then
 * calls drawObjects for the layout entries on screen. drawHud paints the bottom strip with
 * retries, blood and score. save and load persist only the camera and progress, and update shifts
 * the camera when the player snaps.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {

    private GameCanvas game;

    /**
     * Stage 1's objects, one row each: x, y, type.
     */
    private final int[][] stage1Objects = {
            {80, 150, 4}, {106, 150, 1}, {137, 150, 6}, {168, 150, 5},
            {110, 127, 2}, {144, 127, 4}, {128, 104, 3},
            {186, 70, 8}, {246, 55, 8}, {306, 75, 8}, {317, 150, 2},
            {362, 95, 8}, {437, 60, 8}, {477, 60, 8}, {493, 130, 8},
            {397, 115, 11}, {558, 104, 8}, {629, 115, 11},
            {754, 70, 8}, {827, 113, 8}, {871, 90, 8}, {724, 150, 1},
            {724, 104, 2}, {724, 127, 4}, {782, 150, 3}, {940, 75, 9}, {1010, 80, 8},
            {1066, 100, 8}, {1126, 150, 1}, {1272, 103, 8}, {1355, 103, 8},
            {1394, 70, 8}, {1448, 40, 8}, {1571, 110, 8}, {1488, 150, 1},
            {1523, 150, 2}, {1504, 127, 4}, {1725, 75, 9}, {1659, 150, 1},
            {1677, 127, 3}, {1695, 104, 5}, {1614, 85, 8}, {1800, 40, 8},
            {1840, 40, 8}, {1922, 90, 8}, {1840, 150, 1}, {1871, 150, 2},
            {1871, 127, 6}, {1902, 150, 4}, {1996, 150, 1}, {2030, 150, 2},
            {2064, 150, 3}, {2099, 150, 4}, {2011, 127, 5}, {2046, 127, 6},
            {2081, 127, 1}, {2026, 104, 3}, {2061, 104, 4}, {2051, 81, 2},
            {2232, 88, 10}
    };

    /**
     * Stage 2's objects in the same x, y, type form; the type picks the image in drawObjects: 1 to
     * 6 are frames of the piece strip, 7 the ladder, 8 the block, 9 the chest, 10 the door and 11
     * the pot.
     */
    private final int[][] stage2Objects = {
            {80, 150, 4}, {106, 150, 1}, {150, 110, 8}, {216, 150, 3},
            {247, 150, 5}, {280, 150, 2}, {216, 127, 1}, {247, 127, 6},
            {216, 104, 4}, {332, 90, 8}, {402, 75, 9}, {459, 150, 3},
            {490, 150, 5}, {452, 127, 6}, {485, 127, 4}, {459, 104, 3},
            {452, 81, 2}, {525, 150, 2}, {628, 150, 5}, {678, 110, 8},
            {724, 90, 8}, {774, 70, 8}, {829, 90, 8}, {879, 50, 7},
            {899, 40, 8}, {950, 75, 9}, {1030, 150, 5}, {1015, 127, 1},
            {1000, 104, 6}, {1015, 81, 5}, {1071, 150, 3}, {1056, 127, 4},
            {1041, 104, 2}, {1116, 90, 8}, {1171, 110, 8}, {1211, 110, 8},
            {1408, 150, 1}, {1470, 150, 2}, {1548, 150, 4}, {1584, 150, 3},
            {1725, 75, 9}, {1659, 150, 1}, {1677, 127, 3}, {1695, 104, 5},
            {1785, 95, 8}, {1901, 75, 9}, {1835, 150, 1}, {1853, 127, 3},
            {1871, 104, 5}, {1966, 50, 7}, {1991, 150, 3}, {2023, 150, 6},
            {2102, 88, 10}
    };

    /**
     * Stage 3's objects as x, y, type rows; as in every stage, the last row is the type 10 door.
     */
    private final int[][] stage3Objects = {
            {80, 150, 4}, {95, 127, 1}, {110, 104, 3}, {147, 120, 8},
            {191, 104, 6}, {206, 127, 2}, {221, 150, 5}, {272, 110, 8},
            {321, 85, 8}, {257, 50, 8}, {402, 75, 9}, {452, 127, 2},
            {467, 150, 4}, {502, 85, 8}, {558, 110, 8}, {608, 90, 8},
            {668, 150, 2}, {688, 127, 3}, {704, 150, 1}, {739, 150, 6},
            {776, 150, 5}, {719, 127, 2}, {769, 127, 3}, {845, 115, 11},
            {940, 150, 1}, {974, 150, 2}, {1008, 150, 3}, {1043, 150, 4},
            {950, 127, 5}, {990, 127, 6}, {1025, 127, 1}, {970, 104, 3},
            {1005, 104, 4}, {995, 81, 2}, {1086, 110, 8}, {1141, 90, 8},
            {1196, 110, 8}, {1232, 110, 8}, {1292, 50, 7}, {1332, 80, 8},
            {1292, 150, 3}, {1392, 110, 8}, {1448, 110, 8}, {1528, 115, 11},
            {1584, 150, 3}, {1725, 75, 9}, {1659, 150, 1}, {1677, 127, 3},
            {1695, 104, 5}, {1795, 90, 8}, {1865, 50, 7}, {1900, 50, 8},
            {1936, 50, 8}, {1996, 50, 7}, {2036, 90, 8}, {2172, 88, 10}
    };

    /**
     * Stage 4's objects as x, y, type rows; its y values, like the other stages', are raised by 12
     * in the constructor before use.
     */
    private final int[][] stage4Objects = {
            {40, 40, 8}, {93, 38, 7}, {133, 103, 8}, {192, 70, 8},
            {80, 150, 1}, {115, 150, 2}, {100, 127, 4}, {317, 115, 11},
            {271, 104, 8}, {493, 75, 9}, {427, 150, 1}, {445, 127, 3},
            {463, 104, 5}, {548, 104, 8}, {649, 70, 8}, {744, 40, 8},
            {797, 38, 7}, {827, 97, 8}, {724, 150, 1}, {724, 104, 2},
            {724, 127, 4}, {755, 150, 3}, {758, 127, 6}, {786, 150, 5},
            {1001, 115, 11}, {880, 80, 8}, {930, 100, 8}, {1136, 150, 1},
            {1171, 150, 2}, {1152, 127, 4}, {1202, 150, 3}, {1179, 127, 5},
            {1262, 113, 8}, {1297, 113, 8}, {1355, 103, 8}, {1394, 70, 8},
            {1448, 40, 8}, {1571, 103, 8}, {1488, 150, 1}, {1523, 150, 2},
            {1504, 127, 4}, {1609, 80, 8}, {1725, 75, 9}, {1659, 150, 1},
            {1677, 127, 3}, {1695, 104, 5}, {1800, 40, 8}, {1853, 38, 7},
            {1922, 100, 8}, {1840, 150, 1}, {1875, 150, 2}, {1856, 127, 4},
            {1974, 110, 8}, {2036, 150, 1}, {2036, 127, 3}, {2067, 150, 5},
            {2152, 88, 10}
    };

    /** scenery tiles, one row each: worldX, unused, background type. */
    private final int[][] scenery = {
        {0, 0, 1}, {176, 0, 1}, {352, 0, 1}, {528, 0, 2}, {704, 0, 1},
        {880, 0, 1}, {1056, 0, 1}, {1232, 0, 2}, {1408, 0, 1}, {1584, 0, 1},
        {1760, 0, 1}, {1936, 0, 2}, {2112, 0, 1}, {2288, 0, 1}
    };

    /**
     * Background images for the current stage, replaced on every loadAssets call; the other images
     * are loaded only while still null.
     */
    private Image backImage;
    private Image backDetailImage;
    private Image frontImage;
    private Image lifeImage;
    private Image bloodImage;
    private Image pieceImage;
    private Image ladderImage;
    private Image blockImage;
    private Image chestImage;
    private Image potImage;
    private Image doorImage;
    /**
     * Static so the static drawNumber and drawDigit can reach it; every GameScreen shares it, and
     * the first loadAssets call loads it.
     */
    private static Image numberImage;
    private Image numberImage2;

    /**
     * Left edge of the view in world pixels, clamped in drawScenery to 0..2324 (2500 minus the 176
     * pixel screen).
     */
    public int cameraX;
    /**
     * Position that cameraX eases toward; it persists between frames, so player modes other than 1
     * and 2 keep the last target.
     */
    public int cameraTarget;
    /**
     * progression data stored for saves
     */
    private int progress;

    /**
     * Refers to one of the four stage arrays rather than a copy, so it carries the constructor's y
     * shift; it stays null until loadAssets runs with stage 1 to 4.
     */
    public int[][] currentLayout;
    public static int screenWidth = 176;

    /** left edge of the score number block on the front HUD strip */
    private final int scoreX = 128;
    /** y of the HUD strip */
    private final int hudY = 203;
    /** x of the life icon */
    private final int lifeIconX = 11;
    /**
     * The life icon sits 4 pixels above the hudY number row, and the blood icons share that row.
     */
    private final int lifeIconY = 199;
    private final int bloodStartX = 62;
    private final int bloodY = 203;

    /**
     * Each stage array is shifted once per instance here, so the row {80, 150, 4} is drawn at y
     * 162.
     */
    public GameScreen(GameCanvas g) {
        this.game = g;
        offsetLayout(stage1Objects);
        offsetLayout(stage2Objects);
        offsetLayout(stage3Objects);
        offsetLayout(stage4Objects);
    }

    /**
     * Adds 12 to the y column of every row, changing the array in place.
     */
    private final void offsetLayout(int[][] layout) {
        int i;
        for (i = 0; i < layout.length; i++) {
            layout[i][1] = layout[i][1] + 12;
        }
        System.out.println("220");
    }

    /**
     * Must run before any draw call, because drawScenery, drawObjects and drawHud use the images
     * and currentLayout set here. A stage outside 1 to 4 leaves the previous background and layout
     * in place.
     */
    public void loadAssets() {
        switch (game.stage) {
            case 1:
                backImage = DrawUtil.loadImage("/images/back1.png");
                backDetailImage = DrawUtil.loadImage("/images/back11.png");
                break;
            case 2:
                backImage = DrawUtil.loadImage("/images/back2.png");
                backDetailImage = DrawUtil.loadImage("/images/back21.png");
                break;
            case 3:
                backImage = DrawUtil.loadImage("/images/back3.png");
                backDetailImage = DrawUtil.loadImage("/images/back31.png");
                break;
            case 4:
                backImage = DrawUtil.loadImage("/images/back4.png");
                backDetailImage = DrawUtil.loadImage("/images/back41.png");
                break;
        }

        // Images shared by all stages are loaded only on the first call and reused when a later
        // stage loads.
        if (frontImage == null) {
            frontImage = DrawUtil.loadImage("/images/front.png");
        }
        if (numberImage == null) {
            numberImage = DrawUtil.loadImage("/images/number.png");
        }
        if (numberImage2 == null) {
            numberImage2 = DrawUtil.loadImage("/images/num2.png");
        }
        if (lifeImage == null) {
            lifeImage = DrawUtil.loadImage("/images/ilife.png");
        }
        if (bloodImage == null) {
            bloodImage = DrawUtil.loadImage("/images/blood.png");
        }
        if (pieceImage == null) {
            pieceImage = DrawUtil.loadImage("/images/piece.png");
        }
        if (ladderImage == null) {
            ladderImage = DrawUtil.loadImage("/images/ladder.png");
        }
        if (blockImage == null) {
            blockImage = DrawUtil.loadImage("/images/block.png");
        }
        if (chestImage == null) {
            chestImage = DrawUtil.loadImage("/images/chest.png");
        }
        if (potImage == null) {
            potImage = DrawUtil.loadImage("/images/pot.png");
        }
        if (doorImage == null) {
            doorImage = DrawUtil.loadImage("/images/door.png");
        }

        // Starting a stage puts the view back at the level's left edge, with the target there too,
        // so there is no easing in from elsewhere.
        this.cameraX = 0;
        this.cameraTarget = 0;

        switch (game.stage) {
            case 1:
                currentLayout = stage1Objects;
                break;
            case 2:
                currentLayout = stage2Objects;
                break;
            case 3:
                currentLayout = stage3Objects;
                break;
            case 4:
                currentLayout = stage4Objects;
                break;
        }
    }

    /**
     * This is the same check drawObjects uses to choose the open or closed door frame.
     */
    public final boolean isPlayerAtExit() {
        return game.player.isAtExit(currentLayout);
    }

    /**
     * Save game-specific data (camera and progress) to the stream.
     */
    public final void save(DataOutputStream dos) {
        // Writes camera then progress, and load must read them in that order. A write error is
        // printed and swallowed, so the caller cannot tell that the save was short.
        try {
            dos.writeInt(cameraX);
            dos.writeInt(progress);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Load game-specific data (camera and progress) from the stream.
     */
    public final void load(DataInputStream dis) {
        // If a read fails midway, the fields not yet read keep their old values.
        try {
            cameraX = dis.readInt();
            progress = dis.readInt();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Helper-method to convert world coordinates to screenspace.
     */
    public final int toScreenX(int worldX) {
        // Example: with cameraX 300, an object at world x 350 lands at screen x 50.
        return worldX - this.cameraX;
    }

    public void drawScenery(Graphics g) {
        // Mode 1 aims the camera so the player sits 112 pixels from the left edge, and mode 2 so
        // it sits 32 pixels in; other modes leave the target unchanged.
        switch (game.player.mode) {
            case 1:
                cameraTarget = game.player.positionX - 112;
                break;
            case 2:
                cameraTarget = game.player.positionX - 32;
                break;
        }

        // The + binds before >>, so the camera moves halfway to the target each frame: from 0
        // toward 100 it goes 50, 75, 87. The result is then clamped to 0..2324.
        cameraX = cameraX + cameraTarget >> 1;
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX > 2500 - 176) {
            cameraX = 2500 - 176;
        }

        // Draws each scenery tile that lies on the screen.
        for (int i = 0; i < scenery.length; i++) {
            int screenX = scenery[i][0] - cameraX;
            // A 176 pixel tile is drawn when any part of it overlaps the screen; for example, a
            // tile at world 352 with cameraX 300 draws at x 52.
            if (screenX > -176 && screenX < 176) {
                switch (scenery[i][2]) {
                    case 1:
                        g.drawImage(backImage, screenX, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        // In stage 4 the detail image is an overlay drawn at (63, 61) on top of a
                        // normal background tile; other stages draw it as a whole tile in place of
                        // the background.
                        if (game.stage == 4) {
                            g.drawImage(backImage, screenX, 0, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(backDetailImage, screenX + 63, 61, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(backDetailImage, screenX, 0, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        
        // Objects are drawn after the background tiles so they appear in front of them.
        drawObjects(g);
    }

    public void drawHud(Graphics g) {
        // Bottom-aligns the HUD strip to y 220, whatever the image's height.
        g.drawImage(frontImage, 0, 220 - frontImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(numberImage2, 112, 202, Graphics.TOP | Graphics.LEFT);
        g.drawImage(lifeImage, lifeIconX, lifeIconY, Graphics.TOP | Graphics.LEFT);

        // Retries are drawn as two digits at x 43, so values above 99 show only their last two
        // digits.
        drawNumber(g, game.retries, 2, 43, hudY);
        
        // One blood icon per point of blood, with a 2 px gap. For a 5 px wide icon they land at x 62,
        // 69, 76.
        for (int i = 0; i < game.player.blood; i++) {
            g.drawImage(bloodImage, bloodStartX + i * (bloodImage.getWidth() + 2), bloodY, Graphics.TOP | Graphics.LEFT);
        }
        
        // The score.
        drawNumber(g, game.score, 5, scoreX, hudY);
    }

    private final void drawObjects(Graphics g) {
        int i;
        int screenX;
        int y;
        // An object is still drawn until its x is a full chest width left of the screen, and is
        // skipped from x 176 rightward.
        int margin = -chestImage.getWidth();
        for (i = 0; i < this.currentLayout.length; i++) {
            screenX = this.currentLayout[i][0] - cameraX;
            if (screenX <= margin || screenX >= 176) continue;
            y = this.currentLayout[i][1];
            switch (this.currentLayout[i][2]) {
                // Types 1 to 6 each take one 31 x 23 frame from the piece strip, with frame n
                // starting at x (n - 1) * 31.
                case 1: 
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 0, 0, 31, 23);
                    break;
                case 2: 
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 31, 0, 31, 23);
                    break;
                case 3:
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 62, 0, 31, 23);
                    break;
                case 4: 
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 93, 0, 31, 23);
                    break;
                case 5: 
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 124, 0, 31, 23);
                    break;
                case 6: 
                    DrawUtil.drawRegion(g, pieceImage, screenX, y, 155, 0, 31, 23);
                    break;
                case 7: 
                    g.drawImage(ladderImage, screenX, y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 8: 
                    g.drawImage(blockImage, screenX, y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 9: 
                    g.drawImage(chestImage, screenX, y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 10: 
                    // The door image holds two 56 x 75 frames side by side; the right one is shown
                    // while the player is at the exit.
                    if (game.player.isAtExit(currentLayout)) {
                    	DrawUtil.drawRegion(g, doorImage, screenX, y, 56, 0, 56, 75);
                    } else {
                    	DrawUtil.drawRegion(g, doorImage, screenX, y, 0, 0, 56, 75);
                    }                       
                    break;
                case 11: 
                    g.drawImage(potImage, screenX, y, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    break;
            }
        }
    }

    public void update(int offset) {
        // Follows the player's snap onto a ladder, so the player keeps its place on screen.
        cameraX += offset;
        // Shifting the target as well keeps the halving in drawScenery from easing the camera back
        // to the old position.
        cameraTarget += offset;
    }

    /**
     * Digits are 7 x 9 cells laid out left to right in the number strip, so digit 3 is read from x
     * 21.
     */
    private static void drawDigit(Graphics g, int x, int y, int digit) {
        DrawUtil.drawRegion(g, numberImage, x, y, digit * 7, 0, 7, 9);
    }

    /**
     * Draws value in digitCount fixed cells, zero-padded and cut to its lowest digits. Example: 42
     * with 5 digits fills numbers with 2, 4, 0, 0, 0 and draws 00042 from x to x + 28; 123456
     * stops after five digits and shows 23456, and 0 draws all zeros.
     */
    public static void drawNumber(Graphics g, int value, int digitCount, int x, int y) {
        int[] numbers = new int[digitCount];
        int i;
        for (i = numbers.length - 1; i >= 0; i--) {
            numbers[i] = 0;
        }
        i = value;
        int di = 0;
        
        // numbers holds the digits least significant first, so index 0 is the ones digit.
        while (i != 0 && di < numbers.length) {
            numbers[di++] = i % 10;
            i /= 10;
        }
        
        for (i = numbers.length - 1; i >= 0; i--) {
            // Walking down from the top index puts the most significant digit at x and each next
            // one 7 pixels to the right.
            drawDigit(g, x + 7 * (numbers.length - 1 - i), y, numbers[i]);
        }
    }
}
