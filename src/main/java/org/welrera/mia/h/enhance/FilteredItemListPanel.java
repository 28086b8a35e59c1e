/*
 * Item list that fills itself from a skill's menu items once attached to a parent, passing the
 * flag chosen at construction to createMenuItems.
 */
package org.welrera.mia.h.enhance;

import app.ui.scene.GroupNode;
import java.util.Vector;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.item.ItemBase;

public final class FilteredItemListPanel extends ItemListBase {

    private Skill owner;
    private boolean filterFlag;

    public FilteredItemListPanel( final Skill owner, final boolean filterFlag ) {
        this.owner = owner;
        this.filterFlag = filterFlag;
    }

    public final void setParent( final GroupNode p ) {
        super.setParent( p );
        // Runs after super.setParent, and every element must be an ItemBase or the cast throws.
        final Vector vt = owner.createMenuItems( filterFlag );
        for ( int i = 0 ; i < vt.size() ; ++i )
            setSize( (ItemBase)vt.elementAt( i ) );
    }
}
