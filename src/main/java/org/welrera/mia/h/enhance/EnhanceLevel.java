/*
 * Holds an enhance level as a byte plus the odds data looked up for it; it starts at -1, which has
 * no registry entry.
 */
package org.welrera.mia.h.enhance;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Registry;

public final class EnhanceLevel implements GameListener {

    private byte level;
    private UnitData odds;

    public EnhanceLevel( final int plv ) {
        setLevel( -1 );
    }

    public final byte getLevel() {
        return level;
    }

    public final UnitData getOdds() {
        return odds;
    }

    public final void setLevel( final int _level ) {
        // The sign check runs on the byte, so 200 wraps to -56 and also gets -1 odds.
        level = (byte)_level;
        // a negative level has no registry entry
        odds = new UnitData( level >= 0 ? (int)Registry.pads[level].count : -1, 0 );
    }

}
