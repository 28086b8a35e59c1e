/*
 * Lists what the host gives the game loop: the MIDlet, soft-key tests that GameCanvas uses to map
 * keys, the root scene objects, screen and view sizes, and the running, data-pak and cache
 * settings.
 */
package app.tile.math;

import app.ui.scene.ShakeGroup;
import app.ui.widget.ButtonPanel;

import javax.microedition.midlet.MIDlet;

/**
 * 宿主程序提供给游戏循环的接口。
 */
public interface GameContext {
	public MIDlet getMidlet();

	public boolean isLeftSoftKey(int key);

	public boolean isRightSoftKey(int key);

	public ShakeGroup getScreen();

	public ButtonPanel getScene();

	public int getScreenWidth();

	public int getScreenHeight();

	public int getViewWidth();

	public int getViewHeight();

	public boolean isRunning();

	public boolean usesDataPak();

	public boolean isCacheEnabled();
}
