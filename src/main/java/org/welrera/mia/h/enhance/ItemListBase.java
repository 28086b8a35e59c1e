/*
 * Adds nothing; the full name avoids clashing with this package's ItemListPanel.
 */
package org.welrera.mia.h.enhance;

public class ItemListBase extends org.welrera.mia.item.ItemListPanel {

}
