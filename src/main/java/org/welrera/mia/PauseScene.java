/*
 * Full-screen pause overlay added by GameScene.onCancel. Constructing it sets the shared static
 * paused flag. paint covers the screen in black with white labels. hitTest turns two input codes
 * into resume or a main-menu confirmation, and clears the flag in both cases.
 */
package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MidiPlayer;
import app.ui.scene.SceneNode;
import org.welrera.mia.ui2.ConfirmBackToCoverScreen;

/**
 * Pause menu overlay – displays pause message and provides Continue/Main Menu options.
 *
 * Music stops during pause but resumes on Continue.
 */
public final class PauseScene extends SceneNode {
    /**
     * Static so that GameScene.onCancel can see a pause is already up and not stack a second
     * overlay. It is set in the constructor and cleared by either handled hitTest case.
     */
    public static boolean paused = false;
    private GameScene parent2;

    public PauseScene(GameScene parent) {
        parent2 = parent;
        paused = true;
    }

    @Override
    public final void paint(OffsetGraphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.drawString("游戏暂停中", GameLoop.getInstance().getWidth() >> 1, GameLoop.getInstance().getHeight() >> 1, 3);
        graphics.drawString("继续游戏", 0, GameLoop.getInstance().getHeight() - 2, 36);
        // The main-menu label is hidden when the owner is an InfoScene, which matches hitTest:
        // that case adds no confirm dialog.
        if (!(parent2 instanceof InfoScene)) {
            graphics.drawString("返回主菜单", GameLoop.getInstance().getWidth() - 2, GameLoop.getInstance().getHeight() - 2, 40);
        }
    }

    @Override
    public final boolean hitTest(int x, int y) {
        // Only x equal to 1 is acted on. y 32 resumes and y 64 heads to the menu, and every path
        // returns false.
        switch (x) {
            case 1:
                switch (y) {
                    case 32:
                        // Resuming replays the current track, because GameScene.onCancel stopped
                        // the music when it opened this overlay.
                        MidiPlayer.playCurrent();
                        paused = false;
                        setUpdatable(false);
                        return false;
                    case 64:
                        paused = false;
                        if (!(parent2 instanceof InfoScene)) {
                            // The dialog goes on the root rather than on this overlay. For an
                            // InfoScene owner this case only clears the paused flag.
                            getRoot().addChildAndGet(new ConfirmBackToCoverScreen());
                        }
                        return false;
                    default:
                        return false;
                }
            default:
                break;
        }
        return false;
    }
}
