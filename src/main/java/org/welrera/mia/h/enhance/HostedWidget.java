/*
 * Places a scene node at a fixed position and paints it by asking the held Equipment to draw its
 * slot there. Changing the host changes what is drawn without moving the node.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Equipment;

/**
 * 托管类
 *
 * 
 */
public class HostedWidget extends SceneNode implements GameListener {

	private Equipment host;

	public HostedWidget(Equipment host, int x, int y) {
		this.host = host;
		setPosition(x, y);
	}

	public void paint(OffsetGraphics g) {
		host.drawSlot(g, this.getX(), this.getY());
	}

	/**
	 * 设置托管者
	 * 
	 * @param host
	 */
	public void setHost(Equipment host) {
		this.host = host;
	}

	/**
	 * 获取托管者
	 * 
	 * @return
	 */
	public final Equipment getHost() {
		return host;
	}
}
