/*
 * Tracks the portrait and landscape size ranges of the screen and drives the activity's requested
 * orientation from static setters and sensor readings. onCreate reads the display size and the raw
 * size. When raw sizes are unavailable, it rotates the activity through both orientations and
 * collects sizes in onConfigurationChanged, stepping through mDetectPhysicalOrientationPhase. The
 * static setters update flags that the static GravitronDetector reads on every sensor callback,
 * along with the size ranges. The detector and device object are created in onCreate, so the
 * setters and resetGravitron depend on onCreate having run first.
 */
package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.lang.reflect.Method;

abstract class GravitronActivity extends RocketshipActivity {
	public static GravitronDetector mOrientationEventListener;
	public static GravitronDevice mGravitronDevice;

	/**
	 * -1 means no locked aspect, 0 means landscape, and any other value means portrait.
	 * setGraphicsAspectRatio sets it and the detector reads it.
	 */
	public int mRequestedLockAspect = -1;
	public boolean mAllowFlipping = true;
	public boolean mAutoOrients = false;
	/**
	 * Set true by setGraphicsAutoOrients and setGraphicsAspectRatio. The detector clears it on its
	 * next send and skips that event when the graphics already match the sensed rotation.
	 */
	public boolean mToggledAutoOrients = false;

	/**
	 * 0 means not started, 1/2 and 4/5 are measuring steps, 3 means finishing and -1 means done.
	 * onConfigurationChanged only measures while the value is positive.
	 */
	private int mDetectPhysicalOrientationPhase = 0;
	/**
	 * Holds an ActivityInfo.screenOrientation value, or a Configuration.orientation value when no
	 * ActivityInfo was found. initOrientation uses it to pick the first requested orientation.
	 */
	private int startup_orientation;

	/**
	 * Filled either from raw and display sizes in onCreate or by the rotate-and-measure phases.
	 * The detector sends a max width and a min height from these with each orientation event.
	 */
	public int mMinWidthPortrait;
	public int mMaxWidthPortrait;
	public int mMinHeightPortrait;
	public int mMaxHeightPortrait;

	public int mMinWidthLandscape;
	public int mMaxWidthLandscape;
	public int mMinHeightLandscape;
	public int mMaxHeightLandscape;

	/**
	 * Casts whatever RocketshipActivity.getMyself returns, so that activity must be a
	 * GravitronActivity subclass or the cast throws ClassCastException.
	 */
	static GravitronActivity getMyself() {
		return (GravitronActivity) RocketshipActivity.getMyself();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean bNeedToMeasureScreen = false;

		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		// -1 marks a raw size that was not obtained, and the check below relies on it.
		int displayRawWidth = -1;
		int displayRawHeight = -1;

		// Look up the declared activity orientation so we know whether the
		// portrait or landscape orientation comes up first.
		ActivityInfo actinfo = null;
		// Any failure leaves actinfo null, and the code falls back to the current configuration's
		// orientation.
		try {
			actinfo = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);

		} catch (Throwable t) {
		}

		if (actinfo == null) {
			startup_orientation = getResources().getConfiguration().orientation;
		} else {
			startup_orientation = actinfo.screenOrientation;
		}

		// Raw sizes come from Display methods looked up by reflection. If the lookup or the call
		// throws, the screen is measured by rotating instead.
		try {
			Method getRawWidth = Display.class.getMethod("getRawWidth");
			Method getRawHeight = Display.class.getMethod("getRawHeight");
			displayRawWidth = (Integer) getRawHeight.invoke(display);
			displayRawHeight = (Integer) getRawWidth.invoke(display);
			Log.i("GravitronActivity", " onCreate()    displayRawWidth="
					+ displayRawWidth + "   displayRawHeight="
					+ displayRawHeight);
		} catch (Throwable e) {
			bNeedToMeasureScreen = true;
			e.printStackTrace();
		}

		// covers the case where exceptions are not thrown, but we get -1
		// values for the raw dimensions.
		if (!bNeedToMeasureScreen
				&& (displayRawWidth == -1 || displayRawHeight == -1)) {
			bNeedToMeasureScreen = true;
		}

		if (!bNeedToMeasureScreen) {
			// try to detect whether the raw width and height are swapped
			// relative to the display width and height.
			int deltaW;
			int deltaSwapW;

			deltaW = Math.abs(displayWidth - displayRawWidth);
			deltaSwapW = Math.abs(displayHeight - displayRawWidth);

			// Swaps when the raw width is nearer the display width than the display height.
			// Example: display 800x480 and raw 800x480 give deltaW 0 and deltaSwapW 320, so the
			// raw values become 480x800.
			if (deltaSwapW > deltaW) {
				int temp = displayRawHeight;
				displayRawHeight = displayRawWidth;
				displayRawWidth = temp;
			}

			// Each bound pairs one raw and one display dimension, so its range spans both. With
			// the swap example above, portrait width and portrait height both come out as
			// 480..800.
			mMinWidthPortrait = Math.min(displayRawHeight, displayHeight);
			mMaxWidthPortrait = Math.max(displayRawHeight, displayHeight);
			mMinHeightPortrait = Math.min(displayRawWidth, displayWidth);
			mMaxHeightPortrait = Math.max(displayRawWidth, displayWidth);

			mMinWidthLandscape = Math.min(displayRawWidth, displayWidth);
			mMaxWidthLandscape = Math.max(displayRawWidth, displayWidth);
			mMinHeightLandscape = Math.min(displayRawHeight, displayHeight);
			mMaxHeightLandscape = Math.max(displayRawHeight, displayHeight);
		}

		super.onCreate(savedInstanceState);

		// Chosen by API level and natural orientation. Until this is set, getDeviceOrientation
		// returns ROTATION_270.
		mGravitronDevice = GravitronDevice.Create();

		mAutoOrients = false;
		mAllowFlipping = true;
		mRequestedLockAspect = -1;

		// The listener is still null here, so an auto-orient request from initOrientation returns
		// early inside setGraphicsAutoOrients. Fixed portrait or landscape requests still take
		// effect.
		initOrientation();
		mOrientationEventListener = new GravitronDetector(this,
				SensorManager.SENSOR_DELAY_UI);
		// Stays off until sizes are known. It is enabled below, or when the measuring phases
		// finish.
		mOrientationEventListener.disable();

		if (bNeedToMeasureScreen) {
			Log.i("GravitronActivity",
					"M E A S U R E I N G   S C R E E N    S I Z E    T H E   H A R D   W A Y ");
			// Measure the other orientation by switching the requested
			// orientation, picking up the sizes in onConfigurationChanged.
			testOrientationMeasurePhysicalScreenSize();
		} else {
			// Locks to the current requested orientation before the listener is enabled. The
			// following initOrientation then reapplies the startup orientation, or switches to
			// sensor auto-orienting now that the listener exists.
			internalSetGraphicsAutoOrients(0);
			mOrientationEventListener.enable();
			mDetectPhysicalOrientationPhase = -1; // to disable any
													// further phases.
			initOrientation();
		}

		// Cleared so the setup calls above don't count as a toggle when the detector next sends.
		mToggledAutoOrients = false;
	}

	/**
	 * Any startup orientation other than plain portrait or landscape turns on auto-orienting
	 * instead of requesting a fixed orientation.
	 */
	private void initOrientation() {
		if (startup_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (startup_orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			internalSetGraphicsAutoOrients(1);
		}
	}

	/**
	 * Restores the same flag defaults as onCreate, clears the detector's debounce state, then
	 * reapplies the startup orientation with the listener enabled.
	 */
	protected void resetGravitron() {
		mRequestedLockAspect = -1;
		mAllowFlipping = true;
		mAutoOrients = false;
		mToggledAutoOrients = false;

		mOrientationEventListener.resetGravitron();

		initOrientation();
		mOrientationEventListener.enable();
	}

	/**
	 * Static, so it is callable before onCreate has created the device object.
	 */
	public static int getDeviceOrientation() {
		// If initialization fails to construct an implementation in
		// GravitronDevice, always return this value
		int result = Surface.ROTATION_270;
		if (mGravitronDevice != null) {
			result = mGravitronDevice.getDeviceOrientation();
		}
		return result;
	}

	/**
	 * setGraphicsAutoOrients sets mToggledAutoOrients, and clearing it afterwards keeps internal
	 * mode changes from suppressing the detector's next event.
	 */
	public static void internalSetGraphicsAutoOrients(int autoOrients_flag) {
		GravitronActivity sa = getMyself();
		setGraphicsAutoOrients(autoOrients_flag);
		sa.mToggledAutoOrients = false;
	}

	/**
	 * Runs on a new thread. After 750 ms, and only if still auto-orienting, it re-arms the
	 * detector's edge and feeds it the last sensed angle.
	 */
	public static void delayTriggerOrientation() {
		// Short delays don't work here.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(750);
				} catch (Exception exc) {
				}

				GravitronActivity sa = getMyself();

				if (!sa.mAutoOrients) {
					return;
				}
				mOrientationEventListener.SetEdge();
				// Because the edge was just set, this call only records the rotation or finds the
				// 500 ms window still open. A sensor callback arriving more than 500 ms later
				// sends the event.
				mOrientationEventListener.OnOrientationChanged(mOrientationEventListener.input_orientation);
			}
		}).start();
	}

	public static void setGraphicsAutoOrients(int autoOrients) {
		Log.i("         GravitronActivity",
				"  SetGraphicsAutoOrients() " + autoOrients);

		// Returns while the detector doesn't exist yet, for example during the first
		// initOrientation in onCreate.
		if (mOrientationEventListener == null) {
			return;
		}

		GravitronActivity sa = getMyself();
		if (sa == null) {
			return;
		}

		// 0 re-requests the current requested orientation so it stays fixed. Any other value
		// clears the aspect lock and hands rotation to the full sensor.
		if (autoOrients == 0) {
			// Lock to the currently requested orientation.
			sa.setRequestedOrientation(sa.getRequestedOrientation());
		} else {
			sa.mRequestedLockAspect = -1;
			mOrientationEventListener.enable();
			sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}

		sa.mAutoOrients = (autoOrients != 0);

		sa.mToggledAutoOrients = true;

		// When switching to automatic, update the game's orientation to match
		// the device's current orientation.
		if (sa.mAutoOrients) {
			delayTriggerOrientation();
		}
	}

	public static void setGraphicsAspectRatio(int aspectclass,
			int allow_flipping) {
		Log.i("         GravitronActivity", "  SetGraphicsAspectRatio() "
				+ aspectclass + " " + allow_flipping);

		GravitronActivity sa = getMyself();

		sa.mRequestedLockAspect = aspectclass;
		sa.mAllowFlipping = (allow_flipping != 0);

		// aspect 0 is landscape, anything else is portrait
		if (sa.mRequestedLockAspect == 0) {
			if (allow_flipping == 0) {

				sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				mOrientationEventListener.SetEdge();
				// rotations count from the natural orientation, so the handler turns on a portrait device
				mOrientationEventListener
						.onOrientationChanged_Locked(true, mOrientationEventListener.input_orientation);
			}
		} else {
			if (allow_flipping == 0) {

				sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else {
				mOrientationEventListener.SetEdge();
				// rotations count from the natural orientation, so the handler turns on a portrait device
				mOrientationEventListener
						.onOrientationChanged_Locked(false, mOrientationEventListener.input_orientation);
			}
		}

		sa.mToggledAutoOrients = true;
		// When in automatic mode, update the game's orientation to match the
		// device's current orientation.
		if (sa.mAutoOrients) {
			delayTriggerOrientation();
		}
	}

	public static void setGraphicsOrientation(int orientation) {

		GravitronActivity sa = getMyself();

		if (mGravitronDevice != null) {

			int previous = mGravitronDevice.getDeviceOrientation();

			Log.i("         GravitronActivity",
					" setGraphicsOrientation()  previous=" + previous
							+ " orientation=" + orientation);

			mGravitronDevice.setGraphicsOrientation(orientation);

			// block_recursion is 1 only inside a sensor callback, so changes made during one don't
			// schedule another delayed trigger.
			if (previous != orientation && sa.mAutoOrients
					&& mOrientationEventListener.block_recursion == 0) {
				delayTriggerOrientation();
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mDetectPhysicalOrientationPhase > 0) {

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			switch (mDetectPhysicalOrientationPhase) {
			// Phases 1 and 5 run in portrait and reset every bound from the current metrics. The
			// landscape width and height are taken as the portrait height and width.
			case 1:
			case 5:
				mMinWidthPortrait = metrics.widthPixels;
				mMaxWidthPortrait = metrics.widthPixels;
				mMinHeightPortrait = metrics.heightPixels;
				mMaxHeightPortrait = metrics.heightPixels;
				mMinWidthLandscape = metrics.heightPixels;
				mMaxWidthLandscape = metrics.heightPixels;
				mMinHeightLandscape = metrics.widthPixels;
				mMaxHeightLandscape = metrics.widthPixels;
				break;
			// Phases 2 and 4 run in landscape and widen the bounds with the metrics read the other
			// way round.
			case 2:
			case 4:
				mMinWidthPortrait = Math.min(mMinWidthPortrait,
						metrics.heightPixels);
				mMaxWidthPortrait = Math.max(mMaxWidthPortrait,
						metrics.heightPixels);
				mMinHeightPortrait = Math.min(mMinHeightPortrait,
						metrics.widthPixels);
				mMaxHeightPortrait = Math.max(mMaxHeightPortrait,
						metrics.widthPixels);
				mMinWidthLandscape = Math.min(mMinWidthLandscape,
						metrics.widthPixels);
				mMaxWidthLandscape = Math.max(mMaxWidthLandscape,
						metrics.widthPixels);
				mMinHeightLandscape = Math.min(mMinHeightLandscape,
						metrics.heightPixels);
				mMaxHeightLandscape = Math.max(mMaxHeightLandscape,
						metrics.heightPixels);
				break;
			}

			// Advance to the next measuring phase.
			switch (mDetectPhysicalOrientationPhase) {
			case 1:
				mDetectPhysicalOrientationPhase = 2;
				break;
			case 2:
				mDetectPhysicalOrientationPhase = 3;
				break;
			case 4:
				mDetectPhysicalOrientationPhase = 5;
				break;
			// Phase 5 has just reset every bound, so landscape is measured again in phase 2.
			case 5:
				mDetectPhysicalOrientationPhase = 2;
				break;
			}

			testOrientationMeasurePhysicalScreenSize();

		}
	}

	public void testOrientationMeasurePhysicalScreenSize() {
		// Take the first orientation that comes up as accurate, and set the
		// requested orientation to the other orientation to measure it too.

		if (mDetectPhysicalOrientationPhase == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();

			// Equal sides count as landscape.
			if (displayHeight > displayWidth) {
				// Portrait detected, go to landscape first.
				mDetectPhysicalOrientationPhase = 4;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				// Landscape detected, go to portrait first.
				mDetectPhysicalOrientationPhase = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return;
		} else if (mDetectPhysicalOrientationPhase > 0) {
			switch (mDetectPhysicalOrientationPhase) {
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 5:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			// Ends measuring. Phase -1 stops onConfigurationChanged from measuring again, and
			// initOrientation restores the startup orientation.
			default:
				mOrientationEventListener.enable();
				mDetectPhysicalOrientationPhase = -1; // to disable any further
														// phases.
				initOrientation();
				break;
			}
			return;
		}
	}
}
