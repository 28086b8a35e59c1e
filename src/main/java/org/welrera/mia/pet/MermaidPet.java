/*
 * A PetFollower that loads Pet-Mermaid.xma; its update only defers to PetFollower's following
 * logic.
 */
package org.welrera.mia.pet;

import org.welrera.mia.stage.Hero;

public final class MermaidPet  extends PetFollower {

   public MermaidPet( final Hero player ) { super( player, "Pet-Mermaid.xma" ); }

   public final void update() {
      super.update();
   }
}
