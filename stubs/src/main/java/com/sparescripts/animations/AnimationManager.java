/* Stand-in for com.sparescripts.animations.AnimationManager, an outside library that no registry serves:
   switches the animations of the application on or off; while off, an animation jumps to its end value. */
package com.sparescripts.animations;

public class AnimationManager {
    private static volatile boolean active = false;

    public void setActive(boolean active) {
        AnimationManager.active = active;
    }

    public static boolean isActive() {
        return active;
    }
}
