/*
 * Converts between Surface rotations and the activity's requested orientation using a fixed
 * two-way table. ROTATION_0 pairs with reverse portrait, ROTATION_180 with portrait, ROTATION_90
 * with reverse landscape and ROTATION_270 with landscape. Create uses this class for devices that
 * are not naturally portrait.
 */
package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Surface;

class LandscapeGravitronDevice extends GravitronDevice {
	@Override
	public void setGraphicsOrientation( int orientation ) {
		RocketshipActivity ra = RocketshipActivity.getMyself();

		Log.i("    spaceport LandscapeGravitronDevice",
				"    setGraphicsOrientation()   orientation=" + orientation);

		// Maps a rotation to the requested activity orientation.
		switch( orientation ) {
			// A value outside the four rotations leaves the requested orientation unchanged.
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
	    
		// Any other requested orientation, such as full sensor, reads back as the ROTATION_270
		// default.
		int graphicsorientation = ra.getRequestedOrientation();
	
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
