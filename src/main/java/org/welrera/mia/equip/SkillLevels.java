/*
 * Keeps three sets of skill-tree state, each with a tier, a point count, 25 levels and 25 learned
 * flags, and picks the set in use through SaveSlot.getPendingCount(). Every getter and setter
 * indexes by that value, so it must be 0, 1 or 2, or the call throws
 * ArrayIndexOutOfBoundsException. save and load walk the sets in the same order and field
 * sequence, so a stream written by one reads back with the other.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.welrera.mia.GameListener;

/**
 * 技能树等级。
 */
public final class SkillLevels implements GameListener {
	public static final byte[] levelCaps;
	// 所有分好的三个转职的值。
	private byte[] tiers = { 0, 0, 0 };
	/**
	 * Each set starts with one point, and addPoint has no upper limit, so a count past 127 wraps
	 * negative.
	 */
	private byte[] points = { 1, 1, 1 };
	private byte[][] levels = new byte[3][25];
	private boolean[][] learned = new boolean[3][25];
	
	public final void save(DataOutputStream out) throws IOException {
		for (int i = 0, j; i < 3; i++) {
			out.writeByte(this.tiers[i]);
			out.writeByte(this.points[i]);
			for (j = 0; j < this.levels[i].length; j++) {
				out.writeByte(this.levels[i][j]);
			}
			for (j = 0; j < this.learned.length; j++) {
				out.writeBoolean(this.learned[i][j]);
			}
		}
	}
	
	public final void load(DataInputStream in) throws IOException {
		for (int i = 0, j; i < 3; i++) {
			this.tiers[i] = in.readByte();
			this.points[i] = in.readByte();
			for (j = 0; j < this.levels[i].length; j++) {
				this.levels[i][j] = in.readByte();
			}
			for (j = 0; j < this.learned.length; j++) {
				this.learned[i][j] = in.readBoolean();
			}
		}
	}
	
	public final byte getTier() {
		return this.tiers[SaveSlot.getPendingCount()];
	}
	
	public final byte getPoints() {
		return this.points[SaveSlot.getPendingCount()];
	}
	
	public final byte getLevel(int i) {
		return this.levels[SaveSlot.getPendingCount()][i];
	}
	
	/**
	 * Never lowers a level: a stored 3 with j of 1 stays 3, while j of 4 gives 5.
	 */
	public final void raiseLevel(int i, int j) {
		this.levels[SaveSlot.getPendingCount()][i] // 至少升级到currentLevel + 1。
				= (byte) Math.max(this.levels[SaveSlot.getPendingCount()][i], j + 1);
	}
	
	public final void setTier(int i) {
		this.tiers[SaveSlot.getPendingCount()] = (byte) i;
	}
	
	public final void addPoint() {
		this.points[SaveSlot.getPendingCount()]++;
	}
	
	static {
		levelCaps = new byte[] { 0, 5, 0, 0, 3, 5, 3, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 0, 5, 5, 5, 5, 5, 5, 0, 5,
			5, 0, 0, 5, 5, 5, 5, 0, 0, 2, 5, 5, 5, 2, 0, 5, 5, 5, 5, 5, 5, 5, 0, 0, 5, 5, 5, 0, 0, 5, 5, 5, 5, 0, 0, 5,
			0, 0, 5, 5, 5, 5, 5, 0, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, -1
		};
	}
}
