/*
 * Abstract pair of methods for reading and setting the rotation. Create picks an implementation
 * from the parsed API level and from whether RocketshipActivity reports a naturally portrait
 * device. Levels 8 to 10 get the Android23 classes, levels above 13 get the Android40 classes, and
 * 11 to 13 or anything below 8 get the base classes.
 */
package sollabex.spaceport;

import android.os.Build;
import android.util.Log;

abstract class GravitronDevice {
	
	// Use this function to create a GravitronDevice object, as opposed to using new GravitronDevice_XXXX directly.
	public static GravitronDevice Create() {
		// The device orientation class depends on the android API level.
		int ANDROID_VERSION = Integer.parseInt(Build.VERSION.SDK);

		Log.i("    spaceport GravitronDevice", "    ANDROID_VERSION=" + ANDROID_VERSION );
		if (ANDROID_VERSION==8) {
			if(RocketshipActivity.isNaturallyPortraitDevice())
				return new PortraitGravitronDevice_Android23();
			else
				return new LandscapeGravitronDevice_Android23();
		}

		if (ANDROID_VERSION==9 || ANDROID_VERSION==10) {
			if(RocketshipActivity.isNaturallyPortraitDevice())
				return new PortraitGravitronDevice_Android23();
			else
				return new LandscapeGravitronDevice_Android23();
		}

		if (ANDROID_VERSION==11 || ANDROID_VERSION==12 || ANDROID_VERSION==13) {
			if(RocketshipActivity.isNaturallyPortraitDevice())
				return new PortraitGravitronDevice();
			else
				return new LandscapeGravitronDevice();
		}

		if( ANDROID_VERSION > 13) {
			if(RocketshipActivity.isNaturallyPortraitDevice())
				return new PortraitGravitronDevice_Android40();
			else
				return new LandscapeGravitronDevice_Android40();
		}

		// at this point the API level may not be supported -- fallback to original implementation as best effort.
		if(RocketshipActivity.isNaturallyPortraitDevice())
			return new PortraitGravitronDevice();
		else
			return new LandscapeGravitronDevice();
	}
	
	/**
	 * Both methods work in Surface rotation values.
	 */
	public abstract int getDeviceOrientation();
	public abstract void setGraphicsOrientation( int orientation );
}
