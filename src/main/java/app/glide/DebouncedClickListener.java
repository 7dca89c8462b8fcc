/*
 * Filters rapid repeat clicks before handing them to onClickDebounced, which subclasses implement.
 */
package app.glide;

import android.os.SystemClock;
import android.view.View;

// Ignores clicks that arrive within 600 ms of the previous one.
public abstract class DebouncedClickListener implements View.OnClickListener {
   public long lastClickTime = 0L;

   public abstract void onClickDebounced(View v);

   @Override
   public final void onClick(View v) {
      long now = SystemClock.uptimeMillis();
      long elapsedTime = now - this.lastClickTime;
      // Updated even for ignored clicks, so taps at 1000, 1500 and 2000 ms pass only the first.
      lastClickTime = now;
      if (elapsedTime <= 600L) {
         return;
      } else {
         this.onClickDebounced(v);
      }
   }
}
