/*
 * Builds the three EGL hooks a GLSurfaceView takes to render with OpenGL ES 2: a config chooser, a
 * context factory and a window surface factory. The chooser reads antiAliasSamples each time it
 * runs, so a new value takes effect only when the GL context is re-created. It asks for a 16-bit
 * depth buffer and, when samples are wanted, a multisampled config, and falls back to no
 * multisampling when the device has no such config.
 */
package sollabex.spaceport;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL set-up of SpaceportView: an OpenGL ES 2 config, context and window surface.
 */
class SpaceportGL
{
    /**
     * The EGL10 bindings define only EGL 1.0 names, so the ES 2 renderable-type bit and the
     * context-version attribute are declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /** Samples per pixel that the config chooser asks for; 0 for no anti-aliasing. */
    static int antiAliasSamples = 0;

    static GLSurfaceView.EGLConfigChooser createConfigChooser()
    {
        return new GLSurfaceView.EGLConfigChooser()
        {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
            {
                // Read once, so the count query and the fill query below use one sample count even
                // if the field changes meanwhile.
                int samples = antiAliasSamples;
                int[] spec = configSpec(samples);
                int[] numConfigs = new int[1];
                // First pass of the usual two-pass query: with a null array, EGL only writes how
                // many configs match into numConfigs.
                egl.eglChooseConfig(display, spec, null, 0, numConfigs);
                // Example: a request for 4 samples on a device without 4-sample configs gives a
                // count of 0, so the spec is rebuilt with 0 samples; a request for 0 never
                // retries.
                if (numConfigs[0] <= 0 && samples > 0)
                {
                    // The device has no multisampled config: fall back to none.
                    spec = configSpec(0);
                    egl.eglChooseConfig(display, spec, null, 0, numConfigs);
                }
                if (numConfigs[0] <= 0)
                {
                    throw new IllegalArgumentException("No OpenGL ES 2 config matches");
                }
                // Second pass fills an array sized by the count; EGL returns matches in its own
                // sort order and the first is taken.
                EGLConfig[] configs = new EGLConfig[numConfigs[0]];
                egl.eglChooseConfig(display, spec, configs, numConfigs[0], numConfigs);
                return configs[0];
            }
        };
    }

    /**
     * Attribute list of key/value pairs ended by EGL_NONE; EGL_SAMPLE_BUFFERS 1 goes with
     * EGL_SAMPLES to ask for a multisampled config.
     */
    private static int[] configSpec(int samples)
    {
        if (samples > 0)
        {
            return new int[] {
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, samples,
                EGL10.EGL_NONE };
        }
        return new int[] {
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL10.EGL_NONE };
    }

    static GLSurfaceView.EGLContextFactory createContextFactory()
    {
        return new GLSurfaceView.EGLContextFactory()
        {
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
            {
                // Without the client version 2 attribute, EGL creates an ES 1 context, on which ES
                // 2 calls fail.
                int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
                return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
            }

            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
            {
                egl.eglDestroyContext(display, context);
            }
        };
    }

    static GLSurfaceView.EGLWindowSurfaceFactory createSurfaceFactory()
    {
        return new GLSurfaceView.EGLWindowSurfaceFactory()
        {
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
            {
                try
                {
                    return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
                }
                catch (IllegalArgumentException e)
                {
                    // The window is gone; GLSurfaceView treats null as no surface.
                    return null;
                }
            }

            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
            {
                egl.eglDestroySurface(display, surface);
            }
        };
    }
}
