/*
 * Static one-call wrappers around Android ICU, locale, queue and executor APIs. The only one with
 * logic shuts an executor down and blocks until it has terminated.
 */
package app.access;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.LocaleList;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class CompatUtils {
    public static boolean localeEquals(Object obj, LocaleList localeList) {
        // The list is the receiver, so a null obj gives false while a null localeList throws.
        return localeList.equals(obj);
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static void setStandaloneCapitalization(DateFormat dateFormat) {
        dateFormat.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static void shutdownAndAwait(ExecutorService executorService) {
        // On releases newer than M (API 23), the common ForkJoinPool is left alone. On M and
        // earlier, or for any other executor, the executor is shut down and awaited.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || executorService != ForkJoinPool.commonPool()) {
            boolean isTerminated = executorService.isTerminated();
            if (isTerminated) {
                return;
            }
            executorService.shutdown();
            boolean z = false;
            // Waits in one-day slices until termination. An interrupt does not end the wait; the
            // first one only triggers shutdownNow, which z records.
            while (!isTerminated) {
                try {
                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException unused) {
                    if (!z) {
                        executorService.shutdownNow();
                        z = true;
                    }
                }
            }
            // Restores the interrupt that was caught during the wait, so callers can still see it.
            if (z) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
