/*
 * Part of the native engine's stand-in (see Engine): the natives of SpaceportStartup.
 */
package sollabex.spaceport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpaceportStartup.class)
public class ShadowSpaceportStartup
{
    @Implementation protected static void nativeAppInit(int sdkVersion, String strAppName, String strAppStartupOnlineUrl, String strAnalyticsKey, String strAnalyticsSecret) { Engine.record("nativeAppInit", sdkVersion, strAppName, strAppStartupOnlineUrl, strAnalyticsKey, strAnalyticsSecret); }
    @Implementation protected static void nativeAppSetPaths(String appBundlePath, String dataPath, String cachePath) { Engine.record("nativeAppSetPaths", appBundlePath, dataPath, cachePath); }
    /**
     * No graphics are created or restored in this stub; the call is only recorded.
     */
    @Implementation protected static void nativeCreateGraphics() { Engine.record("nativeCreateGraphics"); }
    @Implementation protected static void nativeAppStart() { Engine.record("nativeAppStart"); }
    @Implementation protected static void nativeAppPostLoadInit() { Engine.record("nativeAppPostLoadInit"); }
    @Implementation protected static void nativeAppStartGame() { Engine.record("nativeAppStartGame"); }
    /**
     * Returns the same value on every frame, since no frame logic runs here.
     */
    @Implementation protected static float nativeUpdateRenderFrame() { Engine.record("nativeUpdateRenderFrame"); return 1f / 60; }
    @Implementation protected static void nativePauseApp() { Engine.record("nativePauseApp"); }
    @Implementation protected static void nativeResumeApp() { Engine.record("nativeResumeApp"); }
    @Implementation protected static void nativeAppDestroy() { Engine.record("nativeAppDestroy", Thread.currentThread().getName()); }
    @Implementation protected static void nativeAppClearGame() { Engine.record("nativeAppClearGame"); }
    @Implementation protected static void nativeAppClearGameRenderThread() { Engine.record("nativeAppClearGameRenderThread"); }
    @Implementation protected static void nativeAppRestartGame() { Engine.record("nativeAppRestartGame", Thread.currentThread().getName()); }
    @Implementation protected static void nativeRestoreGraphicsObjects() { Engine.record("nativeRestoreGraphicsObjects"); }
    @Implementation protected static void nativeResize(int w, int h) { Engine.record("nativeResize", w, h); }
    @Implementation protected static void nativeConfigurationChanged(int nOrientation, int nScreenWidth) { Engine.record("nativeConfigurationChanged", nOrientation, nScreenWidth); }
    @Implementation protected static void nativeSendOrientationEvent(int nNewOrientation, int nOldOrientation, int nScreenWidth, int nOldScreenWidth) { Engine.record("nativeSendOrientationEvent", nNewOrientation, nOldOrientation, nScreenWidth, nOldScreenWidth); }
    @Implementation protected static void nativeAppSetResourceFile(String strResourceFile) { Engine.record("nativeAppSetResourceFile", strResourceFile); }
    @Implementation protected static void nativeAppSetAccelerometer(float x, float y, float z) { Engine.record("nativeAppSetAccelerometer", x, y, z); }
    @Implementation protected static void nativeSetTextEntryResult(String strTextEntryResult) { Engine.record("nativeSetTextEntryResult", strTextEntryResult); }
    @Implementation protected static void nativeApplyAppSettings() { Engine.record("nativeApplyAppSettings", Thread.currentThread().getName()); }
    /**
     * Always reports the cleanup as complete at the first call, since this stub keeps no cleanup
     * state.
     */
    @Implementation protected static boolean nativePostDestroyCleanupComplete() { Engine.record("nativePostDestroyCleanupComplete"); return true; }
    @Implementation protected static void nativeAppClearConsoleText() { Engine.record("nativeAppClearConsoleText"); }
}
