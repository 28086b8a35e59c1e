/*
 * Plays a credits roll: each entry of credits is a group of lines drawn centred on a black screen,
 * all in one colour taken from fadeColors. update steps that colour index up through fadeColors
 * (phase 1), holds it (phase 0) and steps it back down (phase 2), then loads the next group
 * through initSection. After the last group it sets finished, and update then pushes a
 * TransitionScreen to InfoScene.
 */
package org.welrera.mia.scene;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.InfoScene;
import org.welrera.mia.TransitionScreen;

/**
 * Credits roll — shows the crew sections one at a time.
 *
 * Each section of role/name lines fades in, is held for a while and
 * fades out again before the next one is shown.
 * Transitions to InfoScene when all sections have been shown.
 */
public final class CreditsScene extends BasePanel {
	private static final String[][] credits = {
		{ "出品            ", "          陈一川", "          白子墨" },
		{ "策划            ", "          skylark", "          青禾" },
		{ "程序            ", "          ROOK", "          delta", "          许清源" },
		{ "主美            ", "          小麦" },
		{ "原画            ", "          KANA.桃" },
		{ "角色动画        ", "          吟秋", "          赵思远",
				"          孙婷婷" },
		{ "角色动画        ", "          鹿鸣", "          郑凯", "          听雨" },
		{ "场景            ", "          乐乐" },
		{ "特别鸣谢        ", "          云朵朵", "          闲人", "          福仔" }
	};

	/**
	 * Static, but set again by each constructor call from the default font height; initSection and
	 * paint both read it.
	 */
	private static int lineSpacing;

	private String[] lines;
	/**
	 * Indexes fadeColors, not lines: every line of the current section is drawn in the one colour
	 * at this index.
	 */
	private int lineIndex;
	private int sectionIndex;
	private int startY;
	private int[] fadeColors;
	private boolean finished;
	private int phase;
	private int timer;

	public CreditsScene() {
		fadeColors = MathUtils.interpolateColors(0L, 0xFFFFFF, 30);
		lineSpacing = Fonts.defaultFont.getHeight() + 3;
	}

	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		setBounds(0, 0, parent.getWidth2(), parent.getHeight2());
		sectionIndex = 0;
		initSection();
	}

	private void initSection() {
		lines = credits[sectionIndex];
		lineIndex = 0;
		phase = 1;
		// Subtraction binds before the shift, so this centres the block: height 320, 3 lines and
		// spacing 15 give (320 - 45) >> 1 = 137.
		startY = getHeight2() - lines.length * lineSpacing >> 1;
	}

	public final void update() {
		if (finished) {
			getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
		} else {
			switch (phase) {
				case 1:
					if (lineIndex < fadeColors.length - 1) {
						lineIndex++;
					} else {
						phase = 0;
					}
					break;
				case 0:
					// Post-increment: the test first passes when timer is 61, so the hold lasts 62
					// updates; timer is reset so the next section's hold starts from 0.
					if (timer++ > 60) {
						timer = 0;
						phase = 2;
					}
					break;
				case 2:
					if (lineIndex > 0) {
						lineIndex--;
					} else {
						if (++sectionIndex >= credits.length) {
							finished = true;
						} else {
							initSection();
						}
					}
					break;
			}
		}
	}

	public final void paint(OffsetGraphics g) {
		if (!finished) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth2(), getHeight2());
			if (lines != null) {
				g.setColor(fadeColors[lineIndex]);
				for (int i = 0; i < lines.length; i++) {
					g.drawString(lines[i], getWidth2() >> 1, startY + i
							* lineSpacing, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
	}
}
