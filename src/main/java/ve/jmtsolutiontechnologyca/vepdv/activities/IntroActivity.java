/*
 * Shows an intro screen only until a flag is set. onCreate initializes a RequestConfig and wires
 * the submit button, and every onResume checks "isNotFirstTime" in the private "config"
 * preferences, jumping to MainActivity when it is true.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import clicks.SubmitClickListener;

import app.api.tasks.RequestConfig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

public class IntroActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.initialize();

        setContentView(R.layout.activity_intro);

        RelativeLayout submitLayout = findViewById(R.id.submit);
        submitLayout.setOnClickListener(new SubmitClickListener(4, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean hasShown = false;
        // A failure while reading preferences is dropped and treated as a first run, so the intro
        // stays.
        try {
            SharedPreferences mPreferences = getSharedPreferences("config", MODE_PRIVATE);
            hasShown = mPreferences.getBoolean("isNotFirstTime", false);
        } catch (Exception e) {
        }
        // Checked in onResume, so coming back to this screen after the flag is set also skips it.
        if (hasShown) {
            Intent mainIntent;
            mainIntent = new Intent(IntroActivity.this, MainActivity.class);
            IntroActivity.this.startActivity(mainIntent);
            IntroActivity.this.finish();
        }
    }
}
