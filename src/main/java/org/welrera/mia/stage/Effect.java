/*
 * A sprite created in the owner monster's scene from a named resource, with its sequence and speed
 * set at construction; the shorter constructors delegate to the four-argument one, passing 0 for
 * whatever they omit.
 */
package org.welrera.mia.stage;

/**
 * Common effect.
 */
public class Effect extends ActorSprite {

	//# attributes
	private Monster owner;

	//# constructors
	public Effect(Monster owner, String name, int offsetX, int x, int y, int frame, int facing) {
		super(owner.getScene(), name);
		this.setPosition(offsetX, x);
		this.owner = owner;
		setOffsetY(y);
		this.setSequence(frame);
		this.setSpeed(facing);
	}

	public Effect(Monster owner, String name, int frame, int facing) {
		super(owner.getScene(), name);
		this.owner = owner;
		this.setSequence(frame);
		this.setSpeed(facing);
	}

	public Effect(Monster owner, String name, int sequence) {
		this(owner, name, sequence, 0);
	}

	public Effect(Monster _owner, String _name) {
		this(_owner, _name, 0, 0);
	}

	/**
	 * Restarting only stops updates; the current frame is left as it is.
	 */
	protected void restart() {
		this.setUpdatable(false);
	}

	//# setters & getters
	public final Monster getOwner() {
		return owner;
	}
}
