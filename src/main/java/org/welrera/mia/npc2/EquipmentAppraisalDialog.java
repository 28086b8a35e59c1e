/*
 * Runs an equipment appraisal dialog on top of TradeMenuBase. Once the dialog has a parent, a gold
 * balance widget and a cost preview panel sit on the equip panel. The preview follows the cursor
 * through the store and bag panels. A select key on a non-empty item opens an ItemMenu whose
 * labels depend on the panel and on whether the item is randomized. Choosing "鉴定" or closing the
 * dialog reloads the gold label from SaveSlot coins.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;

import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.EnhanceCostPanel;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.ui2.ItemMenu;

public final class EquipmentAppraisalDialog extends TradeMenuBase {
	private GoldWidget goldLabel;
	private EnhanceCostPanel previewBox;
	/**
	 * Four label sets: index 0 and 1 are for randomized items in the store and bag, and 2 and 3
	 * for other items, which add "鉴定" at the front.
	 */
	private static final String slotNSelectLabels[][];
	
	public EquipmentAppraisalDialog() {
		super("装备鉴定");
		setSoftKeys((String) null, "返回");
	}
	
	/**
	 * Both widgets are created here and not in the constructor, so they stay null until the dialog
	 * gets a parent.
	 */
	protected final void setParent(GroupNode parent) {
		super.setParent(parent);
		getEquipPanel().addChild(goldLabel = new GoldBalanceWidget(8, Fonts.defaultFont.getHeight() + 2));
		// The preview starts on the item in store slot 0 until the cursor moves.
		getEquipPanel().addChild(previewBox = new EnhanceCostPanel(getStoreSlot(0).getHost(), 8, 28));
	}
	
	public final void onItemChosen(IndexSelector selected, String selectedText) {
		if (selectedText.equals("鉴定")) {
			// Only the "鉴定" choice refreshes the balance; every other entry leaves the label as it
			// is.
			goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
		}
	}
	
	public final void onClose() {
		goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
	}
	
	public final void setCursor(int cursor) {
		super.setCursor(cursor);
		// setCursor can run before setParent has created previewBox, which is why the null check
		// is needed. A cursor outside the store and bag panels leaves the preview unchanged.
		if (previewBox != null) {
			if (getCursor().getParent() == getStorePanel()) {
				previewBox.setHost(getStoreSlot(cursor).getHost());
			} else if (getCursor().getParent() == getBagPanel()) {
				previewBox.setHost(getBagSlot(cursor).getHost());
			}
		}
	}
	
	public final boolean hitTest(int event, int key) {
		// Only state 1 with event 1 is handled here; every path, handled or not, still reaches
		// super.hitTest and returns its result.
		if (getState() == 1) {
			switch (event) {
			case 1:
				switch (key) {
				case 16:
				case 32:
				case 16384:
					if (getCursor().getParent() == getStorePanel()) {
						Equipment host = getStoreSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
							// For example, a randomized store item gets the four-entry list
							// without "鉴定", while a non-randomized one gets the five-entry list
							// starting with "鉴定".
							if (host.isRandomized()) {
					            getRoot().addChild(
					                    new ItemMenu(this, slotNSelectLabels[0],
					                        getCursor().getAbsoluteX(),
					                        getCursor().getAbsoluteY(),
					                        host));
							} else {
								getRoot().addChild(
					                    new ItemMenu(this, slotNSelectLabels[2],
					                        getCursor().getAbsoluteX(),
					                        getCursor().getAbsoluteY(),
					                        host));
							}
						}
					} else if (getCursor().getParent() == getBagPanel()) {
						Equipment host = getBagSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
							if (host.isRandomized()) {
					            getRoot().addChild(
					                    new ItemMenu(this, slotNSelectLabels[1],
					                        getCursor().getAbsoluteX(),
					                        getCursor().getAbsoluteY(),
					                        host));
							} else {
								getRoot().addChild(
					                    new ItemMenu(this, slotNSelectLabels[3],
					                        getCursor().getAbsoluteX(),
					                        getCursor().getAbsoluteY(),
					                        host));
							}
					    }
					} else if (getCursor().getParent() == null) {
						// With no parent, the cursor position indexes a SaveSlot part. If that
						// part is active and ready, every part reverts first so only the chosen
						// one is advanced, then the first GRID_WIDTH store slots reload from that
						// part's board row.
						if (SaveSlot.getPart(getCursorPos()).isActive()) {
							if (SaveSlot.getPart(getCursorPos()).isReady()) {
								for (int i = 0; i < SaveSlot.PART_COUNT; i++) {
									SaveSlot.getPart(i).revert();
								}
								SaveSlot.getPart(getCursorPos()).advance();
								for (int i = 0; i < SaveSlot.GRID_WIDTH; i++) {
									getStoreSlot(i).setHost(SaveSlot.getCurrentBoardCell(getCursorPos(), i));
								}
							}
						}
					}
					break;
				}
			}
		}
		return super.hitTest(event, key);
	}
	
	static {
	    String slotLabels[][] = {  { "查看", "装备", "丢弃", "返回" }, { "查看", "返回" } , { "鉴定", "查看", "装备", "丢弃", "返回" }, { "鉴定", "查看", "返回" } };
	    slotNSelectLabels = slotLabels;
	}
}
