/*
 * Steps a frame animation drawn from a TileMap sheet. The sheet gives each sequence and frame a
 * hold count, which update() compares with a tick counter: when the count is reached the frame
 * advances, or restart() runs once the sheet reports the sequence's last frame. Every frame change
 * goes through applyFrame, which stores the frame, fires onFrameChanged and resets the tick.
 * Joining a parent loads the sheet, and paint hands sequence, frame, position and speed to the
 * sheet's drawCells.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import app.tilemap.TileMap;

public class AnimatedSprite extends SceneNode {

    private TileMap sheet;
    private int framesRate;
    private int sequence;
    private int frame;
    private int unused;
    private int frameTick;
    private boolean skipFirstUpdate;
    private int speed;

    public AnimatedSprite(TileMap sheet) {
        this(sheet, 0);
    }

    /**
     * framesRate starts at 1, so the sheet's hold counts apply unscaled until it changes.
     */
    private AnimatedSprite(TileMap sheet, int initialSequence) {
        this.framesRate = 1;
        this.unused = 0;
        this.sheet = sheet;
        this.setSequence(0);
    }

    public final TileMap getSheet() {
        return this.sheet;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final void setSize(TileMap sheet) { this.sheet = sheet; }

    /**
     * The skip flag makes the next update leave the new sequence's first frame and tick untouched.
     */
    public final void setSequence(int seq) {
        this.sequence = seq;
        this.applyFrame(0, 0);
        this.skipFirstUpdate = true;
    }

    public final void setFrame(int frame) {
        this.applyFrame(frame, 0);
    }

    /**
     * onFrameChanged sees the old and new frame before the tick is reset, so overrides can rely on
     * frame already holding the new value.
     */
    private void applyFrame(int newFrame, int tick) {
        int oldFrame = this.frame;
        this.frame = newFrame;
        this.onFrameChanged(oldFrame, newFrame);
        this.setTick(tick);
    }

    public void setSpeed(int ticks) {
        this.speed = ticks;
    }

    private void setTick(int tick) {
        this.frameTick = tick;
    }

    public final boolean isSequenceEnd() {
        int frame = this.frame;
        return this.sheet.isLastFrame(this.sequence, frame);
    }

    protected void onFrameChanged(int oldFrame, int newFrame) {
    }

    /**
     * Loads the sheet as soon as the sprite joins a group, so sheet must be set before addChild.
     */
    protected void setParent(GroupNode parent) {
        super.setParent(parent);
        this.sheet.load();
    }

    public void paint(OffsetGraphics g) {
        if (this.isVisible()) {
            this.paintFrame(g, this.getX(), this.getY(), this.speed);
        }
    }

    public void paintFrame(OffsetGraphics gc, int x, int y, int speed) {
        if (this.sheet != null) {
            this.sheet.drawCells(gc, this.sequence, this.frame, x, y, speed);
        }
    }

    public void update() {
        if (this.skipFirstUpdate) {
            this.skipFirstUpdate = false;
            return;
        }
        // With a flag of 2 and framesRate 1, ticks go 0 to 1 to 2 and the third update advances,
        // so a frame lasts flag times framesRate plus one updates.
        if (this.frameTick < this.sheet.getFlag(this.sequence, this.frame) * this.framesRate) {
            this.setTick(this.frameTick + 1);
        } else if (this.isSequenceEnd()) {
            this.restart();
        } else {
            int nextFrame = this.frame + 1;
            this.applyFrame(nextFrame, 0);
        }
    }

    public final int getRepeat() {
        return this.framesRate;
    }

    /**
     * Default end-of-sequence behaviour loops back to frame 0; subclasses override it to stop or
     * switch instead.
     */
    protected void restart() {
        this.applyFrame(0, 0);
    }
}
