/*
 * Item list that fills itself with the equipment owner's actions when attached to a parent.
 */
package org.welrera.mia.h.enhance;

import app.ui.scene.GroupNode;
import java.util.Vector;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.item.ItemBase;

public final class ItemListPanel extends ItemListBase {

    private Equipment owner;

    public ItemListPanel( final Equipment owner ) {
        this.owner = owner;
    }

    public final void setParent( final GroupNode p ) {
        super.setParent( p );
        // Each element is cast to ItemBase, so the vector may hold nothing else.
        final Vector vt = owner.getActions();
        for ( int i = 0 ; i < vt.size() ; ++i )
            setSize( (ItemBase)vt.elementAt( i ) );
    }
}
