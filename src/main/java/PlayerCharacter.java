/*
 * Runs the player avatar of a side-view level: each render call advances a state machine and then
 * draws one sprite cell, while key events switch states between those calls. state holds the
 * movement and mode holds the facing, 1 for left and 2 for right, with 7 and 8 set only by the
 * climb keys. Movement is checked against the level's layout rows {x, y, type} and the balloon
 * spawner's sprites, and several of those checks also move the player or change state as a side
 * effect. The ground line is positionY 185. save and load stream the same fields in the same order
 * after the parent's.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position, size, state, mode, timer and active are inherited; positionX is turned into a screen x
 * by world.level.toScreenX whenever a frame is drawn.
 */
public class PlayerCharacter extends PlayerData {

    /**
     * Static, so every instance shares it and it is not part of save or load. hasNothingBelow sets
     * it when nothing holds the player up. Landing on a piece, reaching the ground and reset clear
     * it, and while it is set the jump key does nothing.
     */
    public static boolean falling = false;
    /**
     * Starts at 3 in reset and is saved and loaded; this class changes it nowhere else.
     */
    public int blood;
    /**
     * Jump velocity handed to moveY on each state 5 tick. It starts at -14 or -18 and gains 2 per
     * tick up to 10, so a normal jump runs -12, -10, …, 0, 2, …, 10, 10.
     */
    public int verticalSpeed;
    /**
     * Fall step used by state 1. It is cleared when hasNothingBelow finds support or when the
     * ground line is reached.
     */
    public int fallTimer;
    /**
     * Counts death frames while active is false; render wraps it back to 0.
     */
    public int deathTicks;
    /**
     * Set when a direction is pressed during a jump, or by startBounce. While it is set, each jump
     * tick drifts 6 pixels sideways if isPathClear allows. A landing then skips resetToIdle once
     * and just clears it.
     */
    private boolean jumpQueued;
    /**
     * True while up or down is held in state 7. nudgeVertically moves the player only while it is
     * set, and renderAnimation alternates the two climb frames only while it is set.
     */
    private boolean climbing;
    /**
     * When set, the push state neither moves nor flags balls. This class only ever clears it, in
     * reset and when a walk frame is drawn.
     */
    public boolean hitWall;
    /**
     * Set at the top of a jump, when verticalSpeed is exactly 0. The next blocking piece that
     * canMoveTo finds then snaps positionY to that piece's y + 1 once and clears it. A bumped jump
     * runs 7, 9, 10 and never passes 0, so it leaves this false.
     */
    private boolean landed;
    private Image spriteSheet;
    private Image deathImage;
    /**
     * Supplies the layout and scroll through world.level, the balloons, and the game state that
     * state 3 overwrites.
     */
    private GameCanvas world;
    /**
     * Direction flags set by key presses and cleared on any release. State 1 reads them on landing
     * to resume walking. If both are set, the right-hand check runs second and wins.
     */
    private boolean movingLeft;
    private boolean movingRight;

    /**
     * Only loads the two images; position, size, state and mode get their starting values in
     * reset, not here.
     */
    public PlayerCharacter(GameCanvas gc) {
        world = gc;
        spriteSheet = DrawUtil.loadImage("/images/role.png");
        deathImage = DrawUtil.loadImage("/images/die.png");
    }

    /**
     * Writes the parent's data first, then five ints and four booleans, and load reads them back
     * in exactly this order, so a change here needs the same change there. An I/O error is printed
     * and swallowed, which leaves the stream partly written.
     */
    public final void save(DataOutputStream os) {
        super.save(os);
        try {
            os.writeInt(mode);
            os.writeInt(blood);
            os.writeInt(verticalSpeed);
            os.writeInt(fallTimer);
            os.writeInt(deathTicks);
            os.writeBoolean(jumpQueued);
            os.writeBoolean(climbing);
            os.writeBoolean(hitWall);
            os.writeBoolean(landed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors save field by field. falling, the two direction flags and the images are not stored,
     * so they keep the values they had before the load.
     */
    public final void load(DataInputStream is) {
        super.load(is);
        try {
            mode = is.readInt();
            blood = is.readInt();
            verticalSpeed = is.readInt();
            fallTimer = is.readInt();
            deathTicks = is.readInt();
            jumpQueued = is.readBoolean();
            climbing = is.readBoolean();
            hitWall = is.readBoolean();
            landed = is.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the player idle and facing right on the ground line (185) at x 20, with 3 blood.
     * verticalSpeed, fallTimer, deathTicks, jumpQueued, climbing and landed keep their previous
     * values.
     */
    public void reset() {
        active = true;
        hitWall = false;
        falling = false;
        movingLeft = false;
        movingRight = false;
        height = 37;
        width = 29;
        positionX = 20;
        positionY = 175 + 10;
        state = 1;
        mode = 2;
        blood = 3;
    }

    /**
     * While active is false, the death image is shown for 21 calls. deathTicks then wraps to 0
     * and normal updates resume.
     */
    public void render(Graphics g) {
        // updateState runs before drawing, so the frame shows the state this tick ended in.
        if (active) {
            updateState();
            renderAnimation(g);
        } else {
            deathTicks++;
            if (deathTicks > 20) {
                deathTicks = 0;
                active = true;
            }
            // The death image is still drawn on the call that reactivates the player; updates
            // restart on the next call.
            renderDeath(g);
        }
    }

    // Draws the frame for the current state and facing.
    private void renderAnimation(Graphics g) {
        // Source cells sit on a grid the size of one frame. Columns are 0, 29, 58, 87 (steps of
        // width, 29) and rows are 0, 74, 111, 148 (multiples of height, 37). The top is drawn at
        // positionY - height, so positionY is the foot line.
        switch (state) {
            // Idle uses the first cell of row 0. Mode 1 draws through drawRegionMirrored and mode
            // 2 through drawRegion, as every case below does except climbing.
            case 1: // idle
                switch (mode) {
                    case 1:
                        DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 0, width, height);
                        break;
                    case 2:
                        DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 0, width, height);
                        break;
                }
                break;

            case 2: // walk
            case 6: // walk on a piece
                // Drawing a walk frame clears hitWall, so a push that was stopped can move again
                // once the player has walked.
                hitWall = false;
                switch (mode) {
                    case 1:
                        // timer 0 to 3 picks columns 29, 58, 87, 58, so the walk cycle swings back
                        // through the middle cell. Any other timer value draws nothing this frame.
                        switch (timer) {
                            case 0:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 29, 0, width, height);
                                break;
                            case 1:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 58, 0, width, height);
                                break;
                            case 2:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 87, 0, width, height);
                                break;
                            case 3:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 58, 0, width, height);
                                break;
                        }
                        break;
                    case 2:
                        switch (timer) {
                            case 0:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 29, 0, width, height);
                                break;
                            case 1:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 58, 0, width, height);
                                break;
                            case 2:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 87, 0, width, height);
                                break;
                            case 3:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 58, 0, width, height);
                                break;
                        }
                        break;

                }
                break;
            // Push uses row 74, with columns 0 and 29 for timer 0 and 1.
            case 4: // push
                switch (mode) {
                    case 1:
                        switch (timer) {
                            case 0:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 74, width, height);
                                break;
                            case 1:
                                DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 29, 74, width, height);
                                break;
                        }
                        break;
                    case 2:
                        switch (timer) {
                            case 0:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 74, width, height);
                                break;
                            case 1:
                                DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 29, 74, width, height);
                                break;
                        }
                        break;

                }
                break;
            // Jump has a single cell, column 0 of row 111, held for the whole jump.
            case 5: // jump
                switch (mode) {
                    case 1:
                        DrawUtil.drawRegionMirrored(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 111, width, height);
                        break;
                    case 2:
                        DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 111, width, height);
                        break;

                }
                break;
            // Climbing ignores mode, which is 7 or 8 once a climb key is pressed, and always draws
            // unmirrored. State 3 and any state not listed draw nothing.
            case 7: // climb
                if (climbing) {
                    switch (timer) {
                        case 0:
                            DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 148, width, height);
                            break;
                        case 1:
                            DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 29, 148, width, height);
                            break;
                    }
                } else {
                    DrawUtil.drawRegion(g, spriteSheet, world.level.toScreenX(positionX), (positionY - height), 0, 148, width, height);
                }
                break;
        }
    }

    /**
     * Anchor 0 is treated by MIDP as top-left, so the death image's top sits 31 pixels above the
     * foot line.
     */
    private void renderDeath(Graphics g) {
        g.drawImage(deathImage, world.level.toScreenX(positionX), positionY - 31, 0);
    }

    private final void updateState() {
        // state selects the movement. State 1 stands or falls, 2 walks on the floor, 3
        // hands off to the world, 4 pushes, 5 jumps, 6 walks on a piece, and 7 climbs.
        switch (state) {
            case 1:
                // Below 185 the player is above the ground line, so only layout pieces can give
                // support.
                if (positionY < 175 + 10) {
                    // hasNothingBelow returns true only when no layout piece holds the player up, so
                    // this branch is the fall. fallTimer grows by 2 per tick up to a cap of 12, so
                    // the fall steps are 2, 4, 6, 8, 10, 12, 12, …
                    if
                    (hasNothingBelow(world.level.currentLayout)) {
                        if (fallTimer < 12) {
                            fallTimer += 2;
                        }
                        moveY(fallTimer);
                    } else {
                        // Standing on a piece: a held direction turns this into state 6, walking
                        // on that piece, with a fresh timer.
                        falling = false;
                        if (movingLeft) {
                            setModeOne();
                            state = 6;
                            resetTimer();
                        }
                        if (movingRight) {
                            setModeTwo();
                            state = 6;
                            resetTimer();
                        }
                    }
                }

                // This runs after the fall block in the same tick. Any fall step that carries
                // positionY to or past the ground line is clamped to 185 at once, and a held
                // direction resumes the floor walk in state 2.
                if (positionY >= 175 + 10) {
                    positionY = 175 + 10;
                    landed = false;
                    falling = false;
                    fallTimer = 0;
                    if (movingLeft) {
                        setModeOne();
                        state = 2;
                        resetTimer();
                    }
                    if (movingRight) {
                        setModeTwo();
                        state = 2;
                        resetTimer();
                    }
                }
                break;

            case 2:
                // tickTimer(3) updates the timer that renderAnimation reads for the four walk
                // frames. Both mode branches run the same test, and nudgeHorizontal takes its
                // direction from mode.
                tickTimer(3);
                switch (mode) {
                    case 1:
                        // The 6-pixel step is taken only when no piece is in the way and the
                        // player is not already touching a ball.
                        if (isPathClear(world.level.currentLayout) && !touchesBall(world.balloons)) {
                            nudgeHorizontal();
                        }
                        break;
                    case 2:
                        if (isPathClear(world.level.currentLayout) && !touchesBall(world.balloons)) {
                            nudgeHorizontal();
                        }
                        break;
                }
                // Checked again after the move. Touching a ball switches to the push
                // state with a fresh timer.
                if (touchesBall(world.balloons)) {
                    state = 4;
                    resetTimer();
                }
                break;

            case 3:
                // State 3 does not move. It sets world.state to the retry prompt on every tick while it lasts.
                world.state = world.modeRetryPrompt;
                break;

            case 4:
                // Pushing does not consult isPathClear; hitWall is the only thing that stops the
                // step.
                tickTimer(1);
                // Above the ground line the push first checks for support and, with nothing below,
                // falls back to state 1 so the fall starts next tick. When there is support,
                // hasNothingBelow has already snapped positionY onto that piece.
                if (positionY < 175 + 10) {
                    if (hasNothingBelow(world.level.currentLayout)) {
                        state = 1;
                    } else {
                        switch (mode) {
                            case 1:
                                if (!hitWall) {
                                    nudgeHorizontal();
                                    // Each step also flags every kind 7 ball that overlaps the
                                    // left part of the box.
                                    pushBallsLeft(world.balloons);
                                }
                                break;
                            case 2:
                                if (!hitWall) {
                                    nudgeHorizontal();
                                    pushBallsRight(world.balloons);
                                }
                                break;
                        }
                    }
                } else {
                    // On the ground line no support check is needed, so the push runs directly.
                    switch (mode) {
                        case 1:
                            if (!hitWall) {
                                nudgeHorizontal();
                                pushBallsLeft(world.balloons);
                            }
                            break;
                        case 2:
                            if (!hitWall) {
                                nudgeHorizontal();
                                pushBallsRight(world.balloons);
                            }
                            break;
                    }
                }
                break;

            case 5:
                switch (mode) {
                    case 1:
                        // isHeadClear returns false when the head is under a type 8 piece, so
                        // speed is forced to 5 only on a bump. The +2 below then makes it 7, and
                        // the jump turns downward at once.
                        if (!isHeadClear(world.level.currentLayout)) {
                            verticalSpeed = 5;
                        }
                        if (verticalSpeed < 10) {
                            verticalSpeed += 2;
                        }
                        // The increment comes before the move, so the first tick of a -14 jump
                        // moves by -12.
                        moveY(verticalSpeed);
                        if (verticalSpeed == 0) {
                            landed = true;
                        }
                        // Landing is only tested on the way down. canMoveTo returning false means
                        // the box overlaps a piece, so the player walks on it in state 6, or goes
                        // idle when no direction is queued. A type 7 contact sets state 7 inside
                        // canMoveTo, but the assignment here replaces it.
                        if (verticalSpeed >= 0) {
                            if (!canMoveTo(world.level.currentLayout)) {
                                state = 6;
                                if (!jumpQueued) {
                                    resetToIdle();
                                } else {
                                    jumpQueued = false;
                                    resetTimer();
                                }
                            } else if (positionY >= 175) {
                                landed = false;
                                positionY = 175 + 10;
                                if (!jumpQueued) {
                                    resetToIdle();
                                } else {
                                    // With a direction queued, state stays as it is and only the
                                    // queue clears. On the next tick verticalSpeed is still at
                                    // least 0 and jumpQueued is false, so either landing branch
                                    // ends in resetToIdle.
                                    jumpQueued = false;
                                    resetTimer();
                                }
                            }
                        }
                        // Runs after the landing checks, so a tick that lands with a queued
                        // direction no longer drifts.
                        if (jumpQueued && isPathClear(world.level.currentLayout)) {
                            nudgeHorizontal();
                        }
                        break;

                    case 2:
                        // Same sequence as mode 1; the branches differ only in the direction
                        // nudgeHorizontal drifts.
                        if (!isHeadClear(world.level.currentLayout)) {
                            verticalSpeed = 5;
                        }
                        if (verticalSpeed < 10) {
                            verticalSpeed += 2;
                        }
                        moveY(verticalSpeed);
                        if (verticalSpeed == 0) {
                            landed = true;
                        }
                        if (verticalSpeed >= 0) {
                            if (!canMoveTo(world.level.currentLayout)) {
                                state = 6;
                                if (!jumpQueued) {
                                    resetToIdle();
                                } else {
                                    jumpQueued = false;
                                    resetTimer();
                                }
                            } else if (positionY >= 175) {
                                landed = false;
                                positionY = 175 + 10;
                                if (!jumpQueued) {
                                    resetToIdle();
                                } else {
                                    jumpQueued = false;
                                    resetTimer();
                                }
                            }
                        }
                        if (jumpQueued && isPathClear(world.level.currentLayout)) {
                            nudgeHorizontal();
                        }
                        break;

                }
                break;

            case 6:
                tickTimer(3);
                // hasNothingBelow returns false while a piece is underneath, so the walk continues on
                // it. It also puts positionY at that piece's y + 1 each tick. Once nothing is
                // below, state 1 takes over the fall.
                if (!hasNothingBelow(world.level.currentLayout)) {
                    switch (mode) {
                        case 1:
                            if (isPathClear(world.level.currentLayout) && !touchesBall(world.balloons)) {
                                nudgeHorizontal();
                            }
                            break;
                        case 2:
                            if (isPathClear(world.level.currentLayout) && !touchesBall(world.balloons)) {
                                nudgeHorizontal();
                            }
                            break;
                    }
                } else {
                    state = 1;
                }
                // Checked even when state 1 was chosen just above, so a ball contact overrides the
                // fall and starts a push.
                if (touchesBall(world.balloons)) {
                    state = 4;
                    resetTimer();
                }
                break;

            case 7:
                // tickTimer(1) updates the timer behind the two climb frames. mode is passed as
                // the climb direction, and with mode 1 or 2 nudgeVertically matches no case and
                // the player stays put.
                tickTimer(1);
                nudgeVertically(world.level.currentLayout, mode);
                break;
        }
    }

    /**
     * Only states 1, 5 and 7 react to keys. In state 1 the later checks override the earlier ones:
     * floor walk, then 6 on a blocking piece, then 4 on a ball.
     */
    public void onKeyPressed(int keyCode) {
        switch (state) {
            case 1:
                switch (keyCode) {
                    case 1: // Up
                    case 50: // numeric 2 (up)
                        // falling is set only by hasNothingBelow when nothing is underneath, so this
                        // blocks jumping while falling.
                        if (!falling) {
                            startJump();
                        }
                        break;
                    case 2: // Left
                    case 52: // numeric 4 (left)
                        movingLeft = true;
                        // Turning shifts positionX by 8 because the two modes place the hit box at
                        // different offsets. With width at 29, mode 2 covers +16..+22 and mode 1
                        // covers +7..+13. After +8 the new box sits at +15..+21 of the old X,
                        // within one pixel of where it was.
                        if (mode == 2) {
                            positionX += 8;
                        }
                        setModeOne();
                        // Only at the ground line does the press start the floor walk. Above it,
                        // state stays 1 unless a check below finds a piece or a ball.
                        if (positionY == 175 + 10) {
                            state = 2;
                        }
                        // canMoveTo may also centre the player on a type 7 piece and set state 7,
                        // which this assignment turns into 6.
                        if (!canMoveTo(world.level.currentLayout)) {
                            state = 6;
                        }
                        if (touchesBall(world.balloons)) {
                            state = 4;
                        }
                        // resetTimer runs for every outcome, including staying in state 1.
                        resetTimer();
                        break;
                    case 5: // Right
                    case 54: // numeric 6 (right)
                        movingRight = true;
                        // Mirror of the left turn. With width 29, after -8 the mode 2 box sits at
                        // +8..+14 of the old X, one pixel off the mode 1 box at +7..+13.
                        if (mode == 1) {
                            positionX -= 8;
                        }
                        setModeTwo();
                        if (positionY == 175 + 10) {
                            state = 2;
                        }
                        if (!canMoveTo(world.level.currentLayout)) {
                            state = 6;
                        }
                        if (touchesBall(world.balloons)) {
                            state = 4;
                        }
                        resetTimer();
                        break;
                }
                break;

            case 5:
                switch (keyCode) {
                    case 2: // Left
                    case 52: // numeric 4 (left)
                        // Mid-jump, a direction changes the facing and queues drift; verticalSpeed
                        // is untouched, so the arc goes on.
                        movingLeft = true;
                        if (mode == 2) {
                            positionX += 8;
                        }
                        setModeOne();
                        jumpQueued = true;
                        resetTimer();
                        break;
                    case 5: // Right
                    case 54: // numeric 6 (right)
                        movingRight = true;
                        if (mode == 1) {
                            positionX -= 8;
                        }
                        setModeTwo();
                        jumpQueued = true;
                        resetTimer();
                        break;
                }
                break;

            case 7:
                switch (keyCode) {
                    case 1: // Up
                    case 50: // numeric 2 (up)
                        // Modes 7 and 8 fall outside every mode switch in the collision tests.
                        // They only steer nudgeVertically, which moves while climbing stays set.
                        mode = 7;
                        climbing = true;
                        break;
                    case 2: // Left
                    case 52: // numeric 4 (left)
                        if (mode == 2) {
                            positionX += 8;
                        }
                        // Left or right leaves the climb. mode is set directly, and startBounce
                        // starts a -14 jump with a queued direction, so the player hops off
                        // sideways; the moving flags are not set here.
                        mode = 1;
                        startBounce();
                        break;
                    case 5: // Right
                    case 54: // numeric 6 (right)
                        if (mode == 1) {
                            positionX -= 8;
                        }
                        mode = 2;
                        startBounce();
                        break;
                    case 6: // down
                    case 56: // numeric 8 (down)
                        // Down selects mode 8, which nudgeVertically moves 2 pixels down per tick
                        // while climbing stays set.
                        mode = 8;
                        climbing = true;
                        break;
                }
                break;
        }
    }

    /**
     * Any release ends movement, whatever key it was. State 3 stays, but the movement
     * flags still clear.
     */
    public void onKeyReleased(int keyCode) {
        if (state != 3) {
            switch (state) {
                case 2:
                case 4:
                case 6:
                    // Walking, pushing and walking on a piece all end in idle, and state 1 then
                    // decides whether the player falls.
                    state = 1;
                    resetTimer();
                    break;
                case 5:
                    // Releasing during a jump stops the drift but not the jump.
                    jumpQueued = false;
                    resetTimer();
                    break;
                case 7:
                    // Stops the climbing motion only; mode stays 7 or 8 and the player remains in
                    // state 7.
                    climbing = false;
                    break;
            }
        }
        movingLeft = false;
        movingRight = false;
    }

    /**
     * Layout rows are {x, y, type}. Returns false on the first piece the hit box overlaps, else
     * true. Boxes by type: 7 is 19 wide and 20 + 32 tall, 8 is 40 wide with a ±10 band, 9 is 49 by
     * 98, and the rest are 31 by 23. Types 10 and 11 never block. A type 7 contact also sets
     * state to 7 and moves the player onto that piece. Modes other than 1 and 2 never collide
     * here.
     */
    public boolean canMoveTo(int[][] layout) {
        // Rows are tested in layout order and the first hit returns, so only that piece can snap
        // positionY or start a climb.
        for (int i = 0; i < layout.length; ++i) {
            switch (layout[i][2]) {
                case 7:
                    int sx = layout[i][0];
                    int sy = layout[i][1];
                    // Vertical band for type 7: the head at or below the piece's y and the feet at
                    // most 52 below it.
                    if (sy + 20 + 32 >= positionY && (positionY - height) >= sy) {
                        switch (mode) {
                            case 1:
                                // The box edges, +5 and +13 for mode 1, must fit strictly inside
                                // the 19-pixel piece, or the player must already sit at the
                                // centred x.
                                if (positionX + 5 > sx && positionX + 13 < sx + 19 || positionX == sx + (19 - width) / 2 - 2) {
                                    // Centres the player on a type 7 piece. With width at 29, (19
                                    // - 29) / 2 truncates to -5, so barrelX = sx - 7, which puts
                                    // the mode 1 hit box's left edge (positionX + 7) on sx.
                                    int barrelX = sx + (19 - width) / 2 - 2;
                                    // The shift barrelX - positionX is computed from the current
                                    // positionX, so update runs before the assignment below.
                                    world.level.update(barrelX - positionX);
                                    world.player.positionX = barrelX;
                                    state = 7;
                                    return false;
                                }
                                break;
                            case 2:
                                if (positionX + 15 > sx && positionX + 23 < sx + 19 || positionX == sx + (19 - width) / 2 - 2) {
                                    int offX = sx + (19 - width) / 2 - 2;
                                    world.level.update(offX - positionX);
                                    world.player.positionX = offX;
                                    state = 7;
                                    return false;
                                }
                                break;
                        }
                    }
                    break;
                case 8:
                    int blockX = layout[i][0];
                    int floorY = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Type 8 is 40 wide. The mode 1 x test uses box edges +7 and +13, and
                            // the feet must be within 10 of the piece's y.
                            if (blockX + 40 >= positionX + 7 && positionX + width - 16 >= blockX && floorY + 10 >= positionY - height && positionY >= floorY - 10) {
                                if (positionY <= floorY + 10) {
                                    // Only the first hit after the jump's top snaps the feet onto
                                    // the piece, e.g. floorY 120 and positionY 125 become 121;
                                    // later calls just report the block.
                                    if (landed) {
                                        positionY = floorY + 1;
                                        landed = false;
                                    }
                                    return false;
                                }
                            }
                            break;
                        case 2:
                            if (blockX + 40 - 6 > positionX && positionX + width - 7 > blockX && floorY + 10 >= positionY - height && positionY >= floorY - 10) {
                                if (positionY <= floorY + 10) {
                                    if (landed) {
                                        positionY = floorY + 1;
                                        landed = false;
                                    }
                                    return false;
                                }
                            }
                            break;
                    }
                    break;
                case 9:
                    int wallX = layout[i][0];
                    int wallY = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Type 9 covers 49 by 98 from its top. It blocks when the head is
                            // above its bottom and the feet are at most 5 above its top.
                            if (wallX + 49 >= positionX + 7 && positionX + width - 16 >= wallX && wallY + 98 >= positionY - height && positionY + 5 >= wallY) {
                                if (landed) {
                                    positionY = wallY + 1;
                                    landed = false;
                                }
                                return false;
                            }
                            break;
                        case 2:
                            if (wallX + 49 >= positionX + 16 && positionX + width - 7 >= wallX && wallY + 98 >= positionY - height && positionY + 5 >= wallY) {
                                if (landed) {
                                    positionY = wallY + 1;
                                    landed = false;
                                }
                                return false;
                            }
                            break;
                    }
                    break;
                case 10:
                case 11:
                    break;
                default:
                    int pieceX = layout[i][0];
                    int pieceY = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Other types use a 31 by 23 box. A piece at y 150 blocks feet from
                            // 141 to 210, the range where the head, 37 higher, is still at or
                            // above 173.
                            if (positionX + width - 16 > pieceX && positionX + 7 < pieceX + 31 && positionY + 10 > pieceY && positionY - height <= pieceY + 23) {
                                if (landed) {
                                    positionY = pieceY + 1;
                                    landed = false;
                                }
                                return false;
                            }
                            break;
                        case 2:
                            if (positionX + width - 7 > pieceX && positionX + 16 < pieceX + 31 && positionY + 10 > pieceY && positionY - height <= pieceY + 23) {
                                if (landed) {
                                    positionY = pieceY + 1;
                                    landed = false;
                                }
                                return false;
                            }
                    }
            }
        }
        // No row blocked, which is also the result for an empty layout.
        return true;
    }

    /**
     * Moves 2 pixels for each type 7 row in range, so several rows in range add up to larger
     * steps. The loop length comes from world.level.currentLayout while rows come from layout; the
     * one caller passes that same array.
     */
    public void nudgeVertically(int[][] layout, int barrelMode) {
        for (int i = 0; i < world.level.currentLayout.length; ++i) {
            if (7 == layout[i][2]) {
                int barrelY = layout[i][1];
                switch (barrelMode) {
                    case 7:
                        // Mode 7 climbs while the feet are more than 10 below the piece's y. Mode
                        // 8 descends while the feet are above y + 52, the bottom of the band
                        // canMoveTo uses.
                        if (positionY - 10 > barrelY && climbing) {
                            moveY(-2);
                        }
                        break;
                    case 8:
                        if (barrelY + 20 + 32 > positionY && climbing) {
                            moveY(2);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns false when some piece is under the feet, after putting positionY at its y + 1 and
     * clearing fallTimer. Returns true, and sets falling, only when nothing holds the player. A
     * type 7 piece instead switches to state 7 and shifts the level.
     */
    public boolean hasNothingBelow(int[][] layout) {
        // The first supporting row returns. A false result leaves falling as it was, and state 1
        // clears it.
        for (int i = 0; i < layout.length; ++i) {
            switch (layout[i][2]) {
                case 7:
                    int barrelX = layout[i][0];
                    int barrelY = layout[i][1];
                    // Same type 7 band and x test as canMoveTo, but this branch only shifts the
                    // level and leaves positionX unchanged.
                    if (barrelY + 20 + 32 >= positionY && (positionY - height) >= barrelY) {
                        switch (mode) {
                            case 1:
                                if (positionX + 5 > barrelX && positionX + 13 < barrelX + 19 || positionX == barrelX + (19 - width) / 2 - 2) {
                                    int bx = barrelX + (19 - width) / 2 - 2;
                                    world.level.update(bx - positionX);
                                    state = 7;
                                    return false;
                                }
                                break;
                            case 2:
                                if (positionX + 15 > barrelX && positionX + 23 < barrelX + 19 || positionX == barrelX + (19 - width) / 2 - 2) {
                                    int bx = barrelX + (19 - width) / 2 - 2;
                                    world.level.update(bx - positionX);
                                    state = 7;
                                    return false;
                                }
                                break;
                        }
                    }
                    break;
                case 8:
                    int floorX = layout[i][0];
                    int floorY = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Type 8 holds feet from 5 above to 10 below its y. For example,
                            // floorY 120 holds positionY 115 to 130 and snaps it to 121.
                            if (floorX + 40 >= positionX + 7 && positionX + width - 16 >= floorX && floorY + 10 >= positionY && positionY + 5 >= floorY) {
                                fallTimer = 0;
                                positionY = floorY + 1;
                                return false;
                            }
                            break;
                        case 2:
                            if (floorX + 40 > positionX + 16 && positionX + width - 7 >= floorX && floorY + 10 >= positionY && positionY + 5 >= floorY) {
                                fallTimer = 0;
                                positionY = floorY + 1;
                                return false;
                            }
                            break;
                    }
                    break;
                case 9:
                    int stairX = layout[i][0];
                    int stairY = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Type 9 holds feet from 5 above its top down to its bottom at y + 98.
                            if (stairX + 49 >= positionX + 7 && positionX + width - 16 >= stairX && stairY + 98 >= positionY && positionY + 5 >= stairY) {
                                positionY = stairY + 1;
                                fallTimer = 0;
                                return false;
                            }
                            break;
                        case 2:
                            if (stairX + 49 > positionX + 16 && positionX + width - 7 >= stairX && stairY + 98 >= positionY && positionY + 5 >= stairY) {
                                positionY = stairY + 1;
                                fallTimer = 0;
                                return false;
                            }
                            break;
                    }
                    break;
                case 10:
                case 11:
                    break;
                default:
                    int fx = layout[i][0];
                    int fy = layout[i][1];
                    switch (mode) {
                        case 1:
                            // Other types hold feet from under 5 above the top to 20 below it. For
                            // example, fy 150 holds positionY 146 to 170 and snaps it to 151.
                            if (positionX + width - 16 > fx && positionX + 7 < fx + 31 && positionY + 5 > fy && positionY <= fy + 20) {
                                positionY = fy + 1;
                                fallTimer = 0;
                                return false;
                            }
                            break;
                        case 2:
                            if (positionX + width - 7 > fx && positionX + 16 < fx + 31 && positionY + 5 > fy && positionY <= fy + 20) {
                                positionY = fy + 1;
                                fallTimer = 0;
                                return false;
                            }
                            break;
                    }
            }
        }
        // Reached when no row supports the player, including when the layout is empty.
        falling = true;
        return true;
    }

    /**
     * Only type 8 pieces count. The test passes when the head (positionY - height) is within 3 below
     * the piece's y while the feet are below y + 1. Returns false on contact and true when the way
     * up is free.
     */
    public boolean isHeadClear(int[][] layout) {
        // The loop length is taken from world.level.currentLayout and the rows from layout; every
        // caller here passes that array. For example, with blockY 100 and height 37, positionY 138
        // puts the head at 101, within 3, and the feet below 101, so the jump is bumped.
        for (int i = 0; i < world.level.currentLayout.length; ++i) {
            if (8 == layout[i][2]) {
                int blockX = layout[i][0];
                int blockY = layout[i][1];
                switch (mode) {
                    case 1:
                        if (positionX + width - 16 >= blockX && positionX + 7 <= blockX + 40 && positionY - height <= blockY + 3 && positionY > blockY + 1) {
                            return false;
                        }
                        break;
                    case 2:
                        if (positionX + width - 7 >= blockX && positionX + 16 <= blockX + 40 && positionY - height <= blockY + 3 && positionY > blockY + 1) {
                            return false;
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when a piece of type below 7, 8 or 9 sits in the player's way within its
     * vertical range. Each test needs the feet more than 1 below the piece's top, so a piece the
     * player stands on, with positionY at its y + 1, never blocks. The x tests lean toward the
     * facing side: in mode 2, a small piece at px 100 blocks positionX 71 to 112.
     */
    public final boolean isPathClear(int[][] layout) {
        for (int i = 0; i < layout.length; ++i) {
            if (layout[i][2] < 7) {
                int px = layout[i][0];
                int py = layout[i][1];
                switch (mode) {
                    case 1:
                        // Small pieces block feet from y + 2 to y + 32.
                        if (positionX + width - 18 > px && positionX <= px + 31 &&
                                positionY > py + 1 && positionY < py + 23 + 10) {
                            return false;
                        }
                        break;
                    case 2:
                        if (positionX + width >= px && positionX < px + 31 - 18 &&
                                positionY > py + 1 && positionY < py + 23 + 10) {
                            return false;
                        }
                        break;
                }
            }
            if (layout[i][2] == 8) {
                int stepX = layout[i][0];
                int stepY = layout[i][1];
                switch (mode) {
                    case 1:
                        if (positionX + width - 16 >= stepX && positionX <= stepX + 40 &&
                                positionY > stepY + 1 && positionY - height + 5 < stepY + 10) {
                            return false;
                        }
                        break;
                    case 2:
                        if (positionX + width >= stepX && positionX <= stepX + 40 - 16 &&
                                positionY > stepY + 1 && positionY - height + 5 < stepY + 10) {
                            return false;
                        }
                        break;
                }
            }
            if (layout[i][2] == 9) {
                int chestX = layout[i][0];
                int chestY = layout[i][1];
                switch (mode) {
                    case 1:
                        if (positionX + width - 16 >= chestX && positionX <= chestX + 49 &&
                                positionY > chestY + 1 && positionY < chestY + 98 + 10) {
                            return false;
                        }
                        break;
                    case 2:
                        if (positionX + width >= chestX && positionX < chestX + 49 - 18 &&
                                positionY > chestY + 1 && positionY < chestY + 98 + 10) {
                            return false;
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * True when positionX lies within 10 of exitX + 28 for any type 10 row, i.e. exitX + 18 to
     * exitX + 38, with no vertical test. The loop length comes from world.level.currentLayout and
     * the rows from layout.
     */
    public boolean isAtExit(int[][] layout) {
        for (int i = 0; i < world.level.currentLayout.length; ++i) {
            if (10 == layout[i][2]) {
                int exitX = layout[i][0];
                if (positionX >= exitX + 28 - 10
                        && positionX <= exitX + 28 + 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only sprites of kind 7 count. The vertical test needs positionY between c.positionY - c.height and
     * c.positionY + 10. The last clause of each test limits the hit to the side the player faces.
     */
    public boolean touchesBall(BalloonSpawner spawner) {
        // Returns on the first matching ball.
        for (int i = 0; i < spawner.balloons.size(); i++) {
            ItemSprite c = (ItemSprite) spawner.balloons.elementAt(i);
            if (c.state == 7) {
                switch (mode) {
                    case 1:
                        if (c.blocked) {
                            // Mode 1 example with width 29 at positionX 100: the ball's left edge
                            // must be below 113 and its right edge from 101 to 128, so it touches
                            // the left end of the box.
                            if (c.positionX < positionX + width - 16 && c.positionX + c.width > positionX &&
                                    c.positionY - c.height <= positionY && c.positionY + 10 >= positionY &&
                                    c.positionX + c.width < positionX + width) {
                                return true;
                            }
                        } else if (c.positionX < positionX + width - 16 && c.positionX + c.width > positionX && c.positionY - c.height <= positionY && c.positionY + 10 >= positionY && c.positionX + c.width < positionX + width) {
                            return true;
                        }
                        break;
                    case 2:
                        if (c.blocked) {
                            // Mode 2 example at positionX 100: the ball's left edge must be from
                            // 101 to 128 and its right edge past 116, so it touches the right end
                            // of the box.
                            if (c.positionX < positionX + width && c.positionX + c.width > positionX + 16 &&
                                    c.positionY - c.height <= positionY && c.positionY + 10 >= positionY && c.positionX > positionX) {
                                return true;
                            }
                        } else if (c.positionX < positionX + width && c.positionX + c.width > positionX + 16 && c.positionY - c.height <= positionY && c.positionY + 10 >= positionY && c.positionX > positionX) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Jump from idle at -14 with no drift. Without a bump, verticalSpeed reaches 0 on the seventh
     * tick and landed is set.
     */
    private void startJump() {
        jumpQueued = false;
        state = 5;
        verticalSpeed = -14;
        resetTimer();
    }

    /**
     * The same -14 jump as startJump, but with jumpQueued set, so it drifts sideways on every tick
     * the path is clear.
     */
    private void startBounce() {
        jumpQueued = true;
        state = 5;
        verticalSpeed = -14;
        resetTimer();
    }

    /**
     * Stronger -18 jump that reaches 0 after nine ticks; no key in this class starts it.
     */
    public void startHighJump() {
        jumpQueued = false;
        state = 5;
        verticalSpeed = -18;
        resetTimer();
    }

    /**
     * Flags each kind 7 ball overlapping the left part of the box, positionX to positionX + 13
     * with width 29. Flags are only set here, never cleared.
     */
    public void pushBallsLeft(BalloonSpawner spawner) {
        for (int i = 0; i < spawner.balloons.size(); i++) {
            ItemSprite c = (ItemSprite) spawner.balloons.elementAt(i);
            if (c.state == 7 && c.positionX < positionX + width - 16 && c.positionX + c.width > positionX) {
                c.pushedLeft = true;
            }
        }
    }

    /**
     * Right-hand counterpart: the ball must overlap positionX + 16 to positionX + 29.
     */
    public void pushBallsRight(BalloonSpawner spawner) {
        for (int i = 0; i < spawner.balloons.size(); i++) {
            ItemSprite c = (ItemSprite) spawner.balloons.elementAt(i);
            if (c.state == 7 && c.positionX < positionX + width && c.positionX + c.width > positionX + 16) {
                c.pushedRight = true;
            }
        }
    }

    /**
     * Used by jump landings that have no queued direction.
     */
    public void resetToIdle() {
        state = 1;
        resetTimer();
    }

    /**
     * Moves 6 pixels the way the player faces. Left stops at x 0, right has no bound here, and any
     * mode other than 1 and 2 leaves positionX alone.
     */
    private void nudgeHorizontal() {
        switch (mode) {
            case 1:
                positionX -= 6;
                if (positionX < 0) {
                    positionX = 0;
                }
                break;

            case 2:
                positionX += 6;
                break;
        }
    }
}
