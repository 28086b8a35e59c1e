package org.welrera.mia.unlock;

/**
 * Callback for unlock confirmation completion.
 */
public interface CompleteListener {

    /**
     * Called when the unlock operation finishes, whether or not it succeeded.
     */
    void onComplete();
}
