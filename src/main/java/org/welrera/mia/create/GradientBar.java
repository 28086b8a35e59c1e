/*
 * Builds a per-row color table for a bar by blending between a looping list of color stops, then
 * paints the bar one pixel row at a time. Painting reads the table through a scroll offset. Each
 * update advances that offset and hue-shifts every stored color.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.SceneNode;

public final class GradientBar extends SceneNode {

  // ─── 字段 ─────────────────────────────────────────────────────────────────

  // 每一行的颜色
  private int[] colors;
  /**
   * 总高度（像素）
   */
  private int size;
  /**
   * 渐变动画偏移量
   */
  private int offset;
  /**
   * 每帧的滚动步长
   */
  private int speed;
  /**
   * 渐变的色标，首尾相同以形成循环。
   */
  private static int[] gradientColors = {0x84C60, 0xFFFC, 0x84C60};

  // ─── 构造函数 ───────────────────────────────────────────────────────────────

  public GradientBar(int x, int y, int width, int height) {
    super(x, y, width, height);
    size = height;
    colors = new int[size];
    int paletteSize = gradientColors.length;
    int lastColorIndex = paletteSize - 1;
    // Rows left over after splitting the height into equal segments are shared out: half, rounded
    // down, pad the top with the first stop, and the rest pad the bottom with the last stop. For a
    // height of 10, padding is 1, so only row 9 is padded.
    int padding = size % paletteSize;
    // This local shadows the scroll field, which stays 0 here.
    int offset = padding >> 1;

    int index;
    for (index = 0; index < offset; ++index) {
      colors[index] = gradientColors[0];
    }

    for (index = size - (padding - offset); index < size; ++index) {
      colors[index] = gradientColors[lastColorIndex];
    }

    int stepSize = size / paletteSize; // 每段渐变的行数

    for (int i = 0; i < paletteSize; ++i) {
      // The final segment blends from the last stop back to the first.
      int[] fade = MathUtils.interpolateColors(
        gradientColors[i],
        i < lastColorIndex ? gradientColors[i + 1] : gradientColors[0],
        stepSize
      );

      for (int j = 0; j < fade.length; ++j) {
        colors[offset + i * stepSize + j] = fade[j];
      }
    }
  }

  // ─── 渲染 ─────────────────────────────────────────────────────────────────

  /** 绘制渐变条（逐行着色） */
  public final void paint(OffsetGraphics g) {
    for (int i = 0; i < size; ++i) {
      // The modulo wraps the scrolled index into the table. With offset 4 and size 10, row 7 takes
      // colors[1].
      g.setColor(colors[(offset + i) % size]);
      g.fillRect(this.getX(), this.getY() + i, this.getWidth2(), 0x1);
    }

  }

  public final void update() {
    // Speed is 0 until setSpeed is called, so before then only the hue shift happens.
    offset += speed;
    if (colors != null) {
      for (int i = 0; i < colors.length; ++i) {
        colors[i] = MathUtils.shiftHue(colors[i], 2);
      }
    }
  }

  // ─── Setter ────────────────────────────────────────────────────────────────

  /** 设置滚动步长（固定为 2，忽略参数） */
  public final void setSpeed(int time) {
    speed = 2;
  }
}
