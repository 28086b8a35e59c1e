package org.welrera.mia.create;

import app.tilemap.MathUtils;
import org.welrera.mia.ui2.BaseScreen;

/**
 * Base for one sliding step panel. State 0 slides it in. State 1 runs onEnter() once, then
 * onTick() every frame. State 2 slides it out and then marks it not updatable.
 */
public class CreateStep extends BaseScreen {

  // ─── 字段 ─────────────────────────────────────────────────────────────────

  /** 步骤面板所属的父屏幕（CharacterCreateScreen） */
  private CharacterCreateScreen screen;

  /** 面板的 Y 坐标基点（像素） */
  private int baseY;

  /** 面板的 X 中心当前位置，用于滑行动画（以像素为单位） */
  private int position;

  /** 目标位置 X 值：面板完全进入屏幕时的 X 中心坐标 */
  private int targetX;

  /** 滑行方向：1 = 从右滑入，-1 = 从左滑入 */
  private int direction;

  /**
   * 当前模式
   */
  private byte mode;

  /** 是否已调用过 onEnter() */
  private boolean initialized;



  /**
   * 与 {@link #mode} 一同设置的值
   */
  private int value;




  // ─── 构造 ──────────────────────────────────────────────────────────────

  /**
   * 创建一个步骤面板。
   *
   * @param screen 包含此面板的 CharacterCreateScreen
   * @param x 面板相对于屏幕的 X 起点
   * @param y 面板的屏幕 Y 坐标
   * @param width 面板的宽度（像素值）
   * @param height 面板的高度（像素值）
   * @param direction 滑入方向（1 = 从右，-1 = 从左）
   */
  public CreateStep(CharacterCreateScreen screen, int x, int y, int width, int height, int direction) {
    this.screen = screen;
    setSize(width, height);
    // position is the panel centre. Starting it x+width away on the direction side puts the panel
    // fully off screen. For example, x=0, width=240, direction=1 gives position=360, targetX=120
    // and left edge 240.
    this.position = width >> 1;     // 起始位置按滑入方向偏移到屏幕外
    this.position += direction * (x + width);

    this.baseY = y;
    targetX = x + (width >> 1);
    this.direction = direction;

    this.setPosition(this.position - (width >> 1), this.baseY);
  }

  public void beforeUpdate() {
    switch (getState()) {
      case 0:    // 滑入动画
        if (position == targetX) {
          break;
        }
        boolean finished = false;
        // The panel moves 50 px per frame, and the last step is clamped to the remaining distance
        // so it lands exactly on target. 240 px takes 50, 50, 50, 50, 40, which is five frames.
        int dx = MathUtils.abs(position - targetX);
        int speed = 50;
        if (dx <= speed) {
          finished = true;
          speed = dx;
        }

        position = position - direction * speed;
        // X moves by the same delta as position, so the two stay half a width apart.
        setPosition(getX() - direction * speed, getY());
        if (finished) {
          setState((byte) 1);
        }
        break;
      case 1:    // 就绪：调用 onEnter() 和 onTick()
        if (!initialized) {
          onEnter();
          initialized = true;
        }
        onTick();
        break;
      case 2:    // 滑出动画
        // The exit point is one width past targetX, on the side opposite to direction.
        // setDirection() must therefore be called before the slide-out for the panel to leave on
        // the intended side.
        if (position == targetX + -direction * getWidth2()) {
          break;
        }
        boolean finished1 = false;
        int dx1 = MathUtils.abs(position - (targetX + -direction * getWidth2()));
        int speed1 = 50;
        if (dx1 <= speed1) {
          finished1 = true;
          speed1 = dx1;
        }

        position = position - direction * speed1;
        setPosition(getX() - direction * speed1, getY());
        if (finished1) {
          setUpdatable(false);
        }
        break;
    }
  }

  /**
   * 面板滑入完成后调用一次，早于 {@link #onTick()}。
   */
  public void onEnter() {
  }

  /** 就绪后每帧调用一次，在 onEnter() 之后调用。 */
  public void onTick() {
  }

  /** NPC 对话结束时调用 */
  public void onExit() {

  }



  // ─── 访问器 ──────────────────────────────────────────────────────────────

  /** 返回面板 X 中心的当前位置（以像素为单位）。 */
  public final int getPosition() {
    return position;
  }

  /** 返回面板的 Y 坐标基点。 */
  public final int getBaseY2() {
    return baseY;
  }

  /** 设置滑动方向（1=右，-1=左） */
  public final void setDirection(int direction) {
    this.direction = direction;
  }

  public final CharacterCreateScreen getScreen() {
    return screen;
  }

  public final byte getMode() {
    return mode;
  }

  public final void setMode(byte mode, int value) {
    // Both fields are set before the hook runs, so onModeChanged() sees the new pair.
    this.mode = mode;
    this.value = value;
    this.onModeChanged();
  }

  public void onModeChanged() {
    // override in subclasses if needed
  }

  public final int getValue() {
    return value;
  }

}
