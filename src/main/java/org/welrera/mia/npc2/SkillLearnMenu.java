/*
 * Lays out the save slot's skills for the board's weapon type and gender as a grid of skill
 * widgets on the grid panel, with a skill point label above and a cost panel below that follows
 * the highlighted entry. The cursor moves between the grid panel, the item panel and the toolbar;
 * in state 1, hitTest moves the selection seven entries per grid row and opens a SkillMenu whose
 * label set depends on which panel holds the cursor. The menu answers through onItemChosen, which
 * handles the learn action and then calls onTick and refreshShortcuts. setParent must run before
 * grid selection or ticking, because it creates skillWidgets and costPanel.
 */
package org.welrera.mia.npc2;

import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.ui.skill.SkillCost;
import org.welrera.mia.ui.skill.SkillPointLabel;
import org.welrera.mia.ui.skill.SkillWidget;
import org.welrera.mia.ui2.SkillMenu;

/**
 * Skill learning interface. Allows the player to browse available skills
 * and learn them.
 */
public final class SkillLearnMenu extends InventoryScreen
{
    /**
     * Context menu sets: [0] skill grid, [1] usable unassigned skill,
     * [2] view only, [3] usable assigned skill.
     */
    private static final String[][] menuLabels =
    {
        { "详细", "学习", "返回" },
        { "热键", "查看", "返回" },
        { "查看", "返回" },
        { "热键", "查看", "返回" }
    };

    /**
     * Skill display widgets occupying the top grid region.
     */
    private SkillWidget[] skillWidgets;

    /**
     * Skill point display.
     */
    private SkillPointLabel pointLabel;

    /**
     * Information panel for the selected skill.
     */
    private SkillCost costPanel;

    /**
     * Level of the grid skill whose context menu was last opened.
     */
    private int pendingLevel;

    /**
     * Constructs the skill learning interface.
     */
    public SkillLearnMenu()
    {
        super("学习技能");

        setSoftKeys(null, "返回");
    }

    // ------------------------------------------------------------------
    // Component Integration Logic
    // ------------------------------------------------------------------

    /**
     * Instantiates and attaches the skill widgets, point display,
     * and cost information panel.
     */
    protected final void setParent(final GroupNode parent)
    {
        super.setParent(parent);

        getGridPanel().addChild(pointLabel = new SkillPointLabel(SaveSlot.getBoard()));
        pointLabel.setPosition(8, 5);

        // The returned array may be null or shorter than the grid; the loop below fills the
        // missing entries with empty widgets.
        final Skill[] skills = SaveSlot.getItemsByCategory(SaveSlot.getBoard().getWeaponType(),
                SaveSlot.getBoard().getGender());

        // The grid always holds SaveSlot.ITEM_TYPE_COUNT widgets, however many skills were
        // returned.
        skillWidgets = new SkillWidget[SaveSlot.ITEM_TYPE_COUNT];

        // Centres a block of seven 22-pixel columns (154 pixels); for a grid panel 176 pixels
        // wide, startX is (176 - 154) >> 1 = 11.
        final int startX = (getGridPanel().getWidth2() - 154) >> 1;

        for (int index = 0; index < skillWidgets.length; index++)
        {
            if ((skills != null) && (index < skills.length))
            {
                getGridPanel().addChild(skillWidgets[index] = new SkillWidget(skills[index]));
            }
            else
            {
                getGridPanel().addChild(skillWidgets[index] = new SkillWidget(null));
            }

            // Column is index % 7 and row is index / 7 at a 22-pixel pitch from y 25; index 9
            // lands at column 2, row 1, that is (startX + 44, 47).
            skillWidgets[index].setPosition(startX + (index % 7 * 22), 25 + (index / 7 * 22));
        }

        // Two widget rows end at 25 + 2 * 22 = 69, where the cost panel begins; it spans the width
        // between the side margins and starts out showing item slot 0.
        getGridPanel().addChild(costPanel = new SkillCost(getSlot(0).getData(), startX, 69,
                getGridPanel().getWidth2() - (startX << 1), getGridPanel().getHeight2() - 69));
    }

    // ------------------------------------------------------------------
    // State Management
    // ------------------------------------------------------------------

    /**
     * Runs the base behaviour only when no level was recorded and the
     * selected skill is known with a level above zero.
     */
    protected final void onTick()
    {
        // A nonzero pendingLevel, recorded when a grid skill's menu opens, suppresses the base
        // tick entirely.
        if (pendingLevel == 0)
        {
            final Skill skill;

            // The selected index goes straight into skillWidgets, so it must lie within the grid
            // and setParent must already have run.
            final int index = getSelectedIndex();

            // Re-reads the skill from SaveSlot by the widget's id; the base tick runs only if that
            // lookup is non-null, non-empty and above level zero.
            if ((skillWidgets[index].getData() != null)
                    && ((skill = SaveSlot.getItemById(skillWidgets[index].getData().getId())) != null)
                    && (skill.isEmpty() == false) && (skill.getLevel() > 0))
            {
                super.onTick();
            }
        }
    }

    /**
     * Runs the base behaviour unless the save slot reports a full queue.
     */
    protected final void refreshShortcuts()
    {
        // While SaveSlot reports a full queue the shortcut refresh is skipped.
        if (SaveSlot.isQueueFull() == false)
        {
            super.refreshShortcuts();
        }
    }

    // ------------------------------------------------------------------
    // Selection Logic (Overrides)
    // ------------------------------------------------------------------

    /**
     * Synchronises the cost panel to the skill under the highlighted slot.
     */
    public final void setSelectedIndex(final int index)
    {
        super.setSelectedIndex(index);

        // costPanel is null until setParent runs, so selection changes made before then only
        // update the base class.
        if (costPanel != null)
        {
            // The cursor's parent picks the data source: an item slot or a grid widget. With the
            // cursor on the toolbar the panel keeps its previous data.
            if (getCursor().getParent() == getItemPanel())
            {
                costPanel.setData(getSlot(index).getData());
            }
            else if (getCursor().getParent() == getGridPanel() == true)
            {
                costPanel.setData(skillWidgets[index].getData());
            }
        }
    }

    // ------------------------------------------------------------------
    // Event Handling (Overrides)
    // ------------------------------------------------------------------

    /**
     * Handles menu selection. On successful upgrade, clears the fully
     * mastered skill and shifts remaining skills forward.
     */
    public final void onItemChosen(final IndexSelector window, final String action)
    {
        // Only the label set for grid skills, menuLabels[0], offers this action.
        if (action.equals("学习") == true)
        {
            final int index;

            final Skill skill;

            // Rebinds the point label to the current board so the displayed points reflect the
            // learn.
            pointLabel.setPlayer(SaveSlot.getBoard());

            // The assignments inside the condition run only while the earlier checks pass; the
            // branch needs the cursor in the grid, an in-range index, non-null widget and skill, a
            // non-empty skill, and a level at or above its maximum.
            if ((getCursor().getParent() == getGridPanel()) && ((index = getSelectedIndex()) >= 0)
                    && (index < skillWidgets.length) && (skillWidgets[index] != null) && ((skill = skillWidgets[index]
                    .getData()) != null) && (skill.isEmpty() == false)
                    // Reached max level
                    && (skill.getLevel() >= skill.getMaxLevel()))
            {
                // Shifts later entries down one place; with 14 widgets and index 3, widgets 3 to
                // 12 take the data of 4 to 13.
                for (int i = index; i < (skillWidgets.length - 1); i++)
                {
                    skillWidgets[i].setData(skillWidgets[i + 1].getData());
                }

                // The last widget is emptied because its data has already moved one place forward.
                skillWidgets[skillWidgets.length - 1].setData(null);

                // The cost panel now shows whichever skill moved into the chosen position.
                costPanel.setData(skillWidgets[index].getData());
            }

            // The tick runs after every learn action, whether or not the grid was shifted.
            onTick();
        }
        else if ((action.equals("1键") == true) || (action.equals("3键")) || (action.equals("7键")))
        {
        }
        else if ((action.equals("9键") == true) || (action.equals("*键")) || (action.equals("#键")))
        {
        }
        else if (action.equals("卸下") == true)
        {
        }
        else
        {
            // Do nothing
        }

        // Runs after every action, including ones that match no branch.
        refreshShortcuts();
    }

    // ------------------------------------------------------------------
    // Selection Logic (Overrides)
    // ------------------------------------------------------------------

    /**
     * Positions the cursor frame around the skill widget at the given index.
     */
    public final void onGridSelect(final int index)
    {
        // The index is not range-checked, only the array's existence.
        if (skillWidgets != null)
        {
            // The 2-pixel offset places the cursor frame just outside the widget's top-left
            // corner.
            getCursor().setPosition(skillWidgets[index].getX() - 2, skillWidgets[index].getY() - 2);
        }
    }

    // ------------------------------------------------------------------
    // Input Handling (Overrides)
    // ------------------------------------------------------------------

    /**
     * Moves the cursor across the skill grid and opens the context menu
     * for the selected skill on fire-key input.
     */
    public final boolean hitTest(final int eventType, final int actionCode)
    {
        // Outside state 1 nothing here applies and the event goes straight to the base handler.
        if (getState() == 1)
        {
            switch (eventType)
            {
                case 1:
                {
                    switch (actionCode)
                    {
                        case 1:
                        case 2048:
                        {
                            if (getCursor().getParent() == getGridPanel())
                            {
                                // Moves up one row when not on the top row; on the top row the
                                // event falls through to the base handler.
                                if ((getSelectedIndex() / 7) > 0)
                                {
                                    setSelectedIndex(getSelectedIndex() - 7);

                                    return false;
                                }
                            }
                            else if ((getCursor().getParent() == getItemPanel()) && (getSelectedIndex() < 7))
                            {
                                // Reparents the cursor into the grid; the new index is the old
                                // index modulo SaveSlot.BASE_WIDTH plus 7, which is row 1 of the
                                // grid when that remainder is below 7.
                                getGridPanel().addChild(getCursor());

                                setSelectedIndex((getSelectedIndex() % SaveSlot.BASE_WIDTH) + 7);

                                return false;
                            }

                            break;
                        }
                        case 2:
                        case 131072:
                        {
                            if (getCursor().getParent() == getGridPanel())
                            {
                                // Any grid row below the first sends the cursor back to the item
                                // panel at the same column, index % 7.
                                if ((getSelectedIndex() / 7) > 0)
                                {
                                    getItemPanel().addChild(getCursor());

                                    setSelectedIndex(getSelectedIndex() % 7);

                                    return false;
                                }
                                else
                                {
                                    // From the top row the selection drops to row 1, and since
                                    // there is no early return, the base handler also receives the
                                    // event.
                                    setSelectedIndex(getSelectedIndex() + 7);
                                }
                            }

                            break;
                        }
                        case 4:
                        case 8192:
                        {
                            // Moves left only when not already in column 0.
                            if ((getCursor().getParent() == getGridPanel()) && ((getSelectedIndex() % 7) > 0))
                            {
                                setSelectedIndex(getSelectedIndex() - 1);

                                return false;
                            }

                            break;
                        }
                        case 8:
                        case 32768:
                        {
                            // Moves right only when not already in column 6, the last of the seven
                            // columns.
                            if ((getCursor().getParent() == getGridPanel()) && ((getSelectedIndex() % 7) < 6))
                            {
                                setSelectedIndex(getSelectedIndex() + 1);

                                return false;
                            }

                            break;
                        }
                        case 16:
                        case 32:
                        case 16384:
                        {
                            final Skill skill;

                            if (getCursor().getParent() == getItemPanel())
                            {
                                if (((skill = getSlot(getSelectedIndex()).getData()) != null) && (skill.isEmpty() == false))
                                {
                                    // Usable skills get label set 1 when unassigned and set 3 when
                                    // assigned; unusable ones get the view-only set 2.
                                    if (skill.isUsable() == true)
                                    {
                                        if (SaveSlot.indexOfAssignment(skill) == -1)
                                        {
                                            getRoot().addChild(new SkillMenu(this, menuLabels[1],
                                                    getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), skill));
                                        }
                                        else
                                        {
                                            getRoot().addChild(new SkillMenu(this, menuLabels[3],
                                                    getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), skill));
                                        }
                                    }
                                    else
                                    {
                                        getRoot().addChild(new SkillMenu(this, menuLabels[2],
                                                getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), skill));
                                    }
                                }
                            }
                            else if (getCursor().getParent() == getToolbar())
                            {
                                // Toolbar shortcuts always open the view-only set.
                                if (((skill = getShortcut(getSelectedIndex()).getData()) != null) && (skill.isEmpty() == false))
                                {
                                    getRoot().addChild(new SkillMenu(this, menuLabels[2],
                                            getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), skill));
                                }
                            }
                            else if ((getCursor().getParent() == getGridPanel())
                                    && (((skill = skillWidgets[getSelectedIndex()].getData()) != null) && (skill.isEmpty() == false)))
                            {
                                // Records the skill's level before its menu opens; a nonzero value
                                // keeps onTick from running the base tick.
                                pendingLevel = skill.getLevel();

                                getRoot().addChild(new SkillMenu(this, menuLabels[0],
                                        getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), skill));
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

        // Every event that did not return false above also reaches the base handler.
        return super.hitTest(eventType, actionCode);
    }
}
