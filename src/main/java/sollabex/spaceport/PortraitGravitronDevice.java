package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Surface;

/**
 * Orientation numbers are the Surface rotations 0 to 3; ROTATION_270 is the default and maps to
 * plain portrait.
 */
class PortraitGravitronDevice extends GravitronDevice
{
    // Maps a graphics orientation (0-3) to a requested screen orientation
    @Override
    public void setGraphicsOrientation(int orientation)
    {
        RocketshipActivity ra = RocketshipActivity.getMyself();
        Log.i("    spaceport PortraitGravitronDevice", "    setGraphicsOrientation()   orientation=" + orientation);
        // Values outside 0 to 3 leave the requested orientation unchanged.
        switch (orientation)
        {
        case Surface.ROTATION_0:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            break;

        case Surface.ROTATION_90:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;

        case Surface.ROTATION_180:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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
        // Anything other than the four fixed orientations, such as SCREEN_ORIENTATION_USER, reads
        // back as ROTATION_270.
        int result = Surface.ROTATION_270;
        RocketshipActivity ra = RocketshipActivity.getMyself();
        int graphicsorientation = ra.getRequestedOrientation();

        switch (graphicsorientation)
        {
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            result = Surface.ROTATION_180;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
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
