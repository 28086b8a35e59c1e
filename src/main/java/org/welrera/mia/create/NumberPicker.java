/*
 * Draws a row of three numbered slots, one marked as selected, on top of a border image drawn at
 * two anchors. The images are loaded when the node is first given a parent. Each one is fetched
 * only while its field is still null.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

/**
 * 数字选择节点 - 数字选择控件
 */
public final class NumberPicker extends SceneNode {
	
	/** 当前选中索引 */
	private int selected;
	
	/** 边框图片 */
	private Image borderImage;
	
	/** 空图片 */
	private Image emptyImage;
	
	/** 当前图片 */
	private Image nowImage;
	
	/** 数字图片 */
	private Image numImage;
	
	/** 数字宽度 */
	private int digitWidth;
	
	/** 数字行高 */
	private int digitY;
	
	/**
	 * 设置父节点
	 * 
	 * @param parent 父节点
	 */
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		if (this.borderImage == null) {
			this.borderImage = ResourceLoader.getCachedImage("create-border.png");
		}
		if (this.emptyImage == null) {
			this.emptyImage = ResourceLoader.getCachedImage("create-empty.png");
		}
		if (this.nowImage == null) {
			this.nowImage = ResourceLoader.getCachedImage("create-now.png");
		}
		if (this.numImage == null) {
			this.numImage = ResourceLoader.getCachedImage("create-num.png");
			// The digit sheet holds three columns and two rows: a 96x64 sheet gives cells 32 wide
			// and rows 32 high.
			this.digitWidth = this.numImage.getWidth() / 3;
			this.digitY = this.numImage.getHeight() >> 1;
		}
	}
	
	/**
	 * 渲染画面
	 * 
	 * @param g 图形上下文
	 */
	public void paint(OffsetGraphics g) {
		g.drawImage(this.borderImage, this.getX(), this.getY(), 6);
		g.drawImageAnchored(this.borderImage, this.getX(), this.getY(), 10, 2);
		for (int i = 0; i < 3; i++) {
			if (i == this.selected) {
				// Slots sit 32 pixels apart around the node's x, at offsets -32, 0 and +32. The
				// selected slot takes its digit from the lower row.
				g.drawImage(this.nowImage, this.getX() - 32 + (i << 5), this.getY(), 3);
				g.drawImageRegion(this.numImage, this.digitWidth * i, this.digitY,
						this.digitWidth, this.digitY,
						0, this.getX() - 32 + (i << 5), this.getY(), 3);
			} else {
				g.drawImage(this.emptyImage, this.getX() - 32 + (i << 5), this.getY(), 3);
				g.drawImageRegion(this.numImage, this.digitWidth * i, 0, this.digitWidth,
						this.digitY, 0, this.getX() - 32 + (i << 5), this.getY(), 3);
			}
		}
	}
	
	/**
	 * 设置选中位置
	 * 
	 * @param position 位置索引
	 */
	public void setSelected(int position) {
		// No range check is made; a value outside 0 to 2 draws every slot unselected.
		this.selected = position;
	}
}
