/*
 * Bundles what SubmitRatingClickListener needs to send a rating, plus the inherited dialog it
 * dismisses; every field stays null until assigned.
 */
package app.dispatch;

import android.app.Activity;
import android.view.View;

/**
 * The rating dialog's request: the rated service's id, the station (title) it belongs to, the
 * activity and the progress view shown while it is sent.
 */
public final class DispatchRequest extends DialogHolder {
    public String itemId;
    public String title;
    public Activity activity;
    public View progressView;
}
