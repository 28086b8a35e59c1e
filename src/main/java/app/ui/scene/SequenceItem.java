/*
 * Runs a small state machine inside a group node. In state 1 each beforeUpdate moves it to state
 * 2. State 2 finishes by calling onComplete and then the callback before going back to idle 0.
 * paint draws the children first, then calls a hook chosen by the state.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;

public class SequenceItem extends GroupNode {
	
	private Callback callback;
	private byte state;
	/**
	 * Static, so it is shared by every instance. When true, state 2 needs one extra pass before it
	 * completes.
	 */
	public static boolean confirmRequired = false;
	private String pendingTitle, pendingHint;
	/**
	 * Reset to false when completion happens, so the next sequence has to arm again.
	 */
	private boolean confirmArmed;
	public SequenceItem(final String title, final String text) {
		this.state = 0;
		this.pendingTitle = null;
		this.pendingHint = null;
	}
	
	
	
	public final void setCallback(final Callback callback) {
		this.callback = callback;
	}
	
	
	
	public final void clearPendingTitle(final String title) {
		this.pendingTitle = null;
	}
	public final void clearPendingHint(final String hint) {
		this.pendingHint = null;
	}

	
	@Override
	public final void beforeUpdate() {
		// Example: with confirmRequired false, state 1 takes one pass to reach 2 and completes on
		// the next. When it is true, a third pass is needed.
		switch(state) {
		case 0: // idle
			break;
		case 1:
			state = 2;
			break;
		case 2:
			if(confirmRequired) {
				// first pass only arms; completion happens on the next pass
				if(confirmArmed) {
					// onComplete runs before the callback, and the state is still 2 during both.
					onComplete();
					if(callback != null) {
						callback.invoke();
					}
					state = 0;
					confirmArmed = false;
				} else {
					confirmArmed = true;
				}
				break;
			}
			onComplete();
			if(callback != null) {
				callback.invoke();
			}
			state = 0;
			break;
		}
	}
	

	@Override
	public final void paint(final OffsetGraphics g) {
		// Children are painted first, so the state hook draws on top of them.
		super.paint(g);
		switch(state) {
		case 1:
			onChildRemoved(g);
			break;
		case 2:
			onPaintActive(g);
			break;
		}
		
	}

	public void onPaintActive(final OffsetGraphics g) {
	}
	
	public void onChildRemoved(final OffsetGraphics g) {
	}

	public final byte getState() {
		return state;
	}	
	protected void onComplete() {
	}
	
	public final Callback getCallback() {
		return callback;
	}
}
