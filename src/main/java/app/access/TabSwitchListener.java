/*
 * Chains a tab's fade-out to its fade-in: when the fade-out ends, the tab running it is found
 * among the three tab layouts and started on the fade-in given at construction.
 */
package app.access;

import android.view.View;
import android.view.animation.Animation;

import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * Ends a tab's fade-out by fading the same tab back in.
 */
public final class TabSwitchListener implements Animation.AnimationListener {
    public final MainActivity activity;
    public final Animation fadeIn;

    public TabSwitchListener(MainActivity activity, Animation fadeIn) {
        this.activity = activity;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (View tab : new View[]{activity.tabHomeLayout, activity.tabSecondLayout, activity.tabThirdLayout}) {
            // Matched by identity, so only the tab whose current animation is this very instance
            // restarts.
            if (tab.getAnimation() == animation) {
                tab.startAnimation(fadeIn);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
