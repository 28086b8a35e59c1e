/*
 * Declares a single no-argument action that holders run through invoke.
 */
package app.ui.scene;

public interface Callback {
	void invoke();
}
