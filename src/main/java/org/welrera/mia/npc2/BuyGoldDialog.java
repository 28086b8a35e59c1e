/*
 * Lets the player spend coins to refill energy (mode 0) or stamina (mode 1) at 20 coins per point,
 * with a quantity between 0 and the points missing. The constructor fixes that cap from the save
 * data, and setParent builds the widgets once the panel is attached. hitTest routes keys either to
 * quantity changes through selectAmount or to the purchase. When coins fall short, a confirm
 * dialog is raised with this panel as its completion listener, so onComplete can refresh the shown
 * balance afterwards.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;

import org.welrera.mia.Settings;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.h.enhance.LabeledWidget;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.ui2.ConfirmDialog;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.TextPopup;
import org.welrera.mia.unlock.CompleteListener;

public final class BuyGoldDialog extends ScreenSizedPanel implements CompleteListener {
	private GroupNode panel;
	private GoldWidget goldIcon;
	private GoldWidget priceLabel;
	private int amount;
	private int maxAmount;
	private TextItem amountLabel;
	/**
	 * 0 refills energy and 1 refills stamina; any other value leaves maxAmount at 0, so the
	 * quantity can never rise above zero.
	 */
	private int mode;
	
	public BuyGoldDialog(int mode) {
		this.mode = mode;
		switch (this.mode) {
		default:
			break;
		case 0:
			// The cap is the gap to full: a maximum of 50 and a current 38 allow 12 points to be
			// bought.
			maxAmount = SaveSlot.getMaxEnergy() - SaveSlot.getEnergy();
			break;
		case 1:
			maxAmount = SaveSlot.getMaxStamina() - SaveSlot.getStamina();
			break;
		}
		// There is no left soft key until the widgets exist; setParent adds it.
		setSoftKeys((String) null, "返回");
		// Centres a full-width panel 100 high vertically, because the shift binds after the
		// subtraction: a 320-high screen gives y = 110.
		setBounds(0,
			GameLoop.getInstance().getHeight() - 100 >> 1,
			GameLoop.getInstance().getWidth(),
			100);
	}
	
	protected final void setParent(GroupNode parent) {
		super.setParent(parent);
		// Each attach starts the quantity at zero, so the price and the counter start at 0.
		amount = 0;
		addChild(panel = new GroupNode(0, 0, getWidth2(), getHeight2()));
		panel.addChild(new FramePanel(0, 0, panel.getWidth2(), panel.getHeight2()));
		panel.addChild(goldIcon = new GoldBalanceWidget(12, 28));
		panel.addChild(priceLabel = new LabeledWidget("购买价格:", amount * 20, 12, 48));
		panel.addChild(new TextItem("购买数量", 12, 68, 36, 0, 16777215, true));
		// The counter starts 10 pixels after the caption, which itself starts at x 12.
		int i = Fonts.defaultFont.stringWidth("购买数量") + 10 + 12;
		panel.addChild(amountLabel = new TextItem(new StringBuffer().append("< ").append(amount).append("/").append(maxAmount).append(" >").toString(), i, 68, 36, 0, 16777215, true));
		setSoftKeys("确定", "返回");
	}
	
	/**
	 * Keeps the counter text and the price in step with amount; callers clamp the value to
	 * 0..maxAmount before calling.
	 */
	private void selectAmount(int amount) {
		this.amount = amount;
		amountLabel.setText(new StringBuffer().append("< ").append(this.amount).append("/").append(maxAmount).append(" >").toString());
		priceLabel.setAmount(this.amount * 20);
	}
	
	public final boolean hitTest(int event, int nextFrame) {
		boolean forward = false;
		switch (event) {
		case 1:
			switch (nextFrame) {
		    case 16:
		    case 32:
		    case 16384:
		    	// At 20 coins per point, buying 3 costs 60; a quantity of 0 costs nothing and
		    	// passes the check.
		    	int price = amount * 20;
		    	if (SaveSlot.getCoins() >= price) {
		    		SaveSlot.spendCoins(price);
		    		switch (mode) {
		    		default:
		    			break;
		    		case 0:
		    			SaveSlot.setEnergy(SaveSlot.getEnergy() + amount);
		    			if (GameScene.instance != null) {
		    				GameScene.instance.getStatusBar().setHp(SaveSlot.getEnergy());
		    			}
		    			break;
		    		case 1:
		    			SaveSlot.setStamina(SaveSlot.getStamina() + amount);
		    			if (GameScene.instance != null) {
		    			    GameScene.instance.getStatusBar().setMp(SaveSlot.getStamina());
		    			}
		    			break;
		    		}
		    		// Stops updating only after a successful purchase; on a shortfall the panel
		    		// stays active, so the quantity can still be changed.
		    		setUpdatable(false);
		    	} else {
		    		if (Settings.isConfirmEnabled()) {
		    			// Passing this as the listener lets onComplete refresh the coin display
		    			// once the dialog finishes.
		    			getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
		    		} else {
		    		    getRoot().addChild(new TextPopup("金币不够"));
		    		}
		    	}
		        return forward;
		    case 64:
		    	setUpdatable(false);
		    	return forward;
		    default:
		        return forward;
		    }
		// Direction keys change the quantity: two pairs jump to the ends, and two step by one and
		// stop at the bounds, so amount stays within 0..maxAmount.
		case 2:
			switch (nextFrame) {
			case 1:
			case 2048:
			    selectAmount(maxAmount);
			    return forward;
			case 2:
			case 131072:
			    selectAmount(0);
			    return forward;
			case 4:
			case 8192:
				if (amount > 0) {
					selectAmount(amount - 1);
					return forward;
				}
				return forward;
			case 8:
			case 32768:
				if (amount < maxAmount) {
			        selectAmount(amount + 1);
			        return forward;
				}
				return forward;
			default:
			    return forward;
			}
		}
		// forward is never set, so every branch reports false.
		return forward;
	}
	
	/**
	 * Re-reads the balance from the save data so the display matches it after the confirm dialog
	 * completes.
	 */
	public final void onComplete() {
		goldIcon.setAmount(SaveSlot.getCoins());
	}
}
