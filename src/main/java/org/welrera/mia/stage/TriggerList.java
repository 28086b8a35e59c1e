/*
 * Keeps the battle stage's uncollected item triggers and gold path steps in two ordered vectors,
 * with index-based access used to re-spawn the ones in the current room.
 */
package org.welrera.mia.stage;

import org.welrera.mia.equip.Equipment;

import java.util.Vector;

/**
 * 触发器列表
 * 管理地图中的所有触发器和路径步骤
 * 支持动态添加和移除
 */
public final class TriggerList {

    private Vector triggers = new Vector();
    private Vector pathSteps = new Vector();

    public final void addTrigger(Trigger trigger) {
        triggers.addElement(trigger);
    }

    public final void addPathStep(PathStep pathMove) {
        pathSteps.addElement(pathMove);
    }

    public final void removePathStep(PathStep pathMove) {
        // Removes the first element that equals the argument, using the vector's equals-based
        // search.
        pathSteps.removeElement(pathMove);
    }

    public final void removeTriggerFor(Equipment target) {
        // Compares targets by identity, and the break stops after the first match, so at most one
        // trigger is removed per call.
        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = (Trigger) triggers.elementAt(i);
            if (Trigger.targetOf(trigger) == target) {
                triggers.removeElementAt(i);
                break;
            }
        }
    }

    public final Trigger getTrigger(int index) {
        // Index-based access; callers loop up to triggerCount, and an index outside that range
        // makes the vector throw.
        return (Trigger) triggers.elementAt(index);
    }

    public final PathStep getPathStep(int index) {
        return (PathStep) pathSteps.elementAt(index);
    }

    public final int triggerCount() {
        return triggers.size();
    }

    public final int pathStepCount() {
        return pathSteps.size();
    }

}
