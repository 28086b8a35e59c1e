/*
 * Keeps a selected child index for a group node and moves it with key codes. Subclasses get hooks
 * when the index changes and when the current child is chosen.
 */
package app.ui.scene;

public class IndexSelector extends GroupNode {
	/**
	 * Starts at 0. Key handling keeps it between 0 and childCount-1, but setIndex itself does no
	 * clamping.
	 */
	private int index;

	public final int getIndex() {
		return index;
	}
	
	/**
	 * Does nothing while disabled. The hook fires only when the value actually changes.
	 */
	public final void setIndex(final int newIndex) {
		if (isEnabled()) {
			final int prevIndex = this.index;
			this.index = newIndex;
			if (this.index != prevIndex) {
				onIndexChanged(prevIndex, this.index);
			}
		}
	}
	protected void onIndexChanged(final int oldIndex, final int newIndex) {
	}

	
	protected void onItemChosen(final String item) {
	}

	/**
	 * Only event type 1 is handled. The index changes only when a neighbour exists.
	 */
	@Override
	public boolean hitTest(final int type, final int code) {
		switch (type) {
		case 1:
			switch (code) {
			// up
			case 1:
			case 2048:
				
				if (getChildCount() > 0 && index > 0) {
					setIndex(index - 1);
				}
				break;
			// down
			case 2:
			case 131072:
				
				if (getChildCount() > 0 && index < getChildCount() - 1) {
					setIndex(index + 1);
				}
				break;
			// select
			case 16:
			case 32:
			case 16384:
				
				if (getChildCount() > 0 && isEnabled()) {
					// The chosen child is reported through its toString.
					onItemChosen(getChild(index).toString());
				}
				break;
			}
		}

		// Returns true when disabled, whether or not a key was handled.
		return !isEnabled();
	}
}
