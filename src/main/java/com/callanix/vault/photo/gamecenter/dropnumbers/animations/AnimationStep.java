/*
 * Base for one drop-number animation stage; a subclass's stepDone starts whatever stage follows
 * it.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers.animations;

import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;

public abstract class AnimationStep {
    public AnimationStep() {
    }

    public abstract void stepDone(DropNumberActivityBase dropNumberActivity);

}
