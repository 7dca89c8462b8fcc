/*
 * Finishes a tab switch when the fade-in animation it listens to ends, calling back into
 * MainActivity to highlight the tab and swap the shown fragment.
 */
package app.access;

import android.view.animation.Animation;

import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * Once a tab has faded in, it is highlighted, recorded as the current tab and its screen shown.
 */
public final class TabSelectListener implements Animation.AnimationListener {
    public final MainActivity activity;
    public final int tabIndex;

    public TabSelectListener(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.highlightTab(tabIndex);
        // Stored before the fragment swap, so code that reads initialTab, such as the exit
        // button's check for tab 2, already sees the new tab.
        activity.initialTab = tabIndex;
        switch (tabIndex) {
            case 0:
                activity.showListFragment();
                break;
            case 1:
                activity.showDetailFragment();
                break;
            // Index 2 and any other value show the main fragment.
            default:
                activity.showMainFragment();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
