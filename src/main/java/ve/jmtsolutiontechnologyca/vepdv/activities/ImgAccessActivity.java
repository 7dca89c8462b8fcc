/*
 * Shows one image from the "imgUrl" extra with a centre crop and rounded corners. When the URL is
 * empty, it falls back to a bundled icon and a no-image message. Close goes through
 * DispatchClickListener and submit through SubmitClickListener, and ImgAccessHolder listens to the
 * Glide load. A RESULT_OK from an activity started here is passed on to this screen's caller, and
 * the screen closes.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import clicks.SubmitClickListener;

import app.access.DispatchClickListener;
import app.access.ImgAccessHolder;

import app.glide.GlideRequestBuilder;
import app.glide.GlideRequestManager;

import android.content.Intent;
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

public class ImgAccessActivity extends AppCompatActivity {

    public ImageView imageView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public String itemId;
    public String imageUrl;
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both extras are required. An empty imgUrl, not a missing one, selects the fallback.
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

        if (imageUrl.isEmpty()) {
            emptyText.setText(R.string.msg_no_img);
        }

        // The 30 is converted as sp, so the radius follows the font scale: at density 3 and font
        // scale 1 it is 90 px.
        float dpRounded = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics());
        // The transformations apply in sequence, so the corners are cut after the centre crop.
        RequestOptions options = new RequestOptions().transform(
            new MultiTransformation(
                new Transformation[]{
                    new CenterCrop(),
                    new RoundedCorners((int) dpRounded)
                }
            )
        );

        GlideRequestManager requestManager = (GlideRequestManager) Glide.with(this);
        // An empty URL passes the resource id as the model, so Glide loads the bundled icon
        // instead.
        Object model = imageUrl.isEmpty() ? Integer.valueOf(R.drawable.sym_def_app_icon) : imageUrl;
        GlideRequestBuilder request = requestManager.as(Drawable.class).load(model)
            .applyOptions(
                options
            )
            .listener(new ImgAccessHolder(this));

        // Glide picks the options for the view's scale type and a target for the Drawable result.
        request.into(imageView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The launcher of this screen receives the same code and data the inner activity
            // returned. Other results keep this screen open.
            setResult(resultCode, data);
            finish();
        }
    }
}
