package ve.jmtsolutiontechnologyca.vepdv.activities;

import transform.CombinedTransformation;
import transform.ImageTransform;

import clicks.SubmitClickListener;

import app.access.DispatchClickListener;
import app.access.ImgAccessHolder;

import common.RoundedTransformation;
import common.ScaleTransformation;

import app.glide.GlideRequestBuilder;
import app.glide.GlideRequestManager;

import options.BaseOptions;
import options.ImageOptions;

import targets.ImageTarget;

import util.Checks;
import util.Threads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AppCompatActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Shows the image for the "imgUrl" extra. A RESULT_OK from the activity it starts is passed back
 * to the caller.
 */
public class ImgAccessActivity extends AppCompatActivity {

    public ImageView imageView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public String itemId;
    public String imageUrl;
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both extras are required. imgUrl must be non-null, since isEmpty is called on it below.
        itemId = getIntent().getExtras().getString("id");
        imageUrl = getIntent().getExtras().getString("imgUrl");

        setContentView(R.layout.activity_img_access);

        ImageView closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new DispatchClickListener(0,this));

        RelativeLayout submitLayout = findViewById(R.id.submit);
        submitLayout.setOnClickListener(new SubmitClickListener(3, this));

        imageView = findViewById(R.id.image_view);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.empty);

        // An empty URL shows a message and loads the default app icon in place of the image.
        if (imageUrl.isEmpty()) {
            emptyText.setText(R.string.msg_no_img);
        }

        // Corner radius of 30 sp converted to pixels; at a scaled density of 2.0 this gives 60 px.
        float dpRounded = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics());
        BaseOptions baseOptions = new ImageOptions();
        ImageOptions options = (ImageOptions) baseOptions.transform(
            new CombinedTransformation(
                new ImageTransform[]{
                    new ScaleTransformation(),
                    new RoundedTransformation((int) dpRounded)
                }
            ),
                true
        );

        GlideRequestManager requestManager = (GlideRequestManager) Glide.get(this).t.c(this);
        // The model is either a drawable resource id (Integer) or the URL String.
        Object model = imageUrl.isEmpty() ? Integer.valueOf(R.drawable.sym_def_app_icon) : imageUrl;
        GlideRequestBuilder request = ((GlideRequestBuilder) ((GlideRequestBuilder) requestManager.asType(Drawable.class)).load(model))
            .applyOptions(
                options
            )
            .listener(new ImgAccessHolder(this));

        // Choose options from the view's scale type (unless a transformation is set, flag 2048) and a target for the result class.
        ImageView view = imageView;
        // Loading into the view must start on the main thread with a non-null view.
        Threads.assertMainThread();
        Checks.checkNotNull(view);
        BaseOptions viewOptions;
        if (!BaseOptions.isSet(request.flags, 2048) && view.getScaleType() != null) {
            switch (view.getScaleType()) {
                case CENTER_CROP:
                    viewOptions = request.copy().optionalCenterCrop();
                    break;
                case CENTER_INSIDE:
                    viewOptions = request.copy().optionalCenterInside();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    viewOptions = request.copy().optionalFitCenter();
                    break;
                // FIT_XY uses center-inside, the same as CENTER_INSIDE.
                case FIT_XY:
                    viewOptions = request.copy().optionalCenterInside();
                    break;
                default:
                    viewOptions = request;
                    break;
            }
        } else {
            viewOptions = request;
        }
        Class transcodeClass = request.transcodeClass;
        ImageTarget target;
        // Bitmap results use target mode 0 and Drawable subtypes mode 1; any other class is
        // rejected. This request is built with asType(Drawable.class), so mode 1 is used.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new ImageTarget(view, 0);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new ImageTarget(view, 1);
        }
        request.intoTarget(target, viewOptions);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; a cancel leaves it open for another try.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
