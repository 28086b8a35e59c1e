/*
 * Keeps a level number that save writes as one byte and load reads back, and toString gives it as
 * labelled text.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class WarehouseLevel 
{
    private int level;
    
    /**
     * The argument is not read; every new instance starts at level 0.
     */
    public WarehouseLevel(int n) {
        level = 0;
    }
    
    public final void save(DataOutputStream stream) throws IOException {
        // Only the low 8 bits are written, and readByte sign-extends, so a level of 200 reloads as
        // -56.
        stream.writeByte(level);
    }
    
    public final void load(DataInputStream stream) throws IOException {
        level = stream.readByte();
    }
    
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("\u4ed3\u5e93 Level = ");
        sb.append(level);
        return sb.toString();
    }
}
