/*
 * Shows the story ending. showText passes the whole ending text to the object returned by
 * skipOrAdvance, and showImage passes it a null image with 0. finish resets the page to 0, then
 * adds a TransitionScreen to the root that leads to MenuScene(3) when Settings.hasCompleted() is
 * true, otherwise to InfoScene.
 */
package org.welrera.mia.scene;

import org.welrera.mia.InfoScene;
import org.welrera.mia.MenuScene;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;

/**
 * Ending scene — shows the story ending text.
 *
 * When finished, goes to MenuScene(3) if the game has been completed,
 * otherwise to the InfoScene.
 */
public final class EndingScene extends StoryScreen {
	/**
	 * The ending is one string built at class load and handed unchanged to setText.
	 */
	private static String endingText = "漫天的乌云已经消散"
			+ "|大海恢复了颜色"
			+ "|天地间重现海天一色||隆隆的战鼓声渐渐平息"
			+ "|英雄的赞美歌在世界各个角落咏唱||赞美正义"
			+ "|赞美神明"
			+ "|赞美击败恶魔之王的英雄||歌唱勇敢"
			+ "|歌唱仁慈"
			+ "|歌唱信念||"
			+ "然而"
			+ "|就像有光必有暗"
			+ "|有生必有死一样"
			+ "|邪恶因为正义的存在"
			+ "|而依旧存在||"
			+ "英雄的脚步仍未止歇"
			+ "|我们的英雄在赞歌声中再次扬帆起航"
			+ "|寻找失踪的伙伴||"
			+ "还有"
			+ "|那心中的不安||"
			+ "因为魔王最后的诅咒"
			+ "|那诅咒仍然在天际回响......"
			+ "|回响......"
			+ "|像重云中的滚雷||"
			+ "而地底的深处"
			+ "|远古的混沌蠢蠢欲动......"
			+ "||||To Be Continue";

	public final void showText() {
		skipOrAdvance().setText(endingText);
	}

	public final void showImage() {
		skipOrAdvance().setImage(null, 0);
	}

	public final boolean nextPage() {
		return false;
	}

	public final void finish() {
		resetPage(0);
		// The completion flag is read at finish time, so only the state at that moment picks the
		// next scene.
		if (Settings.hasCompleted()) {
			getRoot().addChildAndGet(new TransitionScreen(new MenuScene(3)));
		} else {
			getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
		}
	}
}
