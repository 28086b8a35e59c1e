/*
 * Covers the screen with a black backdrop, a ClassSelectScreen built from the battle's controller,
 * and a progress bar that fills over 20 updates. The view is wrapped in a group only once the
 * screen gets a parent, so update and paint skip it until then. After the twentieth update the
 * screen stops being updatable.
 */
package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;

import org.welrera.mia.stage.BattleScreen;
import org.welrera.mia.result.ClassSelectScreen;

public final class CountdownScreen extends TileScreen {

	private ClassSelectScreen progressView;
	private GroupNode effectGroup;
	private int frameCount;

	public CountdownScreen(final BattleScreen battleScreen) {
		super(0);
		setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
		this.progressView = new ClassSelectScreen(null, battleScreen.getController(), 0, 0, this.getWidth2(), this.getHeight2());
	}

	@Override
	public final void setParent(final GroupNode parent) {
		super.setParent(parent);
		this.effectGroup = new GroupNode(0, 0, this.getWidth2(), this.getHeight2());
		this.effectGroup.addChild((SceneNode) this.progressView);
		this.frameCount = 0;
	}

	public final void update() {
		if (this.effectGroup != null) {
			this.effectGroup.update();
		}
		if (this.frameCount++ >= 19) {
			this.setUpdatable(false);
		}
	}

	public final void paint(final OffsetGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth2(), this.getHeight2());
		if (this.effectGroup != null) {
			this.effectGroup.paint(g);
		}
		// The yellow (0xFFFF00) track runs from x=16 to 16 px short of the right edge, so on a
		// 240-wide screen f is 208. The red fill inside it is scaled from frameCount out of 20
		// against the remaining 206.
		int f = this.getWidth2() - 32;
		g.setColor(16776960);
		g.fillRect(16, 4, f, 4);
		f -= 2;
		g.setColor(16711680);
		g.fillRect(17, 5, MathUtils.scaleProportion(this.frameCount, 20, f), 2);
	}

	public final boolean hitTest(final int relX, final int relY) {
		return false;
	}
}
