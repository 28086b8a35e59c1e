/*
 * Keeps one shared pet follower for battle scenes and forwards drawing, per-tick updates and path
 * commands to it. start must run first: it builds the follower on the first call, loads its sheet
 * and places it. Until then, draw, update and dispatch do nothing and isFinished reports true.
 */
package org.welrera.mia.equip;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.pet.MermaidPet;
import org.welrera.mia.pet.PetFollower;

public final class BattleFacade
{
    /**
     * Null until the first start call; after that the same follower is reused by every static
     * method here.
     */
    private static PetFollower engine;
    
    public static void start(final int x, final int y, final int speed) {
        // Only the first call builds the follower and loads its sheet; later calls just move the
        // existing one.
        if (BattleFacade.engine == null) {
            (BattleFacade.engine = new MermaidPet(null)).getSheet().load();
        }
        BattleFacade.engine.setPosition(x, y);
        BattleFacade.engine.setSpeed(0);
    }
    
    public static PetFollower getEngine() {
        return BattleFacade.engine;
    }
    
    public static void draw(final OffsetGraphics offsetGraphics) {
        if (BattleFacade.engine != null) {
            BattleFacade.engine.paint(offsetGraphics);
        }
    }
    
    public static void update() {
        if (BattleFacade.engine != null) {
            BattleFacade.engine.update();
        }
    }
    
    /**
     * A missing follower counts as finished.
     */
    public static boolean isFinished() {
        if (BattleFacade.engine == null) {
            return true;
        }
        return BattleFacade.engine.isPathDone();
    }
    
    public static void dispatch(final int targetX, final int targetY, final int speed) {
        if (BattleFacade.engine != null) {
            BattleFacade.engine.setPathTo(targetX, targetY, speed);
        }
    }
}
