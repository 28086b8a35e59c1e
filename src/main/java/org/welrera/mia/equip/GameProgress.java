/*
 * Holds a player's stage, score, 95 integer counters, 5 integer slots and 540 boolean flags, and
 * writes them to a binary stream in a fixed field order that load reads back in the same order.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.welrera.mia.GameListener;

public final class GameProgress implements GameListener
{
    
    private int stage;
    private int score;
    private int[] counters = new int[95];
    private int[] slots = new int[5];
    private boolean[] flags = new boolean[540];
    
    public GameProgress() {
    }
    
    /**
     * Expects exactly the layout save writes, so changing an array size or the field order makes
     * earlier saved data unreadable; a stream that ends early throws partway through, leaving
     * fields partly overwritten.
     */
    public final void load(DataInputStream stream) throws IOException {
        stage = stream.readInt();
        score = stream.readInt();
        for (int i = 0; i < counters.length; ++ i) {
            counters[i] = stream.readInt();
        }
        for (int j = 0; j < slots.length; ++ j) {
            slots[j] = stream.readInt();
        }
        for (int k = 0; k < flags.length; ++ k) {
            flags[k] = stream.readBoolean();
        }
    }
    
    public final void save(DataOutputStream stream) throws IOException {
        stream.writeInt(stage);
        stream.writeInt(score);
        for (int l = 0; l < counters.length; ++ l) {
            stream.writeInt(counters[l]);
        }
        for (int j1 = 0; j1 < slots.length; ++ j1) {
            stream.writeInt(slots[j1]);
        }
        for (int j2 = 0; j2 < flags.length; ++ j2) {
            stream.writeBoolean(flags[j2]);
        }
    }
    
    public final int getScore() {
        return score;
    }
    
    public final void setScore(int n) {
        score = n;
    }
    
    
    /**
     * An index outside 0 to 539 throws ArrayIndexOutOfBoundsException.
     */
    public final void setFlag(int index, boolean ready) {
        flags[index] = ready;
    }
    
    public final void incrementCounter(int index) {
        // An index outside 0 to 94 throws, and a counter at Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE.
        ++ counters[index];
    }
}
