package org.welrera.mia.stage;

/**
 * Thunder effect
 * Plays the thunder animation and applies effect 5 to its target once
 */
public final class ThunderScreen extends Effect {
    
    public ThunderScreen(Monster parent) {
        super(parent, "thunder.xma");
    }
    
    public final void restart() {
        switch(getSequence()) {
        case 0: 
            setSequence(1);
            if (getRoot() != null) {
                    getRoot().startShake(5, 1);
                    return;
            }
            return;
        case 1:
            setFrame(0);
            return;
        case 2:
            setUpdatable(false);
            return;
        }
    }
}
