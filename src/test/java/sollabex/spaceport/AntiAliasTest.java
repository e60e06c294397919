/*
 * Checks that an anti-aliasing change reaches the GL view's config chooser and that graphics are
 * restored afterwards. The chooser is taken out of the live view and run against a fake EGL that
 * has configs up to a chosen sample count and logs each count query. The list of requested sample
 * counts therefore shows both the request and any fallback to none.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.torvarix.yoshilabescape.MyGame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAliasTest extends GameTestSupport
{
    /**
     * Runs the view's config chooser against a device whose EGL has configs with up to
     * maxSamples samples, and gives the sample counts that the chooser asked for in turn.
     */
    private static List<Integer> samplesAskedFor(MyGame game, int maxSamples) throws Exception
    {
        // GLSurfaceView keeps its chooser in a private field with no getter.
        Field field = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
        field.setAccessible(true);
        GLSurfaceView.EGLConfigChooser chooser =
            (GLSurfaceView.EGLConfigChooser) field.get(view(game));
        DeviceEgl egl = new DeviceEgl(maxSamples);
        // The display is null because the fake EGL ignores it; a null config would mean the
        // chooser found nothing.
        assertNotNull(chooser.chooseConfig(egl, null));
        return egl.asked;
    }

    /**
     * The device's EGL, as far as a config chooser uses it: it has configs with up to maxSamples
     * samples and records the sample count of each count query. A Proxy can't stand in for it:
     * its class initialises EGL10, whose constants need EGLImpl's absent natives.
     */
    private static class DeviceEgl implements EGL10
    {
        final List<Integer> asked = new ArrayList<Integer>();
        private final int maxSamples;

        DeviceEgl(int maxSamples)
        {
            this.maxSamples = maxSamples;
        }

        public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count)
        {
            // Finds the EGL_SAMPLES key in the attribute list; its value is the next element, and
            // a spec without the key asks for 0 samples.
            int at = Arrays.stream(spec).boxed().collect(Collectors.toList()).indexOf(EGL10.EGL_SAMPLES);
            int samples = at < 0 ? 0 : spec[at + 1];
            // Only the count query, made with a null array, is logged, so each entry is one spec
            // the chooser tried.
            if (configs == null)
            {
                asked.add(samples);
            }
            else if (samples <= maxSamples)
            {
                // The fill query gets one placeholder config when the request is within what the
                // device has.
                configs[0] = new EGLConfig() { };
            }
            // Example: with maxSamples 0, a request for 4 answers a count of 0, which makes the
            // chooser retry with 0.
            count[0] = samples <= maxSamples ? 1 : 0;
            return true;
        }

        /**
         * A config chooser needs only eglChooseConfig; any other call fails the test loudly.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw new UnsupportedOperationException(); }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw new UnsupportedOperationException(); }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { throw new UnsupportedOperationException(); }
        public EGLContext eglGetCurrentContext() { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetCurrentDisplay() { throw new UnsupportedOperationException(); }
        public EGLSurface eglGetCurrentSurface(int r) { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetDisplay(Object d) { throw new UnsupportedOperationException(); }
        public int eglGetError() { throw new UnsupportedOperationException(); }
        public boolean eglInitialize(EGLDisplay d, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw new UnsupportedOperationException(); }
        public String eglQueryString(EGLDisplay d, int n) { throw new UnsupportedOperationException(); }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglReleaseThread() { throw new UnsupportedOperationException(); }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglTerminate(EGLDisplay d) { throw new UnsupportedOperationException(); }
        public boolean eglWaitGL() { throw new UnsupportedOperationException(); }
        public boolean eglWaitNative(int e, Object b) { throw new UnsupportedOperationException(); }
    }

    @Test
    public void changeAAMakesTheChooserAskForThatManySamplesAndRestoresGraphics() throws Exception
    {
        MyGame game = startGame();
        // The per-test reset sets the samples to 0, so the chooser makes one query, for 0.
        assertEquals(List.of(0), samplesAskedFor(game, 4));

        // The change arrives on the GL thread, as it would from the engine; work posted to the UI
        // thread runs only once the main looper is idled.
        Device.onGLThread(game, () -> SpaceportActivity.OnNativeChangeAA(4));
        shadowOf(Looper.getMainLooper()).idle();
        // With 4-sample configs present, the chooser asks once, for 4.
        assertEquals(List.of(4), samplesAskedFor(game, 4));
        // Without them, it asks for 4, gets none, and falls back to 0.
        assertEquals(List.of(4, 0), samplesAskedFor(game, 0));

        // The surface change after the switch makes the engine restore its graphics objects,
        // exactly once.
        Device.changeSurface(game, 480, 800);
        assertEquals(1, Engine.calls("nativeRestoreGraphicsObjects").size());
    }
}
