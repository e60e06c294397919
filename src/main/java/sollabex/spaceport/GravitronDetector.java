/*
 * Maps the listener's angle readings to Surface rotation values and debounces changes before they
 * reach the game. With auto-orienting on, OnOrientationChanged maps to four rotations and sends
 * orientation events itself. With a locked aspect, the landscape or portrait handler maps to two
 * rotations, and DoOrientationChanged sends the event and also sets the graphics orientation. Mode
 * flags and size ranges are read from GravitronActivity.getMyself on each reading.
 * GravitronActivity also drives the detector directly through SetEdge and the handlers.
 */
package sollabex.spaceport;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.Date;

// Sends an orientation event once the sensed orientation has stayed in the
// same configuration for longer than 500 ms.
class GravitronDetector extends OrientationEventListener {
    public int input_orientation = 0; // last angle reported by the listener
    /**
     * -1 until the first mapped reading. After that it holds the last Surface rotation, which
     * every handler compares against.
     */
    public int previous_config = -1;
    /**
     * Wall-clock milliseconds of the last rotation change or SetEdge call.
     */
    public long edge_time = 0;
    /**
     * True while a change waits for its 500 ms hold. It is cleared when an event is sent or
     * suppressed.
     */
    public boolean edge_event = false;
    /**
     * Limits the locked-aspect path to one event. It is reset only by resetGravitron, or by a
     * reading taken with no aspect lock, flipping allowed and auto-orienting off.
     */
    public boolean sent_flip_event = false;
    /**
     * 1 only while onOrientationChanged runs. GravitronActivity.setGraphicsOrientation checks it.
     */
    public int block_recursion = 0;

    GravitronDetector(Context context) {
        super(context);
    }

    GravitronDetector(Context context, int rate) {
        super(context, rate);
    }

    public void resetGravitron() {
        input_orientation = 0;
        previous_config = -1;
        edge_time = 0;
        edge_event = false;
        sent_flip_event = false;
        block_recursion = 0;
    }

    void SetEdge() {
        edge_time = new Date().getTime();
        edge_event = true;
    }

    /**
     * Reached when a locked-aspect handler sees the same rotation again. It acts only on an armed
     * edge older than 500 ms. On a naturally portrait device, rotations 0 and 180 send the
     * landscape max width and min height, and 90 and 270 send the portrait ones. Otherwise the
     * pairing is reversed.
     */
    public void DoOrientationChanged() {
        GravitronActivity sa = GravitronActivity.getMyself();
        if (!edge_event) {
            return;
        }

        if (new Date().getTime() <= edge_time + 500) {
            return;
        }

        edge_event = false;

        int current_graphics_orientation = GravitronActivity
                .getDeviceOrientation();

        int newScreenWidth = 0;
        int newScreenHeight = 0;

        if (SpaceportActivity.isNaturallyPortraitDevice()) {
            switch (previous_config) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                newScreenWidth = sa.mMaxWidthLandscape;
                newScreenHeight = sa.mMinHeightLandscape;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                newScreenWidth = sa.mMaxWidthPortrait;
                newScreenHeight = sa.mMinHeightPortrait;
                break;
            }
        } else {
            switch (previous_config) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                newScreenWidth = sa.mMaxWidthPortrait;
                newScreenHeight = sa.mMinHeightPortrait;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                newScreenWidth = sa.mMaxWidthLandscape;
                newScreenHeight = sa.mMinHeightLandscape;
                break;
            }
        }

        // A pending orientation toggle is consumed here; if the graphics
        // already match, nothing is sent.
        if( sa.mToggledAutoOrients ) {
        	sa.mToggledAutoOrients = false;
        
	        if( current_graphics_orientation == previous_config ) { 
	        	return; // no toggle ops.
	        }
        }

        // The event goes out once per sent_flip_event reset. The graphics orientation below is
        // still reapplied every time an edge completes.
        if (sa.mAllowFlipping && !sent_flip_event ) {

            Log.i("spaceport DoOrientationChanged",
                    " current_orientation=" + current_graphics_orientation
                   + " previous_config=" + previous_config
                   + " autoOrients=" + sa.mAutoOrients
                   );

            SpaceportStartup.SendOrientationEvent(
                    current_graphics_orientation, previous_config,
                    newScreenWidth, newScreenHeight);
            
            sent_flip_event = true;  
        }

        if (sa.mAllowFlipping) {
                SpaceportActivity.setGraphicsOrientation(previous_config);
        }
    }

    /**
     * Angles 91 to 269 give ROTATION_90, and all others give ROTATION_270. For example, 180
     * becomes 90 and 90/180 is 0, so ROTATION_90. An angle of 90 becomes 360 and 360/180 is 2, so
     * ROTATION_270.
     */
    public void onOrientationChanged_Landscape(int orientation) {
        int shifted_angle;
        int flip_config;
        int config;

        if (orientation > 90) {
            shifted_angle = orientation - 90;
        } else {
            shifted_angle = orientation + 360 - 90;
        }

        flip_config = shifted_angle / 180;

        if (flip_config == 0) {
            config = Surface.ROTATION_90;
        } else {
            config = Surface.ROTATION_270;
        }

        if (previous_config != config) {
            SetEdge();

            previous_config = config;
        } else {
            DoOrientationChanged();
        }
    }

    /**
     * Runs the handler of a locked aspect. The handlers give rotations counted from the device's
     * natural orientation, so the choice turns on a naturally portrait device: its landscapes (0
     * or 2) come from onOrientationChanged_Portrait, its portraits (1 or 3) from
     * onOrientationChanged_Landscape.
     */
    public void onOrientationChanged_Locked(boolean landscape, int orientation) {
        if (landscape != SpaceportActivity.isNaturallyPortraitDevice()) {
            onOrientationChanged_Landscape(orientation);
        } else {
            onOrientationChanged_Portrait(orientation);
        }
    }

    public void onOrientationChanged_Portrait(int orientation) {
        int flip_config;
        int config;

        // Integer division means angles 0 to 179 give ROTATION_0 and 180 to 359 give ROTATION_180,
        // as OnOrientationChanged maps the angles around 90 and 270.
        flip_config = orientation / 180;

        if (flip_config == 0) {
            config = Surface.ROTATION_0;
        } else {
            config = Surface.ROTATION_180;
        }

        if (previous_config != config) {
            SetEdge();

            previous_config = config;
        } else {
            DoOrientationChanged();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {

        // Negative readings, which the listener uses for an unknown orientation, are dropped
        // without updating input_orientation.
        if (orientation >= 0) {
            input_orientation = orientation;

            block_recursion = 1;
            OnOrientationChanged(orientation);
            block_recursion = 0;
        }
    }

    /**
     * Also called from GravitronActivity.delayTriggerOrientation with the stored angle, outside
     * any sensor callback.
     */
    public void OnOrientationChanged(int orientation) {
        GravitronActivity sa = GravitronActivity.getMyself();

        // When not auto-orienting, a locked aspect (0 landscape, 1 portrait)
        // is handled by the aspect-specific handlers, whose rotations count from the
        // natural orientation, so the choice turns on a naturally portrait device.
        if (!sa.mAutoOrients) {
            switch (sa.mRequestedLockAspect) {
            case 0:
            case 1:
                onOrientationChanged_Locked(sa.mRequestedLockAspect == 0, orientation);
                return;
            default:
                // With no lock and auto-orienting off, the code below still tracks and debounces
                // the rotation. Nothing is sent, because sending requires mAutoOrients.
                if (sa.mAllowFlipping) {
                    sent_flip_event = false;
                }

                break;
            }
        }

        int shifted_angle;
        int config;

        // Shifting by 45 degrees maps angles 45 to 134 to 0, 135 to 224 to 1, 225 to 314 to 2, and
        // 315 to 44 to 3.
        if (orientation > 45) {
            shifted_angle = orientation - 45;
        } else {
            shifted_angle = orientation + 360 - 45;
        }

        // an angle of exactly 45 wraps around to 360
        config = (shifted_angle / 90) % 4;

        if (previous_config != config) {
            SetEdge();

            previous_config = config;
        } else if (edge_event) {

            if (new Date().getTime() <= edge_time + 500) {
                return;
            }

            edge_event = false;

            int current_graphics_orientation = GravitronActivity
                    .getDeviceOrientation();

            int newScreenWidth = 0;
            int newScreenHeight = 0;

            if (RocketshipActivity.isNaturallyPortraitDevice()) {
                switch (previous_config) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    newScreenWidth = sa.mMaxWidthLandscape;
                    newScreenHeight = sa.mMinHeightLandscape;
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    newScreenWidth = sa.mMaxWidthPortrait;
                    newScreenHeight = sa.mMinHeightPortrait;
                    break;
                }
            } else {
                switch (previous_config) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    newScreenWidth = sa.mMaxWidthPortrait;
                    newScreenHeight = sa.mMinHeightPortrait;
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    newScreenWidth = sa.mMaxWidthLandscape;
                    newScreenHeight = sa.mMinHeightLandscape;
                    break;
                }
            }

            if( sa.mToggledAutoOrients ) {
            	sa.mToggledAutoOrients = false;
            
	            if( current_graphics_orientation == previous_config ) { 
	            	return; // no toggle ops.
	            }
            }

            if (sa.mAutoOrients) {
                Log.i("spaceport OnOrientationChanged",
                        " current_orientation =" + current_graphics_orientation
                                       + " previous_config =" + previous_config );
                SpaceportStartup.SendOrientationEvent(
                        current_graphics_orientation, previous_config,
                        newScreenWidth, newScreenHeight);
            }
        }
    }
}
