package org.welrera.mia.stage;

/**
 * Level up effect.
 */
public final class LevelUpEffect extends Effect {

    //# constructors

    /**
     * Creates a new instance of <code>LevelUpEffect</code>.
     *
     * @param attach level up anchor.
     */
    public LevelUpEffect(Monster attach) {
        super(attach, "heroLevelUp.xma");
        this.setPosition(attach.getX(), attach.getY());
    }

    //# methods
    public final void update() {
        super.update();
        translate(0, -1);
    }
}
