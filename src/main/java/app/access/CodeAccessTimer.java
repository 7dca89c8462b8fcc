/*
 * Five-minute countdown for the code access screen that shows the time left as mm:ss every second;
 * when it ends, it hides that text and shows the close button.
 */
package app.access;

import android.os.CountDownTimer;
import android.view.View;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public final class CodeAccessTimer extends CountDownTimer {
    public final CodeAccessActivity activity;

    public CodeAccessTimer(CodeAccessActivity activity) {
        // 300000 ms is five minutes, ticking every 1000 ms.
        super(300000L, 1000L);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        activity.closeButton.setVisibility(View.VISIBLE);
        activity.messageText.setVisibility(View.INVISIBLE);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Example: 125000 ms left gives 125 s, shown as 02:05. The % 3600 keeps minutes below 60.
        long seconds = millisUntilFinished / 1000;
        String format = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
        activity.messageText.setText(format);
    }
}
