package app.access;

import android.os.CountDownTimer;
import android.view.View;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public final class CodeAccessTimer extends CountDownTimer {
    public final CodeAccessActivity activity;

    public CodeAccessTimer(CodeAccessActivity activity) {
        // Counts down 5 minutes (300000 ms) in one-second ticks.
        super(300000L, 1000L);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        CodeAccessActivity codeAccessActivity = this.activity;
        codeAccessActivity.closeButton.setVisibility(View.VISIBLE);
        codeAccessActivity.messageText.setVisibility(View.INVISIBLE);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        // E.g. 125000 ms gives 125 s, shown as "02:05".
        long j2 = j / 1000;
        String format = String.format("%02d:%02d", Long.valueOf((j2 % 3600) / 60), Long.valueOf(j2 % 60));
        CodeAccessActivity codeAccessActivity = this.activity;
        codeAccessActivity.messageText.setText(format);
    }
}
