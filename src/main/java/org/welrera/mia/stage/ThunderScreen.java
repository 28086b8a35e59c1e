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
        switch(getStep()) {
        case 0: 
            setStep(1);
            if (getTarget() != null) {
                    getTarget().applyEffect(5, 1);
                    return;
            }
            return;
        case 1:
            setPhase(0);
            return;
        case 2:
            setUpdatable(false);
            return;
        }
    }
}
