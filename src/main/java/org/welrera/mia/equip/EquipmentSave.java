/*
 * Keeps one state byte plus one stage byte per slot and streams them as the state byte, then slots
 * by index; readState expects exactly the layout and slot count that writeState produced.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 	状态字节与各槽位阶段数据的存读
 */
public final class EquipmentSave {
	
	private byte state;
	
	private byte[] slots;					//各槽位已达到的阶段，值为0代表空，值1代表拥有第一阶段，以此类推
		
	public EquipmentSave() {
		state = 0;
		// Slot count follows Registry.walls.length, so saved data reads back in step only while
		// that length matches.
		slots = new byte[Registry.walls.length];
	}
	
	//--------- 数据存读
	public final void writeState(DataOutputStream outputStream) throws IOException {
		outputStream.writeByte(state);
		
		for(int i = 0; i < slots.length; i++) {
			outputStream.writeByte(slots[i]);
		}
	}
	
	public final void readState(DataInputStream inputStream) throws IOException {
		state = inputStream.readByte();
		
		for(int i = 0; i < slots.length; i++) {
			slots[i] = inputStream.readByte();
		}
	}
	
	public final byte getState() {
		return state;
	}
	
	public final byte getSlot(int slot) {
		return slots[slot];
	}
	
	/**
	 * Stages are stored one-based: raising stage 0 stores 1. The max keeps a slot at 3 when stage
	 * 1 arrives.
	 */
	public final void raiseSlot(int slot, int stage) {
		slots[slot] = (byte) Math.max(slots[slot], stage + 1);
	}
	
	public final void setState(int state) {
		this.state = (byte) state;
	}
}
