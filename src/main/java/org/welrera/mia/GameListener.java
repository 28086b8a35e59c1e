/*
 * A marker type that adds nothing to Bootstrap's contract.
 */
package org.welrera.mia;

import app.tile.math.Bootstrap;

public interface GameListener extends Bootstrap{
}
