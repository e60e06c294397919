package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;

/**
 * Orientation numbers are 0 to 3; 3 is the default and maps to plain portrait.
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
        case 0:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            break;

        case 1:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;

        case 2:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;

        case 3:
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
        // back as 3.
        int result = 3;
        RocketshipActivity ra = RocketshipActivity.getMyself();
        int graphicsorientation = ra.getRequestedOrientation();

        switch (graphicsorientation)
        {
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            result = 2;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            result = 0;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            result = 3;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            result = 1;
            break;
        }
        return result;
    }

}
