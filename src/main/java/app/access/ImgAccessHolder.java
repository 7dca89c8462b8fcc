package app.access;

import ve.jmtsolutiontechnologyca.vepdv.activities.ImgAccessActivity;

/**
 * Holds only the activity reference and has no behaviour of its own.
 */
public final class ImgAccessHolder {
    public final ImgAccessActivity activity;

    public ImgAccessHolder(ImgAccessActivity imgAccessActivity) {
        this.activity = imgAccessActivity;
    }
}
