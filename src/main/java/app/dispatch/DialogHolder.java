/*
 * Typed Object, so each user casts it, as SubmitRatingClickListener does to AlertDialog.
 */
package app.dispatch;

/**
 * Keeps a shown dialog, for the buttons inside it that close it.
 */
public class DialogHolder {
    public Object dialog;
}
