package sollabex.spaceport;

import android.content.pm.ActivityInfo;
import android.util.Log;

/**
 * Same mapping as the parent except that 0 and 2 swap the two landscape directions.
 */
class PortraitGravitronDevice_Android23 extends PortraitGravitronDevice
{
    // Maps a graphics orientation (0-3) to a requested screen orientation
    @Override
    public void setGraphicsOrientation(int orientation)
    {
        RocketshipActivity ra = RocketshipActivity.getMyself();
        Log.i("    spaceport PortraitGravitronDevice_Android23", "    setGraphicsOrientation()   orientation=" + orientation);
        switch (orientation)
        {
        case 0:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;

        case 1:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;

        case 2:
            ra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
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
        int result = 3;
        RocketshipActivity ra = RocketshipActivity.getMyself();
        int graphicsorientation = ra.getRequestedOrientation();

        // Keep this switch as the exact inverse of setGraphicsOrientation so that a set followed
        // by a get returns the same number.
        switch (graphicsorientation)
        {
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            result = 2;
            break;

        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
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
