/*
 * Equipment enhancement screen built on the trade menu base. Attaching it to a parent adds a gold
 * balance widget and an enhance-chance panel to the equip panel. Each cursor move points the
 * chance panel at the equipment under the cursor. Fire keys open an item menu for a non-empty
 * store or bag slot, or switch the active part and reload the store row when the cursor has no
 * parent. The gold text is re-read from the save slot after the enhance action and on close.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.ToggleState;
import org.welrera.mia.h.enhance.EnhanceChancePanel;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.ui2.ItemMenu;

/**
 * Equipment enhancement interface. Shows the gold balance and an
 * enhance-chance panel for the selected item.
 */
public final class EquipEnhanceMenu extends TradeMenuBase
{
    /**
     * Context menu sets: [0] store item, [1] bag item.
     */
    private static final String[][] menuLabels =
    {
        { "强化", "查看", "装备", "丢弃", "返回" },
        { "强化", "查看", "返回" }
    };

    /**
     * Gold balance display widget.
     */
    private GoldWidget goldWidget;

    /**
     * Enhance-chance display panel.
     */
    private EnhanceChancePanel chancePanel;

    /**
     * Constructs the enhancement menu.
     */
    public EquipEnhanceMenu()
    {
        super("装备强化");

        setSoftKeys(null, "返回");
    }

    // ------------------------------------------------------------------
    // Component Integration Logic
    // ------------------------------------------------------------------

    /**
     * Instantiates and attaches the gold widget and chance panel.
     */
    protected final void setParent(final GroupNode parent)
    {
        super.setParent(parent);

        // The widget sits one default-font line below the top; with a 12-pixel font its y is 2 +
        // 12 = 14.
        getEquipPanel().addChild(goldWidget
                = new GoldBalanceWidget(8, 2 + Fonts.defaultFont.getHeight()));

        // The panel starts on store slot 0, so it shows the first store item before any cursor
        // move.
        getEquipPanel().addChild(chancePanel = new EnhanceChancePanel(getStoreSlot(0).getHost(), 8, 28));
    }

    // ------------------------------------------------------------------
    // Event Handling (Overrides)
    // ------------------------------------------------------------------

    /**
     * Handles menu selection. After enhancement, refreshes the gold display.
     */
    public final void onItemChosen(final IndexSelector window, final String action)
    {
        // Only the enhance action can change the coin count here, so other actions leave the gold
        // text as it is.
        if (action.equals("强化") == true)
        {
            goldWidget.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
        }
    }

    /**
     * Synchronises the gold display to the current wallet.
     */
    public final void onClose()
    {
        // Re-reads the coins on close so the widget matches the wallet whatever happened while the
        // menu was open.
        goldWidget.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
    }

    // ------------------------------------------------------------------
    // Selection Logic (Overrides)
    // ------------------------------------------------------------------

    /**
     * Updates the enhance-chance panel to match the newly selected cell.
     */
    public final void setCursor(final int index)
    {
        // The base class moves the cursor first, so getCursor() below already reflects the new
        // index.
        super.setCursor(index);

        // chancePanel stays null until setParent runs, so cursor moves before attachment leave the
        // panel alone.
        if (chancePanel != null)
        {
            // The cursor's parent tells which slot array the index refers to; if it is neither the
            // store nor the bag panel, the panel keeps its previous host.
            if (getCursor().getParent() == getStorePanel())
            {
                chancePanel.setHost(getStoreSlot(index).getHost());
            }
            else if (getCursor().getParent() == getBagPanel() == true)
            {
                chancePanel.setHost(getBagSlot(index).getHost());
            }
        }
    }

    // ------------------------------------------------------------------
    // Input Handling (Overrides)
    // ------------------------------------------------------------------

    /**
     * Handles fire-key input to open the appropriate context menu.
     */
    public final boolean hitTest(final int eventType, final int actionCode)
    {
        // Menus open only in state 1; in other states every event goes straight to the base class.
        if (getState() == 1)
        {
            switch (eventType)
            {
                case 1:
                {
                    switch (actionCode)
                    {
                        // These three action codes all take the same fire path.
                        case 16:
                        case 32:
                        case 16384:
                        {
                            if (getCursor().getParent() == getStorePanel())
                            {
                                Equipment equip;

                                // An empty store slot opens no menu.
                                if (!(equip = getStoreSlot(getCursorPos()).getHost()).isEmpty())
                                {
                                    // The menu opens at the cursor's absolute screen position;
                                    // store items get the five-entry label set.
                                    getRoot().addChild(new ItemMenu(this, menuLabels[0], getCursor().getAbsoluteX(),
                                            getCursor().getAbsoluteY(), equip));
                                }
                            }
                            else if (getCursor().getParent() == getBagPanel())
                            {
                                Equipment equip;

                                if (!(equip = getBagSlot(getCursorPos()).getHost()).isEmpty())
                                {
                                    // Bag items get the three-entry label set.
                                    getRoot().addChild(new ItemMenu(this, menuLabels[1], getCursor().getAbsoluteX(),
                                            getCursor().getAbsoluteY(), equip));
                                }
                            }
                            else if (getCursor().getParent() == null)
                            {
                                // A cursor with no parent indexes the part list directly by its
                                // position.
                                final ToggleState toggle = SaveSlot.getPart(getCursorPos());

                                getCursorPos();

                                if (toggle.isActive() == true)
                                {
                                    getCursorPos();

                                    // The part switch happens only when the chosen part is both
                                    // active and ready.
                                    if (toggle.isReady() == true)
                                    {
                                        // Every part is reverted before the chosen one advances,
                                        // so the chosen part ends up as the only advanced one.
                                        for (int i = 0; i < SaveSlot.PART_COUNT; i++)
                                        {
                                            SaveSlot.getPart(i).revert();
                                        }

                                        getCursorPos();

                                        toggle.advance();

                                        // Refills the first GRID_WIDTH store slots with the board
                                        // cells for the chosen position.
                                        for (int i = 0; i < SaveSlot.GRID_WIDTH; i++)
                                        {
                                            getStoreSlot(i).setHost(SaveSlot.getCurrentBoardCell(getCursorPos(), i));
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Do nothing
                            }

                            break;
                        }
                        // Process other action code
                        default:
                        {
                            break;
                        }
                    }

                    break;
                }
                // Process other event type
                default:
                {
                    break;
                }
            }
        }

        // The base class sees every event, including those handled above, and its result is what
        // this method returns.
        return super.hitTest(eventType, actionCode);
    }
}
