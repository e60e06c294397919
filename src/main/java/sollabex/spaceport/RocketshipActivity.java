/*
 * Base activity that keeps a static reference to its latest instance. Static helpers, and the
 * orientation device classes, use that reference to reach a Context without one being passed in.
 * onCreate records the instance, works out whether the hardware is naturally portrait, and
 * switches the window to fullscreen. The static helpers build device descriptions, read the
 * Android ID and report Wi-Fi or mobile connectivity. Each of them needs an instance to have been
 * constructed first, because they dereference getMyself() directly.
 */
package sollabex.spaceport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.spaceport.plugin.GameActivity;

import java.util.LinkedList;
import java.util.List;

abstract class RocketshipActivity extends GameActivity {
	/**
	 * Set by both the constructor and onCreate, so the most recently constructed or created
	 * instance wins.
	 */
	private static RocketshipActivity mMyself;

	public RocketshipActivity() {
		mMyself = this;
	}

	static RocketshipActivity getMyself() {
		return mMyself;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set again here so that the instance being created is the one the static helpers see.
		mMyself = this;

		super.onCreate(savedInstanceState);

		// Detection runs first; setFullscreen then requests a window feature before this method
		// returns, ahead of any content a subclass sets afterwards.
		DetectNaturalHardwareOrientation();
		setFullscreen();
	}

	// Returns the local part of the first Google account's e-mail address, or an empty string
	public static String getUsername() {
		String strReturn = "";
		try {
			AccountManager manager = AccountManager.get(getMyself());
			// Only accounts of this type are considered, and only the first one's name is used.
			Account[] accounts = manager.getAccountsByType("com.google");
			List<String> possibleEmails = new LinkedList<String>();

			for (Account account : accounts) {
				possibleEmails.add(account.name);
			}

			if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
				String email = possibleEmails.get(0);
				// An account named user@host yields "user". A name with no "@" is returned whole,
				// and an empty name yields "".
				String[] parts = email.split("@");

				if (parts.length > 0 && parts[0] != null) {
					strReturn = parts[0];
				}
				else {
					strReturn = "";
				}
			}
			else {
				strReturn = "";
			}
		}
		catch (Throwable t) {
			// Any failure, including a refused account lookup, gives the empty string.
			strReturn = "";
		}
		return strReturn;
	}

	// This function will not cause and Exception  -or- return an empty string. It will instead return some safe text.
	public static String getHumanFriendlyDeviceName() {
		String strUsername = "";
		try
		{
			strUsername = getUsername();
			// The possessive is added only when a name was found: "user" gives "user's <maker>
			// <model>", and no name gives " <maker> <model>" with a leading space.
			if (strUsername.length() > 0)
				strUsername = strUsername + "'s";
		}
		catch (Throwable t)
		{
		}

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return strUsername + " " + manufacturer + " " + model;
	}

	/**
	 * Stays true until DetectNaturalHardwareOrientation runs in onCreate; read through
	 * isNaturallyPortraitDevice.
	 */
	private boolean mbIsHardwareNaturallyPortrait = true;

	private void DetectNaturalHardwareOrientation() {
		// Resets the requested orientation to follow the user before measuring; the portrait
		// device classes read this request back as ROTATION_270.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		Display display = getWindow().getWindowManager().getDefaultDisplay();

		int displayWidth = 0;
		int displayHeight = 0;

		int rotation = display.getRotation();

		// Undo the current rotation to get the hardware's natural dimensions
		switch (rotation) {
		case Surface.ROTATION_0:
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
			break;
		case Surface.ROTATION_90: // FALLTHROUGH
		case Surface.ROTATION_270:
			displayWidth = display.getHeight();
			displayHeight = display.getWidth();
			break;
		case Surface.ROTATION_180:
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
			break;
		}

		// A square display counts as portrait.
		if (displayWidth > displayHeight) {
			mbIsHardwareNaturallyPortrait = false;
		}
		else {
			mbIsHardwareNaturallyPortrait = true;
		}
	}

	// android.util.AndroidRuntimeException: requestFeature() must be called before adding content
	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The empty string means the path has not been looked up yet; after the first successful
	 * lookup the cached value is returned.
	 */
	public String apkFilePath = new String();

	public String getApkFilePath() {
		if (apkFilePath.equals("")) {
			try {
				apkFilePath = this.getPackageManager()
						.getApplicationInfo(this.getPackageName(), 0).sourceDir;
			} catch (final PackageManager.NameNotFoundException e) {
				// Returned as null when the package cannot be found.
				apkFilePath = null;
			}
		}
		return apkFilePath;
	}

	public static String getLib() {
		return LIB;
	}

	private static final String LIB = "spaceport";

	@Override
	public String getDeviceId_2() {
		return getAndroidDeviceId();
	}

	public static String getAndroidDeviceId() {
		RocketshipActivity activity = RocketshipActivity.getMyself();
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAndroidDeviceInfo() {
		String cpu_abi = Build.CPU_ABI;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String product = Build.PRODUCT;

		// Built as a run of ":key:value" pairs; ':' is never replaced below, so it stays the
		// separator.
		String info = "";

		info += ":manufacturer:" + manufacturer;
		info += ":product:" + product;
		info += ":model:" + model;
		info += ":cpu_abi:" + cpu_abi;

		{
			ActivityManager actMan = (ActivityManager) RocketshipActivity.getMyself().getSystemService(Context.ACTIVITY_SERVICE);

			ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
			actMan.getMemoryInfo(minfo);
			info += ":memAvail:" + String.valueOf(minfo.availMem);
			info += ":memThreshold:" + String.valueOf(minfo.threshold);

			long heapSize = android.os.Debug.getNativeHeapSize();
			long heapFree = android.os.Debug.getNativeHeapFreeSize();
			int globalSize = android.os.Debug.getGlobalAllocSize();
			int globalFree = android.os.Debug.getGlobalFreedSize();

			info += ":heapsize:" + String.valueOf(heapSize);
			info += ":heapfree:" + String.valueOf(heapFree);
			info += ":globalsize:" + String.valueOf(globalSize);
			info += ":globalfree:" + String.valueOf(globalFree);

			int availProc = Runtime.getRuntime().availableProcessors();
			long totalMemory = Runtime.getRuntime().totalMemory();
			long freeMemory = Runtime.getRuntime().freeMemory();
			long maxMemory = Runtime.getRuntime().maxMemory();

			info += ":availProcs:" + String.valueOf(availProc);
			info += ":totalMemory:" + String.valueOf(totalMemory);
			info += ":freeMemory:" + String.valueOf(freeMemory);
			info += ":maxMemory:" + String.valueOf(maxMemory);

		}

		// Sanitize info
		info = info.replaceAll(" ", "_");
		// Each character is swapped one at a time: commas become periods, the rest become
		// underscores. For example, "AB-12 (x)" ends as "AB_12__x_".
		info = info.replaceAll("-", "_");
		info = info.replaceAll("\"", "_");
		info = info.replaceAll("'", "_");
		info = info.replaceAll(",", ".");
		info = info.replaceAll("&", "_");
		info = info.replaceAll("=", "_");
		info = info.replaceAll("<", "_");
		info = info.replaceAll(">", "_");
		// replaceAll takes a regular expression, so brackets and parentheses must be escaped.
		info = info.replaceAll("\\[", "_"); // Look for a left square bracket
		info = info.replaceAll("\\]", "_"); // Look for a right square bracket
		info = info.replaceAll("\\(", "_"); // Look for a left parenthesis
		info = info.replaceAll("\\)", "_"); // Look for a right parenthesis

		Log.i("Spaceport android", "GetAndroidDeviceInfo()  " + info);
		return info;
	}

	public static String getDisplayMetricsString() {
		RocketshipActivity ractivity = RocketshipActivity.getMyself();

		DisplayMetrics metrics = new DisplayMetrics();  // create the instance
		ractivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);  // pull the data

		return metrics.toString();
	}

	public static boolean isNaturallyPortraitDevice() {
		// Reflects the detection done in the current instance's onCreate.
		return RocketshipActivity.getMyself().mbIsHardwareNaturallyPortrait;
	}

	public static boolean isWiFiAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) RocketshipActivity.getMyself().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfoWiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The result is null when the device lacks that network type. Only the CONNECTED state
		// counts, so a connection that is still being made gives false.
		return (networkInfoWiFi != null && networkInfoWiFi.getState() == NetworkInfo.State.CONNECTED);
	}

	public static boolean isMobileInternetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) RocketshipActivity.getMyself().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (networkInfoMobile != null && networkInfoMobile.getState() == NetworkInfo.State.CONNECTED);
	}

	public void DisplayExceptionDialog(final Exception ex) {}

	public Dialog createKeyboardDialog()
	{
		final Dialog keyboardDialog = new Dialog(this);
		LinearLayout mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		Display display = getWindow().getWindowManager().getDefaultDisplay();

		// The content is sized to the full display width and height in pixels.
		keyboardDialog.addContentView(mContent, new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

		return keyboardDialog;
	}

	public  MediaPlayer mMediaPlayer = null;

	/**
	 * Platform API level, read once per instance when it is constructed.
	 */
	public int ANDROID_SDK_VERSION = Build.VERSION.SDK_INT;
	public  SoundPool mSoundPool = null;
} // class
