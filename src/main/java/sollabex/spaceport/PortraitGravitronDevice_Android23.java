/*
 * Maps between Surface rotations and requested screen orientations for the portrait device.
 * ROTATION_0 pairs with LANDSCAPE and ROTATION_180 with REVERSE_LANDSCAPE. The two portrait
 * rotations map as in PortraitGravitronDevice. For the four rotations, setGraphicsOrientation and
 * getDeviceOrientation are inverses.
 */
package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Surface;

class PortraitGravitronDevice_Android23 extends PortraitGravitronDevice
{
    // Maps a graphics orientation (0-3) to a requested screen orientation
    @Override
    public void setGraphicsOrientation(int orientation)
    {
        RocketshipActivity ra = RocketshipActivity.getMyself();
        Log.i("    spaceport PortraitGravitronDevice_Android23", "    setGraphicsOrientation()   orientation=" + orientation);
        // A value outside 0 to 3 matches no case, so the requested orientation stays as it was.
        switch (orientation)
        {
        case Surface.ROTATION_0:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;

        case Surface.ROTATION_90:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;

        case Surface.ROTATION_180:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            break;

        case Surface.ROTATION_270:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        }
        return;
    }

    // Maps the requested screen orientation back to a graphics orientation (0-3)
    @Override
    public int getDeviceOrientation()
    {
        // For example, after setGraphicsOrientation(ROTATION_0) the request reads back as
        // LANDSCAPE and returns ROTATION_0. Any other request, such as SCREEN_ORIENTATION_USER,
        // returns ROTATION_270.
        int result = Surface.ROTATION_270;
        RocketshipActivity ra = RocketshipActivity.getMyself();
        int graphicsorientation = ra.getRequestedOrientation();

        switch (graphicsorientation)
        {
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            result = Surface.ROTATION_180;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            result = Surface.ROTATION_0;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            result = Surface.ROTATION_270;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            result = Surface.ROTATION_90;
            break;
        }
        return result;
    }
}
