package app.access;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.ImgAccessActivity;

/**
 * Holds the activity reference and follows the security image's load: the progress bar goes away
 * either way, and a failed load says so in the empty text.
 */
public final class ImgAccessHolder implements RequestListener<Drawable> {
    public final ImgAccessActivity activity;

    public ImgAccessHolder(ImgAccessActivity imgAccessActivity) {
        this.activity = imgAccessActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.progressBar.setVisibility(View.GONE);
        activity.emptyText.setText(R.string.txt_no_image);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.progressBar.setVisibility(View.GONE);
        return false;
    }
}
