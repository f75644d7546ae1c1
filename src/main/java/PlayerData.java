/*
 * Holds one player's position, size, active flag, timer, state and mode, and writes them to or
 * reads them from a stream. save writes the flag then seven ints, and load must read them back in
 * that order. GameScreen reads positionX and mode to aim its camera.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlayerData {

    public int positionX;
    public int positionY;
    public int width;

    public int height;

    public boolean active;
    
    public int timer;

    public int state;

    /**
     * setModeOne and setModeTwo set 1 or 2; GameScreen aims its camera 112 or 32 pixels left of
     * positionX for those values.
     */
    public int mode;

    public PlayerData() {
    }

    /**
     * A write failure is printed and swallowed, so a short record is not reported to the caller.
     */
    public void save(DataOutputStream dos) {
        try {
            dos.writeBoolean(active);
            dos.writeInt(positionX);
            dos.writeInt(positionY);
            dos.writeInt(width);
            dos.writeInt(height);
            dos.writeInt(timer);
            dos.writeInt(state);
            dos.writeInt(mode);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void load(DataInputStream dis) {
        try {
            active = dis.readBoolean();
            positionX = dis.readInt();
            positionY = dis.readInt();
            width = dis.readInt();
            height = dis.readInt();
            timer = dis.readInt();
            state = dis.readInt();
            this.mode = dis.readInt();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Counts from 0 up to max and wraps: with max 3 the timer runs 0, 1, 2, 3, 0, so a cycle takes
     * max + 1 calls, and a timer already above max resets on the next call.
     */
    public final void tickTimer(int max) {
    	if (timer >= max) {
        	resetTimer();
        } else {
        	timer++;
        }
    }

    public final void resetTimer() {
    	this.timer = 0;
    }    
    
    public void incrementTimer() {
    	this.timer++;
    }
    
    public final void setModeTwo() {
    	this.mode = 2;
    }
    
    public final void setModeOne() {
    	this.mode = 1;
    }

    public void moveX(int dx) {
        positionX += dx;
    }

    public void moveY(int dy) {
        positionY += dy;
    }
}
