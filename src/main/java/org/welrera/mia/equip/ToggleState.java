/*
 * A three-valued flag saved as one byte: 0 inactive, 1 ready, 2 done. advance moves ready to done
 * and revert moves done back to ready. No method leaves or enters 0, and a loaded byte above 2
 * counts as active but neither ready nor done.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.welrera.mia.GameListener;

public final class ToggleState implements GameListener
{
    private byte state;
    
    public ToggleState(byte flag) {
        state = flag;
    }
    
    public final void load(DataInputStream stream) throws IOException {
        state = stream.readByte();
    }
    
    public final void save(DataOutputStream stream) throws IOException {
        stream.writeByte(state);
    }
    
    
    public final void advance() {
        if (isReady()) {
            state = 2;
        }
    }
    
    public final void revert() {
        if (isDone()) {
            state = 1;
        }
    }
    
    public final boolean isActive() {
        return state > 0;
    }
    
    public final boolean isDone() {
        return state == 2;
    }
    
    public final boolean isReady() {
        return state == 1;
    }
}
