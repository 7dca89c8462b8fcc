/*
 * Handles two debounced buttons by kind, casting the untyped target to that kind's activity: kind
 * 3 opens PassAccessActivity from ImgAccessActivity for a result, and any other kind leaves the
 * intro for the main screen.
 */
package clicks;

import android.content.Intent;
import android.view.View;

import app.glide.AppUtils;
import app.glide.DebouncedClickListener;
import ve.jmtsolutiontechnologyca.vepdv.activities.ImgAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.IntroActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

/**
 * Kind 3: the image screen goes on to the password screen for the same identification. Kind 4: the
 * intro is marked as seen and the main screen opens.
 */
public final class SubmitClickListener extends DebouncedClickListener {
    public static final int PASSWORD_REQUEST = 3;

    public final int kind;
    public final Object target;

    public SubmitClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClickDebounced(View view) {
        switch (kind) {
            case 3: {
                ImgAccessActivity activity = (ImgAccessActivity) target;
                Intent intent = new Intent(activity, PassAccessActivity.class);
                // The identification travels as the extra named id.
                intent.putExtra("id", activity.itemId);
                activity.startActivityForResult(intent, PASSWORD_REQUEST);
                break;
            }
            default: {
                IntroActivity activity = (IntroActivity) target;
                // The flag is stored before MainActivity starts; finish then removes the intro, so
                // Back does not return to it.
                AppUtils.saveBoolean(activity, "isNotFirstTime", true);
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            }
        }
    }
}
