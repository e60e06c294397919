/*
 * Part of the native engine's stand-in (see Engine): the natives of SpaceportView; and, for the
 * GL device (see Device), the wait of GLSurfaceView.onPause.
 */
package sollabex.spaceport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.Arrays;

@Implements(SpaceportView.class)
public class ShadowSpaceportView extends ShadowGLSurfaceView
{
    @Implementation protected static void nativeKeyUp(int keyCode) { Engine.record("nativeKeyUp", keyCode); }
    @Implementation protected static void nativeKeyDown(int keyCode) { Engine.record("nativeKeyDown", keyCode); }
    @Implementation protected static void nativePause() { Engine.record("nativePause"); }
    @Implementation protected static void nativeResume() { Engine.record("nativeResume"); }
    @Implementation protected static void nativeTouchChanges(int[] changes, int numChanges) { Engine.record("nativeTouchChanges", Arrays.toString(Arrays.copyOf(changes, numChanges)), numChanges); }

    /** On a device, onPause waits until the GL thread has paused: on that thread it waits for itself. */
    @Override @Implementation protected void onPause()
    {
        if (Thread.currentThread().getName().startsWith("GLThread"))
        {
            throw new IllegalStateException("GLSurfaceView.onPause on the GL thread waits for itself");
        }
        super.onPause();
    }
}
