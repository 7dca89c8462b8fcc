/*
 * Bundles abstract position, edge and swipe hooks for subclasses with static helpers used across
 * the app. The helpers cover package signature and version lookup, a connectivity check,
 * reflective Glide module loading, Play services Task creation and blocking waits, number, date
 * and card-number formatting, and reads and writes to the "config" SharedPreferences file. The
 * save helpers, the pref getters and getOrCreateId all use that one file, so a key written by one
 * is read by the others. buildClient only casts its callbacks and forwards to createClient, which
 * throws unless a subclass overrides it.
 */
package app.glide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ve.jmtsolutiontechnologyca.vepdv.R;


public abstract class AppUtils {
	public AppUtils() {
	}

	public abstract boolean checkView(View view);

	public abstract void updateMargins(ViewGroup.MarginLayoutParams params, int first, int second);

	public abstract boolean checkVelocity(float velocity);

	public abstract int getEdge();

	public abstract boolean shouldDismiss(View view, float velocity);

	public abstract int getMinPosition();

	public abstract boolean checkSwipe(float dx, float dy);

	public abstract float getSlideFraction(int position);

	public abstract int getMaxPosition();

	public abstract int getHiddenPosition();

	public abstract int getExpandedPosition();

	public abstract int getMargin(ViewGroup.MarginLayoutParams params);

	public abstract int getViewEdge(View view);

	public abstract int getParentEdge(CoordinatorLayout parent);

	/**
	 * Hashes the first signing certificate of this package with SHA-512 and returns lowercase hex,
	 * two digits per byte, so 128 characters. It returns an empty string when there is no
	 * signature or hashing throws. With reverse true the certificate bytes are reversed before
	 * hashing, which gives a different hash. A null reverse fails on unboxing inside the try, so
	 * it also yields an empty string.
	 */
	public static String getSignatureHash(Context cx, Boolean reverse) {
		// Starts empty so a failed package lookup falls through to the empty-string return rather
		// than dereferencing null.
		Signature[] sigs = new Signature[0];
		try {
			sigs = cx.getPackageManager().getPackageInfo(cx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (sigs.length > 0) {
			Signature sig = sigs[0];

			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-512");
				byte[] byteArray = sig.toByteArray();
				if(reverse && byteArray != null){
					final int length = byteArray.length;

					// Bound the indices:
					int startIdx = Math.max(0, 0);
					int endIdx = Math.min(byteArray.length, length) - 1;

					// Swaps from both ends toward the middle: for length 5, pairs (0,4) and (1,3)
					// swap and index 2 stays.
					for(int si = startIdx, ei = endIdx; ei > si; ei--, si++){
						byte temp = byteArray[ei];
						byteArray[ei] = byteArray[si];
						byteArray[si] = temp;
					}
				}
				digest.update(byteArray);
				byte[] hashSignature = digest.digest();
				StringBuilder hexString = new StringBuilder();
				for (int i : hashSignature) {
					// Masking gives 0..255, and adding 0x100 forces three hex digits so
					// substring(1) keeps a leading zero: byte 0x0A gives "10a" then "0a", and byte
					// -1 gives 255, "1ff", then "ff".
					hexString.append(Integer.toString((i & 0XFF) + 0X100, 16).substring(1));
				}
				return hexString.toString();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}


	/**
	 * Integer division truncates to whole seconds: 12345678 ms gives "12345".
	 */
	public static String getTimestampSeconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Returns versionName, a space, then an environment tag that is "dev" only when the server URL
	 * resource starts with the checked prefix and empty otherwise, so most results end with a
	 * trailing space. Returns an empty string if the package lookup fails.
	 */
	public static String getAppVersion(Context cx) {
		PackageInfo packInfo = null;
		try {
			packInfo = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo!=null) {
			String ENV="";
			// server URL string resource
			String url = cx.getString(R.string.server_url);
			if(url.startsWith("http://172")) {
				ENV="dev";
			}
			return packInfo.versionName+" "+ENV;
		}
		return "";
	}

	/**
	 * True only for content-scheme URIs whose authority is MediaStore's; a null uri gives false.
	 */
	public static boolean isMediaUri(Uri uri) {
		return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
	}

	/**
	 * Returns false for a null context, a destroyed Activity, a missing ConnectivityManager or any
	 * exception; otherwise it reports whether the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context cx) {
		if(cx==null) {
			return false;
		}

		if(cx instanceof Activity) {
			if(((Activity) cx).isDestroyed()) {
				return false;
			}
		}

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)cx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager!=null) {
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				return activeNetworkInfo != null && activeNetworkInfo.isConnected();
			}
		} catch(Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns an immutable list holding only obj; a null obj is accepted.
	 */
	public static List singletonList(Object obj) {
		List singleton = Collections.singletonList(obj);
		Objects.requireNonNull(singleton, "singletonList(element)");
		return singleton;
	}

	/**
	 * Loads the named class by reflection and builds it through its no-argument constructor. An
	 * unknown name gives IllegalArgumentException, each constructor failure goes to
	 * throwModuleError as a RuntimeException, and an instance that is not an OkHttpGlideModule
	 * also gives a RuntimeException.
	 */
	public static OkHttpGlideModule loadGlideModule(String className){
		Class moduleClass;
		try {
			moduleClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
		}
		Object module;
		// throwModuleError always throws; the following "throw null" is never reached
		try {
			module = moduleClass.getDeclaredConstructor(new Class[0x0]).newInstance(new Object[0x0]);
		} catch (InstantiationException e) {
			throwModuleError(moduleClass, e);
			throw null;
		} catch (IllegalAccessException e) {
			throwModuleError(moduleClass, e);
			throw null;
		} catch (NoSuchMethodException e) {
			throwModuleError(moduleClass, e);
			throw null;
		} catch (InvocationTargetException e) {
			throwModuleError(moduleClass, e);
			throw null;
		}

		if(!(module instanceof OkHttpGlideModule)){
			throw new RuntimeException((new StringBuilder()).append("Expected instanceof GlideModule, but found: ").append(module).toString());
		}else {
			return (OkHttpGlideModule)module;
		}
	}

	/**
	 * Finds the largest start delay plus duration, then inserts at index 0 a no-op ValueAnimator
	 * of that length before calling playTogether. Animators (delay 100, duration 300) and (delay
	 * 0, duration 250) give 400. The caller's list is modified, and every element must be an
	 * Animator or the cast throws.
	 */
	public static void playAnimatorsTogether(AnimatorSet set, ArrayList animatorList) {

		int animatorSize = animatorList.size();
		long maxDuration = 0L;
		for(int i = 0; i < animatorSize; ++i) {
			Animator animator = (Animator)animatorList.get(i);
			long startDelay = animator.getStartDelay();
			maxDuration = Math.max(maxDuration, startDelay+animator.getDuration());
		}

		Animator lastAnimator = ValueAnimator.ofInt(new int[]{0, 0});
		lastAnimator.setDuration(maxDuration);
		animatorList.add(0, lastAnimator);
		set.playTogether(animatorList);
	}

	/**
	 * Writes synchronously with commit() to the "config" file; any exception is swallowed, so a
	 * failed write goes unnoticed by the caller.
	 */
	public static void saveString(Context cx, String name, String value) {
		try {
			SharedPreferences.Editor editor = cx.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
			editor.putString(name, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as saveString, for a boolean value.
	 */
	public static void saveBoolean(Context cx, String name, boolean value) {
		try {
			SharedPreferences.Editor editor = cx.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
			editor.putBoolean(name, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as saveString, but the value comes before the context here.
	 */
	public static void saveInt(int value, Context cx, String name) {
		try {
			SharedPreferences.Editor editor = cx.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
			editor.putInt(name, value);
			editor.commit();
		} catch (Exception e) {
		}
	}


	/**
	 * Always throws, wrapping cause with the class in the message; loadGlideModule relies on it
	 * never returning.
	 */
	public static void throwModuleError(Class<?> moduleClass, ReflectiveOperationException cause){
		throw new RuntimeException((new StringBuilder()).append("Unable to instantiate GlideModule implementation for ").append(moduleClass).toString(), cause);
	}

	/**
	 * An unsuccessful task throws: CancellationException when it was canceled, otherwise
	 * ExecutionException with its exception.
	 */
	public static Object getTaskResult(Task task) throws ExecutionException {
		// Reached only after completion, either because isComplete was true or because the
		// completion latch was released.
		if (task.isSuccessful()) {
			return task.getResult();
		} else if (task.isCanceled()) {
			throw new CancellationException("Task is already canceled");
		} else {
			throw new ExecutionException(task.getException());
		}
	}

	/**
	 * Blocks until the listener's latch is released. If the task is already complete it returns at once.
	 * Only a looper thread named GoogleApiHandler is rejected; threads without a looper pass.
	 */
	public static Object awaitTask(Task task) throws InterruptedException, ExecutionException {
		// The completion listener below runs on TaskExecutors.MAIN_THREAD, so waiting on the main
		// thread would block the very listener that releases the latch.
		Preconditions.checkNotMainThread("Must not be called on the main application thread");
		Looper looper = Looper.myLooper();
		boolean check=looper == null || !Objects.equals(looper.getThread().getName(), "GoogleApiHandler");
		if(!check){
			throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
		}
		Preconditions.checkNotNull(task, "Task must not be null");
		if (task.isComplete()) {
			return getTaskResult(task);
		} else {
			CountDownLatch latch = new CountDownLatch(1);
			Executor executor = TaskExecutors.MAIN_THREAD;
			// The latch is released once the task completes, whatever its outcome.
			task.addOnCompleteListener(executor, done -> latch.countDown());
			latch.await();
			return getTaskResult(task);
		}
	}

	/**
	 * Same checks and flow as awaitTask, but waits at most timeout in unit and throws
	 * TimeoutException if the task has not completed by then.
	 */
	public static Object awaitTaskTimeout(Task task, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		Preconditions.checkNotMainThread("Must not be called on the main application thread");
		Looper looper = Looper.myLooper();
		boolean check=looper == null || !Objects.equals(looper.getThread().getName(), "GoogleApiHandler");
		if(!check){
			throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
		}
		Preconditions.checkNotNull(task, "Task must not be null");
		Preconditions.checkNotNull(unit, "TimeUnit must not be null");
		if (task.isComplete()) {
			return getTaskResult(task);
		} else {
			CountDownLatch latch = new CountDownLatch(1);
			task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, done -> latch.countDown());
			// await returns false when time runs out first; a timeout of zero or less checks the
			// latch once without waiting.
			if (latch.await(timeout, unit)) {
				return getTaskResult(task);
			} else {
				throw new TimeoutException("Timed out waiting for Task");
			}
		}
	}

	public static Task callAsync(Executor executor, Callable callable) {
		Preconditions.checkNotNull(executor, "Executor must not be null");
		TaskCompletionSource task = new TaskCompletionSource();
		// Returns the task at once; the callable runs on the executor.
		executor.execute(() -> {
			try {
				// Any Exception from call(), checked or unchecked, fails the task instead of
				// escaping into the executor.
				task.setResult(callable.call());
			} catch (Exception e) {
				task.setException(e);
			}
		});
		return task.getTask();
	}

	/**
	 * Takes the message first and the condition second.
	 */
	public static void checkArgument(String errorMessage, boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * Zero passes; a negative index throws IllegalArgumentException with no message.
	 */
	public static void checkNonNegative(int index) {
		if (index < 0) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkNotNull(Object reference, String errorMessage) {
		if (reference==null) {
			throw new NullPointerException(errorMessage);
		}
	}

	/**
	 * The task has already failed, so awaitTask on it returns at once by throwing
	 * ExecutionException.
	 */
	public static Task forException(Exception exception) {
		TaskCompletionSource task = new TaskCompletionSource();
		task.setException(exception);
		return task.getTask();
	}

	/**
	 * The task has already succeeded, so awaitTask on it returns result without blocking.
	 */
	public static Task forResult(Object result) {
		TaskCompletionSource task = new TaskCompletionSource();
		task.setResult(result);
		return task.getTask();
	}


	/**
	 * Treats "." as a thousands separator and "," as the decimal mark, returning a plain
	 * dot-decimal string. "1.234,5" gives "1234.5", ",5" gives "0.5", "12," gives "12". Anything
	 * that fails the digit pattern, such as "", "-1" or "1,2,3", gives "0"; a null value throws.
	 */
	public static String normalizeDecimal(String value) {
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		} else if (value.startsWith(",")) {
			value = "0" + value;
		}

		if (!value.replace(".", "").replace(",", ".").matches("\\d+(?:\\.\\d+)?")) {
			return "0";
		}
		return value.replace(".", "").replace(",", ".");
	}

	/**
	 * Prints exactly decimals fraction digits with grouping and the es-VE locale's separators.
	 * NumberFormat rounds half-even by default, so 2.5 with decimals 0 gives "2".
	 */
	public static String formatDecimal(BigDecimal number, int decimals) {
		NumberFormat nf = NumberFormat.getNumberInstance(new java.util.Locale("es", "VE"));
		nf.setGroupingUsed(true);
		nf.setMaximumFractionDigits(decimals);
		nf.setMinimumFractionDigits(decimals);
		return nf.format(number);
	}

	/**
	 * Parses value as epoch milliseconds and formats it as day/month/year with 12-hour time and a
	 * marker. A null or non-numeric value leaves the result empty. Any periods in the formatted
	 * text are removed.
	 */
	public static String formatDate(String value) {
		String dateString = "";
		try {
			Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			long milliseconds = Long.parseLong(value);
			calendar.setTimeInMillis(milliseconds);
			dateString = DateFormat.format("dd/MM/yyyy hh:mm a", calendar).toString();
		} catch (Exception e) {
		}
		return dateString.replace(".", "");
	}

	/**
	 * Synchronized on the class so two callers cannot both find no id and store different UUIDs;
	 * once stored, the same id is returned on later calls.
	 */
	public static synchronized String getOrCreateId(Context cx) {
		SharedPreferences sharedPreferences = cx.getSharedPreferences("config", Context.MODE_PRIVATE);
		String uniqueID = sharedPreferences.getString("PREF_ID", null);
		if (uniqueID == null) {
			uniqueID = UUID.randomUUID().toString();
			AppUtils.saveString(cx, "PREF_ID", uniqueID);
		}
		return uniqueID;
	}

	/**
	 * Groups characters by four from the left, joined by dashes: "1234567890" gives
	 * "1234-5678-90", and an empty string gives an empty string.
	 */
	public static String formatWithDashes(String cardNumber) {
		String newCardNumber = "";
		for (int j = 0; j < cardNumber.length(); j += 4) {
			if (j != 0) {
				newCardNumber = newCardNumber.concat("-");
			}
			newCardNumber = newCardNumber.concat(cardNumber.substring(j, Math.min(cardNumber.length(), j + 4)));
		}
		return newCardNumber;
	}

	/**
	 * Returns -1 when the key is absent or the read throws, so a stored -1 looks the same as a
	 * missing key.
	 */
	public static Integer getIntPref(Context cx, String name){
		int number = -1;
		try {
			SharedPreferences pref = cx.getSharedPreferences("config", Context.MODE_PRIVATE);
			number = pref.getInt(name, -1);
		} catch (Exception e) {
		}
		return number;
	}

	/**
	 * Returns an empty string when the key is missing or the read throws, which includes a key
	 * that holds a value of another type.
	 */
	public static String getStringPref(Context cx, String name){
		try {
			SharedPreferences pref = cx.getSharedPreferences("config", Context.MODE_PRIVATE);
			return pref.getString(name, "");
		} catch (Exception e) {
			return "";
		}
	}

	public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failureListener) {
		// Both callbacks must also implement the internal callback types, or the cast throws
		// ClassCastException.
		return createClient(context, looper, settings, options, (ConnectionCallbacks) connectionCallbacks, (OnConnectionFailedListener) failureListener);
	}

	/**
	 * Default throws UnsupportedOperationException; a subclass that uses buildClient must override
	 * this.
	 */
	public Api.Client createClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failureListener) {
		throw new UnsupportedOperationException("buildClient must be implemented");
	}
}
