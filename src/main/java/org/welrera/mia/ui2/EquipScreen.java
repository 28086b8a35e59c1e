/*
 * A full-screen sliding panel that compares the hero's stats before and after wearing one item
 * and, on confirm, swaps that item with the one in its slot. The constructor only sizes the panel.
 * setParent builds the frame, two copies of the saved hero and the comparison list, so the panel
 * must be attached before it shows anything.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.ui.attribute.AttributeList;

public final class EquipScreen extends SlidePanel {
    private Equipment game;
    private Hero leftPanel;
    private Hero rightPanel;
    private AttributeList equipGrid;
    private FramedPanel scrollArea;

    public EquipScreen(Equipment equipment) {
        super(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.game = equipment;
        // The panel is placed one screen height above the visible area, so it starts out of view.
        this.setBounds(0, -GameLoop.getInstance().getHeight(), GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        this.addChild((SceneNode)(this.scrollArea = new FramedPanel(0, 0, this.getWidth2(), this.getHeight2() - 15)));
        this.leftPanel = SaveSlot.getBoard().copy();
        this.leftPanel.refreshStats();
        this.rightPanel = SaveSlot.getBoard().copy();
        this.rightPanel.equip(this.game.getType(), this.game);
        this.rightPanel.equip(this.game.getType(), this.game); // twice, as Hero.refreshStats: each pass reads the other's values
        // The list is inset 16 pixels on every side of the frame, hence the 32 taken off each
        // dimension.
        this.addChild(this.equipGrid = new AttributeList(this.leftPanel, this.rightPanel, this.scrollArea.getWidth2() - 32, this.scrollArea.getHeight2() - 32));
        this.equipGrid.setPosition(16, 16);
        this.setSoftKeys("装备", "取消");
    }

    public final boolean hitTest(int type, int code) {
    	if (this.getState() == 1) {
        	switch (type) {
	        	case 1:
		            switch (code) {
		                case 16:
		                case 32:
		                case 16384:
		            	
			                // swap the chosen item with the one in its slot
			                Equipment uneq = new Equipment(game);
			                Equipment eq = SaveSlot.getDeckCard(game.getType());
			                game.copyFrom(eq);
			                eq.copyFrom(uneq);
			            	SaveSlot.getBoard().refreshStats();
		                    
		            	    // After the stats change, the current HP is clipped so it never
		            	    // exceeds the new maximum, and the sprite is rebuilt.
		            	    if (org.welrera.mia.stage.Hero.getCurrent() != null) {
		            	    	org.welrera.mia.stage.Hero.getCurrent().setHp(MathUtils.min(org.welrera.mia.stage.Hero.getCurrent().getHp(), org.welrera.mia.stage.Hero.getCurrent().getMaxHp()));	
		                        org.welrera.mia.stage.Hero.getCurrent().initSprite();
		            	    }
	                        
		                    if (AvatarPanel.getInstance() != null) {
		                    	AvatarPanel.getInstance().updateStyle(SaveSlot.getCurrentIndex());
		                    }
		                // Confirm falls through to this case, so both confirm and code 64 end with
		                // getIndex, which sets state 2. Every type-1 event in state 1 returns
		                // false without reaching the parent's hitTest.
		                case 64:
		            		getIndex();
		                	break;
		            }
		        	return false;
        	}
    	}
    	return super.hitTest(type, code);
    }
}
