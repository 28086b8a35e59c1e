package org.welrera.mia.h.enhance;

import org.welrera.mia.ui.item.ItemList;

public class ItemListBase extends ItemList {

}
