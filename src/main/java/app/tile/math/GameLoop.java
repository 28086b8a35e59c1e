/*
 * Runs a MIDlet's frame loop on its own thread. start stores the GameContext, installs the first
 * screen, shows a GameCanvas and starts run. Key and pointer callbacks only record state in masks
 * and flags. Each frame, run turns pointer contact with ImageButtons into simulated key presses,
 * dispatches the recorded input to the screen, updates it, repaints, and busy-waits until
 * frameDelay has passed. pause halts frame work without ending the thread; stop or openUrl ends
 * the loop, after which the screen is torn down and the MIDlet destroyed.
 */
package app.tile.math;

import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import app.ui.scene.ShakeGroup;
import app.ui.widget.ButtonPanel;
import app.ui.widget.ImageButton;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * 全屏帧动画实现。
 */
public final class GameLoop implements Bootstrap, Runnable {
	/**
	 * The constructor overwrites this field, so the last GameLoop constructed is the one
	 * getInstance returns.
	 */
	private static GameLoop instance = new GameLoop();
	private boolean stopRequested = false;
	private boolean paused = false;
	private long frameDelay = 20;
	private GameContext host = null;
	private Thread thread = null;
	private ButtonPanel scene = null;
	private ShakeGroup screen = null;
	private GameCanvas canvas;
	/**
	 * Masks of key codes: pressedMask and repeatMask hold one-frame events and are zeroed every
	 * frame, while heldMask keeps a key until releaseKey or a clear.
	 */
	private long pressedMask, heldMask, repeatMask;
	private int lastKey;
	private long lastKeyTime;
	private boolean pointerDown, pointerHeld, pointerUp;
	private int pointerX, pointerY;
	private int pressX, pressY;

	// 帧动画测试
	private int fpsCounter = 0;
	private int fpsValue = 0;
	private long frameTicks, fpsWindowStart;

	/**
	 * 获取本程序主类的<b>唯一</b>实例。
	 * 
	 * @return 返回 GameLoop 类的构造函数创建的唯一实例，保证不为空。
	 */
	public static final GameLoop getInstance() {
		return instance;
	}

	protected GameLoop() {
		instance = this;
		fpsWindowStart = System.currentTimeMillis();
	}

	/**
	 * 浏览指定的网址。
	 * 
	 * @param url
	 *            要浏览的网址。
	 */
	public final void openUrl(String url) {
		// Set before the null check, so the loop ends and the MIDlet is destroyed even when no URL
		// is given.
		stopRequested = true;
		try {
			if (url == null) {
				return;
			}
			host.getMidlet().platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
			host.getMidlet().notifyDestroyed();
		}
	}

	public final GameContext getHost() {
		return host;
	}

	public final long getFrameDelay() {
		return frameDelay;
	}

	public final void setFrameDelay(long delay) {
		frameDelay = delay;
	}

	public final int getWidth() {
		return host.getScreenWidth();
	}

	public final int getHeight() {
		return host.getScreenHeight();
	}

	public final void setScreen(ShakeGroup next) {
		try {
			// Teardown and cache clearing happen only on a real change; passing the current screen
			// again only re-sizes and re-notifies it.
			if (screen != null && screen != next) {
				ShakeGroup prev = screen;
				screen.onSelect();
				screen.removeAll();
				ResourceLoader.clearCache();
			}
			if (next != null) {
				// Width and height come from host, so host must be set first; start assigns it
				// before calling here.
				next.setBounds(0, 0, getWidth(), getHeight());
				next.onShow();
				next.onHide();
			}
			screen = next;
		} catch (OutOfMemoryError e) {
			Display.getDisplay(host.getMidlet()).setCurrent(new ErrorBox("内存溢出！"));
		} catch (Exception e) {
			pause();
			Display.getDisplay(host.getMidlet()).setCurrent(new ErrorBox(e.toString()));
			e.printStackTrace();
		}
	}

	public final void start(GameContext context) {
		host = context;
		scene = context.getScene();
		setScreen(context.getScreen());
		Display.getDisplay(context.getMidlet()).setCurrent(canvas = new GameCanvas(this, 0,
				context.getViewWidth(), context.getViewHeight()));
		thread = new Thread(this);
		thread.start();
	}

	public final Canvas getCanvas() {
		return canvas;
	}

	static Image getLoadingImage(GameLoop loop) {
		return null;
	}

	public final void pause() {
		if (!paused) {
			// Dropping pressed and held keys stops a key that was down at pause time from acting
			// after resume.
			heldMask = pressedMask = 0;
			paused = true;
			if (screen != null) {
				screen.onCancel();
			}
		}
	}

	public final void resume() {
		if (paused) {
			paused = false;
			if (screen != null) {
				ShakeGroup current = screen;
			}
		}
	}

	public final void onShow() {
		resume();
	}

	public final void onHide() {
		pause();
	}

	public final void stop() {
		stopRequested = true;
	}

	// General key handling
	protected final void pressKey(int key) {
		long now = System.currentTimeMillis();
		boolean repeat = false;
		// A second press of the same key within 800 ms is a repeat. Example: presses of one key at
		// 0, 500 and 900 ms give no repeat, a repeat (lastKey becomes 0), then no repeat, because
		// lastKey no longer matches.
		if ((this.lastKey == key) && (now - this.lastKeyTime < 800)) {
			this.repeatMask |= key;
			repeat = true;
		}
		this.heldMask |= key;
		this.pressedMask |= key;
		if (repeat) {
			this.lastKey = 0;
		} else {
			this.lastKey = key;
		}
		this.lastKeyTime = now;
	}

	protected final void releaseKey(int key) {
		heldMask &= ~key;
	}

	public final void clearKeys() {
		pressedMask = heldMask = 0;
	}

	// General pointer handling
	protected final void pointerDragged(int x, int y) {
		pointerHeld = true;
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerHeld = true;
		pointerX = x;
		pointerY = y;
		pressX = x;
		pressY = y;
	}

	public final void pointerReleased(int x, int y) {
		pointerDown = false;
		pointerHeld = false;
		pointerUp = true;
		pointerX = x;
		pointerY = y;
	}

	protected final void paint(OffsetGraphics g) {
		// Centres the screen in a larger view: a view 240 wide with a screen 176 wide gives diffW
		// 64 and a 32-pixel shift. The scene is then painted untranslated over the whole view.
		int diffW = host.getViewWidth() - getWidth();
		int diffH = host.getViewHeight() - getHeight();
		boolean fill = (diffW != 0) || (diffH != 0);
		if (fill) {
			g.translate(diffW >> 1, diffH >> 1);
		}
		if (screen != null) {
			g.setClip(0, 0, getWidth(), getHeight());
			screen.paint(g);
		}
		if (fill) {
			g.translate(-(diffW >> 1), -(diffH >> 1));
		}
		if (scene != null) {
			g.setClip(0, 0, host.getViewWidth(), host.getViewHeight());
			scene.paint(g);
		}
	}

	private void dispatchInput(GroupNode root) {
		// Pointer events reach the screen only while the host is running; key events below are
		// dispatched regardless.
		if (host.isRunning()) {
			// 触点事件：4 按下，6 按住，5 松开，7 原地松开（点击）
			if (pointerDown) {
				root.handlePointer(4, pointerX, pointerY);
			}
			if (pointerHeld) {
				root.handlePointer(6, pointerX, pointerY);
			}
			if (pointerUp) {
				root.handlePointer(5, pointerX, pointerY);
				// Together these comparisons require the release point to equal the press point
				// exactly, so any movement suppresses event 7.
				if ((pointerX >= pressX) && (pointerX <= pressX) && (pointerY >= pressY)
						&& (pointerY <= pressY)) {
					root.handlePointer(7, pointerX, pointerY);
				}
			}
		}
		// 按键事件：1 按下，2 按住，3 连按
		for (int i = 0; i < BitFlags.powersOfTwo.length; i++) {
			// Each entry is tested against all three masks, so one key can yield events 1, 2 and 3
			// in the same frame.
			if ((pressedMask & BitFlags.powersOfTwo[i]) != 0) {
				root.hitTest(1, BitFlags.powersOfTwo[i]);
			}
			if ((heldMask & BitFlags.powersOfTwo[i]) != 0) {
				root.hitTest(2, BitFlags.powersOfTwo[i]);
			}
			if ((repeatMask & BitFlags.powersOfTwo[i]) != 0) {
				root.hitTest(3, BitFlags.powersOfTwo[i]);
			}
		}
	}

	public final void run() {
		long frameNow;
		while (!stopRequested) {
			frameNow = System.currentTimeMillis();
			if (frameNow - fpsWindowStart > 1000) {
				long ticks = frameTicks;
				frameTicks = 0;
				fpsWindowStart = frameNow;
			} else {
				frameTicks++;
			}
			if (paused) {
				// While paused the thread spins with yield, so resume takes effect on the next
				// pass without any wake-up.
				Thread.yield();
			} else {
				try {
					long now = System.currentTimeMillis();

					if (scene != null) { // 按钮
						if (pointerHeld) {
							// 根据触点位置更新各按钮的按下状态，并模拟相应的按键
							GroupNode root = scene;
							Vector ret = new Vector();
							for (int i = 0; i < root.getChildCount(); i++) {
								SceneNode child = root.getChild(i);
								if (child != null && child instanceof ImageButton) {
									ret.addElement(child);
								}
							}
							if (ret != null) {
								for (int i = 0; i < ret.size(); i++) {
									ImageButton item = (ImageButton) ret.elementAt(i);
									if (item != null) {
										// The hit area takes x from one pixel left of getBaseX up
										// to getRight, and y from getBaseY up to one less than
										// getBottom.
										if (pointerX + 1 >= item.getBaseX() && pointerX <= item.getRight()
												&& pointerY >= item.getBaseY() && pointerY + 1 <= item.getBottom()) {
											if (item.isPressed()) {
												// Do nothing
											} else {
												// The shorts from getColorData are passed as key
												// codes: pressed once when the pointer enters the
												// button, released once when it leaves.
												item.setPressed(true);
												// Simulate key pressed
												short[] actions = item.getColorData();
												if (actions != null) {
													for (int a = 0; a < actions.length; a++) {
														canvas.keyPressed(actions[a]);
													}
												}
											}
										} else if (item.isPressed()) {
											item.setPressed(false);
											// Simulate key released
											short[] actions = item.getColorData();
											if (actions != null) {
												for (int a = 0; a < actions.length; a++) {
													canvas.keyReleased(actions[a]);
												}
											}
										}
									}
								}
							}
						}
						// Lifting the pointer releases every button and clears the key masks, so
						// keys simulated by buttons do not stay held.
						if (pointerUp) {
							// 松开触点时复位所有按钮并清除按键状态
							scene.releaseAll();
							clearKeys();
						}
					}

					if (screen != null) {
						dispatchInput((GroupNode) screen);
					}

					// Cleared after dispatch, so each press, release and tap event reaches the
					// screen in one frame only; pointerHeld and heldMask carry over.
					pointerDown = pointerUp = false;
					pressedMask = 0;
					repeatMask = 0;
					if (screen != null) {
						screen.update();
					}
					if (canvas != null) {
						canvas.repaint();
						canvas.serviceRepaints();
					}

					// Measured from this frame's start, so slow frames wait less, and frames
					// longer than frameDelay do not wait.
					while (System.currentTimeMillis() - now < frameDelay) {
						// 忙等待至本帧时长用完
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Reached once stopRequested is set; passing null empties the last screen and clears the
		// cache before the MIDlet is destroyed.
		setScreen(null);
		thread = null;
		host.getMidlet().notifyDestroyed();
	}

	public final ButtonPanel getScene() {
		return scene;
	}

	static int getOffsetX(GameLoop loop) {
		return 0;
	}

	static int getOffsetY(GameLoop loop) {
		return 0;
	}

	static GameContext getHostOf(GameLoop loop) {
		return loop.host;
	}
}
