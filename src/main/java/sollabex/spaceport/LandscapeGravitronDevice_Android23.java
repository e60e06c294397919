/*
 * Uses the same rotation table as LandscapeGravitronDevice in both directions and differs only in
 * its log tag. Create selects it for API levels 8 to 10 on devices that are not naturally
 * portrait, and the Android40 class inherits it unchanged.
 */
package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Surface;

class LandscapeGravitronDevice_Android23 extends LandscapeGravitronDevice {
	@Override
	public void setGraphicsOrientation( int orientation ) {
		RocketshipActivity ra = RocketshipActivity.getMyself();

		Log.i("    spaceport LandscapeGravitronDevice_Android23",
				"    setGraphicsOrientation()   orientation=" + orientation);

		// Maps a rotation to the requested activity orientation.
		switch( orientation ) {
			// A value outside the four rotations is ignored.
			case Surface.ROTATION_0:
			ra.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) ;    
			break ;
			case Surface.ROTATION_180:
				ra.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ;    
			break ;
			case Surface.ROTATION_90:
				ra.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ) ;    
			break ;
			case Surface.ROTATION_270:
				ra.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) ;    
			break ;
		}
	}
	
	@Override
	public int getDeviceOrientation() {
		// Maps the requested activity orientation back to a rotation.
		int result = Surface.ROTATION_270;
		RocketshipActivity ra = RocketshipActivity.getMyself();
	    
		int graphicsorientation = ra.getRequestedOrientation();
	
		
		// Requested orientations outside these four, such as sensor-driven ones, fall back to
		// ROTATION_270.
		switch( graphicsorientation ) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			result = Surface.ROTATION_270;
		break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			result = Surface.ROTATION_90;
		break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			result = Surface.ROTATION_180;
		break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			result = Surface.ROTATION_0;
		break;
		}
		
		return result ;
	}
}
