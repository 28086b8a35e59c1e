/*
 * Runs the title screen. In low-end mode, setParent builds a static cover and prompt at once.
 * Otherwise update drives phase from 0 to 6: it drops a flight sprite to groundY, opens two light
 * strips, lowers the rock, slides the figures inward, drops the title and finally creates the
 * blinking prompt and MenuPanel. From phase 2 on, update also refills FlyingSprite slots. hitTest
 * first replaces the prompt with menuPanel; after that, left and right keys cycle menuItems and
 * shift swipeOffset, and select opens the chosen screen.
 */
package org.welrera.mia.title;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.LevelScreen;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.ui2.GameNameScreen;
import org.welrera.mia.ui2.HelpScreen;
import org.welrera.mia.ui2.OptionScreen;

/**
 * Title screen — main menu with animated flight sprites and cover art.
 *
 * Animates menu elements in a timed sequence: falling sprite, rock
 * wall, cover figures, title image and spawning flight sprites. Shows
 * menu options (play, help, about, settings, exit) after a "press any
 * key" prompt. On user input, transitions to the selected screen.
 */
public final class TitleScene extends GroupNode {
	private AnimatedSprite flightSprite;
	private FlyingSprite[] flightSprites;
	private ImageItem lightCover;
	private FlyingSprite[] flightSprites2;
	private ImageItem lightCover2;
	private app.ui.scene.AnimatedSprite maleFigure;
	private app.ui.scene.AnimatedSprite femaleFigure;
	private ImageItem rockLayer;
	private ImageItem titleImage;
	private ImageItem anykeyPrompt;
	private ImageItem coverImage;
	private int centerX;
	private int horizonY;
	private int groundY;
	/**
	 * Intro step in full mode only; low-end mode never advances it, and hitTest treats keys as
	 * menu input only once it reaches 6.
	 */
	private int phase;
	/**
	 * Shared by both spawn loops; each spawn resets it to a new random wait, so when both loops
	 * spawn, the second loop's value wins.
	 */
	private int spawnCountdown;
	private int blinkTimer;
	private GroupNode titleLayer;
	private GroupNode backLayer;
	private MenuPanel menuPanel;
	private int selectedIndex;
	private final String[] menuItems = { "开始游戏", "游戏帮助", "关于游戏", "游戏设置",
			"退出游戏" };
	private int swayDir;
	private int swayOffset;
	/**
	 * Horizontal drift for flightSprites2, which hitTest keeps within -5..5 once it changes it;
	 * the starting -6 lies outside that range, so a first left press leaves it unchanged.
	 */
	private int swipeOffset = -6;

	public TitleScene() {
		setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop
				.getInstance().getHeight());
	}

	public final void beforePaint(OffsetGraphics g) {
		g.setColor(0x20142C);
		g.fillRect(0, 0, getWidth2(), getHeight2());
	}

	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		backLayer = new GroupNode(getX(), getY(), getWidth2(), getHeight2());
		addChild(backLayer);
		titleLayer = new GroupNode(getX(), getY(), getWidth2(), getHeight2());
		addChild(titleLayer);

		// Low-end mode skips the intro: the prompt and menuPanel are ready at once, and menuPanel
		// is added to titleLayer only on the first key.
		if (Settings.isLowEndMode()) {
			coverImage = new ImageItem(ResourceLoader
					.getCachedImage("cover.png"));
			coverImage.setAnchor(Graphics.VCENTER | Graphics.HCENTER);
			coverImage.setPosition(backLayer.getWidth2() >> 1, backLayer
					.getHeight2() >> 1);
			backLayer.addChild(coverImage);

			anykeyPrompt = new ImageItem(ResourceLoader
					.getCachedImage("anykey.png"));
			titleLayer.addChild(anykeyPrompt);
			int x = GameLoop.getInstance().getWidth() >> 1;
			int y = GameLoop.getInstance().getHeight() - 24;
			anykeyPrompt.setPosition(x, y);
			anykeyPrompt.setAnchor(Graphics.VCENTER | Graphics.HCENTER);

			menuPanel = new MenuPanel(menuItems[selectedIndex]);
			menuPanel.setPosition(x, y);
		} else {
			lightCover = new ImageItem(ResourceLoader
					.getCachedImage("coverLight.png"));
			lightCover2 = new ImageItem(ResourceLoader
					.getCachedImage("coverLight.png"));
			flightSprites = new FlyingSprite[15];
			flightSprites2 = new FlyingSprite[10];
			rockLayer = new ImageItem(ResourceLoader
					.getCachedImage("coverRock.png"));
			maleFigure = new app.ui.scene.AnimatedSprite(ResourceLoader
					.getSprite("coverMale.xma"));
			femaleFigure = new app.ui.scene.AnimatedSprite(ResourceLoader
					.getSprite("coverFamale.xma"));
			titleImage = new ImageItem(ResourceLoader
					.getCachedImage("title.png"));

			setBounds(parent.getBounds(null));
			// The floor of 41 keeps room for the rock's stop point: a height of 320 gives 53 and
			// groundY 267, and a height of 208 gives 41 and groundY 167.
			horizonY = MathUtils.max(getHeight2() / 6, 41);
			groundY = getHeight2() - horizonY;
			centerX = getWidth2() >> 1;
			flightSprite = new AnimatedSprite(ResourceLoader
					.getCachedImage("coverFlight0.png"));
			flightSprite.setPosition(centerX - 24, -10);
			flightSprite.start(true, 4);
			flightSprite.setAnchor(Graphics.VCENTER | Graphics.HCENTER);
			backLayer.addChild(flightSprite);
			phase = 0;
		}
	}

	private void updateFlightDrift() {
		// Only live slots are retuned here; finished slots pick up the current swipeOffset when
		// they are respawned.
		if (flightSprites2 != null && flightSprites2.length != 0) {
			for (int i = 0; i < flightSprites2.length; i++) {
				if (flightSprites2[i] != null && flightSprites2[i].isUpdatable()) {
					flightSprites2[i].setDriftSpeed(swipeOffset);
				}
			}
		}
	}

	public final void update() {
		if (Settings.isLowEndMode()) {
			if (anykeyPrompt.getParent() != null) {
				if (blinkTimer < 4) {
					blinkTimer++;
				} else {
					blinkTimer = 0;
					anykeyPrompt.setVisible(!anykeyPrompt.isVisible());
				}
			}
		} else {
			switch (phase) {
				case 0:
					if (flightSprite.getY() >= groundY) {
						flightSprite.setUpdatable(false);
						phase = 1;
					} else {
						switch (swayDir) {
							case 0:
								// swayOffset acts as a horizontal speed: it ramps up to 7, then
								// down to -7, and back again, so the falling sprite weaves from
								// side to side.
								if (swayOffset++ > 5) {
									swayDir = 1;
								}
								break;
							case 1:
								if (swayOffset-- < -5) {
									swayDir = 0;
								}
								break;
						}
						// The sprite falls 6 pixels per update until it reaches groundY, where
						// phase 0 freezes it.
						flightSprite.setPosition(flightSprite.getX()
								+ swayOffset, flightSprite.getY() + 6);
					}
					break;
				case 1:
					// Both strips meet at centerX on groundY: the RIGHT anchor extends one to the
					// left and the LEFT anchor extends the other to the right.
					lightCover.setPosition(centerX, groundY);
					lightCover.setAnchor(Graphics.VCENTER | Graphics.RIGHT);
					lightCover2.setPosition(centerX, groundY);
					lightCover2.setAnchor(Graphics.VCENTER | Graphics.LEFT);
					lightCover2.setWidth(2);
					backLayer.addChild(lightCover);
					backLayer.addChild(lightCover2);
					phase = 2;
					break;
				case 2:
					rockLayer.setPosition(centerX, 0);
					rockLayer.setAnchor(Graphics.TOP | Graphics.HCENTER);
					backLayer.addChild(rockLayer);
					phase = 3;
					break;
				case 3:
					// Lowers the rock 10 pixels per update until its base is within 40 of
					// horizonY.
					if (rockLayer.getBaseY() < horizonY - 40) {
						rockLayer.translate(0, 10);
					} else {
						// The figures start off-screen, male past the right edge and female left
						// of 0, and cross over as they slide 40 pixels per update.
						maleFigure.setPosition(getWidth2() + 77, groundY - 40);
						femaleFigure.setPosition(-68, groundY - 40);
						backLayer.addChild(femaleFigure);
						backLayer.addChild(maleFigure);
						phase = 4;
					}
					break;
				case 4:
					if (maleFigure.getX() > centerX - 40) {
						maleFigure.translate(-40, 0);
					}
					if (femaleFigure.getX() < centerX + 40) {
						femaleFigure.translate(40, 0);
					}
					// Snapping to exactly centerX minus or plus 40 removes any overshoot from the
					// 40-pixel steps before the title drops.
					if (maleFigure.getX() <= centerX - 40
							&& femaleFigure.getX() >= centerX + 40) {
						maleFigure.setPosition(centerX - 40, maleFigure.getY());
						femaleFigure.setPosition(centerX + 40, femaleFigure
								.getY());
						// A bottom anchor at y 0 starts the title fully above the screen; phase 5
						// lowers it 20 pixels per update until getY reaches its height.
						titleImage.setPosition(centerX, 0);
						titleImage
								.setAnchor(Graphics.BOTTOM | Graphics.HCENTER);
						titleLayer.addChild(titleImage);
						phase = 5;
					}
					break;
				case 5:
					if (titleImage.getY() < titleImage.getHeight2()) {
						titleImage.translate(0, 20);
					} else {
						anykeyPrompt = new ImageItem(ResourceLoader
								.getCachedImage("anykey.png"));
						titleLayer.addChild(anykeyPrompt);
						int x = GameLoop.getInstance().getWidth() >> 1;
						int y = GameLoop.getInstance().getHeight() - 24;
						anykeyPrompt.setPosition(x, y);
						anykeyPrompt.setAnchor(Graphics.VCENTER
								| Graphics.HCENTER);
						// Created but not added here; hitTest adds it to titleLayer on the first
						// key press after phase 6 begins.
						menuPanel = new MenuPanel(menuItems[selectedIndex]);
						menuPanel.setPosition(x, y);
						phase = 6;
					}
					break;
				case 6:
					if (anykeyPrompt.getParent() != null) {
						// Toggles visibility on every fifth update: blinkTimer counts 0 to 4 and
						// then resets.
						if (blinkTimer < 4) {
							blinkTimer++;
						} else {
							blinkTimer = 0;
							anykeyPrompt.setVisible(!anykeyPrompt.isVisible());
						}
					}
					break;
			}

			// Runs after the phase switch; from phase 2, lightCover has a width to spread spawns
			// across, and each expiry refills at most the first free slot of each array.
			if (phase >= 2 && --spawnCountdown <= 0) {
				for (int i = 0; i < flightSprites.length; i++) {
					if (flightSprites[i] == null
							|| !flightSprites[i].isUpdatable()) {
						// These sprites rise near the light strips: x lies within plus or minus
						// lightCover's width of centerX, and y is a random amount below 35 under
						// groundY.
						flightSprites[i] = new FlyingSprite(ResourceLoader
								.getCachedImage("coverFlight2.png"), centerX
								+ MathUtils.randomInRange(-lightCover
										.getWidth2(), lightCover.getWidth2()),
								groundY + MathUtils.randomBelow(35));
						flightSprites[i].setDelay(MathUtils
								.randomInRange(2, 4));
						flightSprites[i].setAnchor(Graphics.BOTTOM
								| Graphics.HCENTER);
						flightSprites[i].setWidth(MathUtils.randomBelow(8));
						backLayer.addChild(flightSprites[i]);
						spawnCountdown = MathUtils.randomBelow(6);
						break;
					}
				}

				for (int i = 0; i < flightSprites2.length; i++) {
					if (flightSprites2[i] == null
							|| !flightSprites2[i].isUpdatable()) {
						// x is drawn from -height to width + height, a span wider than the screen,
						// so drift can carry sprites in from either side; y starts just below the
						// bottom edge.
						int left = -getHeight2();
						int delta = getWidth2() + getHeight2();
						flightSprites2[i] = new FlyingSprite(ResourceLoader
								.getCachedImage("coverFlight"
										+ MathUtils.randomBelow(2) + ".png"),
								MathUtils.randomInRange(left, delta),
								getHeight2() + MathUtils.randomBelow(4));
						flightSprites2[i].start(true, 4);
						flightSprites2[i].setAnchor(Graphics.VCENTER
								| Graphics.HCENTER);
						flightSprites2[i].setDriftSpeed(swipeOffset);
						flightSprites2[i].setFallSpeed(6);
						backLayer.addChild(flightSprites2[i]);
						spawnCountdown = MathUtils.randomBelow(6);
						break;
					}
				}
			}
		}

		// Children update after the phase logic, so sprites added above already move in this same
		// frame.
		super.update();
	}

	public final boolean hitTest(int eventType, int keyCode) {
		boolean handled = false;
		switch (eventType) {
			case 1:
				// Until the full-mode intro reaches phase 6, keys go straight to the children and
				// the menu ignores them.
				if (!Settings.isLowEndMode() && phase < 6) {
					return super.hitTest(eventType, keyCode);
				} else {
					// The first key while the prompt is still attached stops the prompt and shows
					// menuPanel; menu keys act only once the prompt has no parent.
					if (anykeyPrompt.getParent() != null) {
						anykeyPrompt.setUpdatable(false);
						titleLayer.addChild(menuPanel);
					} else {
						switch (keyCode) {
							case 4:
							case 8192:
								// Left moves swipeOffset 2 toward -5: from 5 it goes 3, 1, -1, -3,
								// -5, with the clamp catching any overshoot.
								if (swipeOffset > -5) {
									swipeOffset -= 2;
									if (swipeOffset < -5) {
										swipeOffset = -5;
									}
									updateFlightDrift();
								}
								if (menuPanel != null) {
									// Adding the length keeps the result non-negative: from 0 this
									// gives (0 - 1 + 5) % 5 = 4, the last item.
									selectedIndex = (selectedIndex - 1 + menuItems.length)
											% menuItems.length;
									menuPanel.setText(menuItems[selectedIndex]);
								}
								break;
							case 8:
							case 32768:
								if (swipeOffset < 5) {
									swipeOffset += 2;
									if (swipeOffset > 5) {
										swipeOffset = 5;
									}
									updateFlightDrift();
								}
								if (menuPanel != null) {
									selectedIndex = (selectedIndex + 1 + menuItems.length)
											% menuItems.length;
									menuPanel.setText(menuItems[selectedIndex]);
								}
								break;
							case 16:
							case 16384:
								if (menuItems[selectedIndex] == "开始游戏") {
									// Screens are added to the root above this scene; only the
									// start item goes through a TransitionScreen.
									getRoot().addChildAndGet(
											new TransitionScreen(new LevelScreen(0)));
								} else if (menuItems[selectedIndex] == "游戏帮助") {
									getRoot().addChildAndGet(new HelpScreen());
								} else if (menuItems[selectedIndex] == "关于游戏") {
									getRoot().addChildAndGet(new GameNameScreen());
								} else if (menuItems[selectedIndex] == "游戏设置") {
									getRoot().addChildAndGet(new OptionScreen());
								} else if (menuItems[selectedIndex] == "更多游戏") {
									String moreUrl = GameLoop.getInstance().getHost()
											.getMidlet().getAppProperty("GameCenterUrl");
									if (moreUrl == null) {
										moreUrl = "http://gamecenter.example/g/s?aid=g_cp_adver&series=N73";
									}
									GameLoop.getInstance().openUrl(moreUrl);
								} else if (menuItems[selectedIndex] == "退出游戏") {
									GameLoop.getInstance().stop();
								}
								break;
						}
					}
				}
				break;
		}

		// handled is never set in this method, so every event that did not return early also
		// reaches the children.
		if (!handled) {
			handled = super.hitTest(eventType, keyCode);
		}

		return handled;
	}
}
