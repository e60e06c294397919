/*
 * Forwards accelerometer readings, at game rate, to the native side through SpaceportStartup.
 * Readings are passed on only once startup reports it has started. The constructor records the
 * instance as the singleton, and Init must then be called to register the listener. The static
 * Unregister removes the listener and clears the singleton, so later Unregister calls do nothing.
 */
package sollabex.spaceport;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SpaceportAccelerometer implements SensorEventListener {

  /** The Android Sensor Manager. */
  private SensorManager sensorManager;
  private Sensor accelerometer;

  public SpaceportAccelerometer() {
    mSingleton = this;
  }

  public void Init() {
  	sensorManager = (SensorManager) SpaceportActivity.getMyself().getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
  }
	
	private static SpaceportAccelerometer mSingleton = null;
	
	public static void Unregister() {
		if (mSingleton != null) {
			mSingleton.sensorManager.unregisterListener(mSingleton);
			mSingleton = null;
		}
	}

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) { }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if( SpaceportStartup.IsStarted() ) {
    	float x = event.values[0];
    	float y = event.values[1];
    	float z = event.values[2];
    	// Landscape-natural devices get their axes rotated into portrait terms
    	if ( SpaceportActivity.isNaturallyPortraitDevice() ) {
    		SpaceportStartup.nativeAppSetAccelerometer(x, y, z);
    	} else {
    		// Example: on a landscape-natural device, a reading of (1, 2, 9.8) is sent as (2, -1,
    		// 9.8).
    		SpaceportStartup.nativeAppSetAccelerometer(y, -x, z);
    	}
    }
  }
}
