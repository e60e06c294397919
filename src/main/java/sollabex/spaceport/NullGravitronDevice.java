/*
 * The setter does nothing, and getDeviceOrientation always reports ROTATION_0 whatever the
 * activity's state.
 */
package sollabex.spaceport;

import android.view.Surface;

// Device that ignores orientation requests.
class NullGravitronDevice extends GravitronDevice {
	@Override
	public void setGraphicsOrientation( int orientation ) {
		return ;
	}
	@Override
	public int getDeviceOrientation() {
		return Surface.ROTATION_0 ;
	}
}
