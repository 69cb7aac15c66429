package id.unify.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that manages the lifecycle of all {@link UnifyIDSensor} in the system.
 *
 * <p>This class will control the instantiation of all sensors used in the library, which can then
 * be consumed by any components that want to access sensor data.
 *
 * <p>If any sensor is already instantiated, it will not allocate a new object but return the cached
 * instance.
 *
 * <p>Use getSensor() to query for a specific sensor type.
 */
class UnifyIDSensorManager {
    private static final String TAG = UnifyIDSensorManager.class.getName();

    /**
     * Contains all sensor types currently supported by this library.
     */
    static ConfigProto.SensorType[] TYPES = {
            ConfigProto.SensorType.EVENTS,
            ConfigProto.SensorType.ACCELEROMETER,
            ConfigProto.SensorType.GYROSCOPE,
            ConfigProto.SensorType.MAGNETOMETER,
            ConfigProto.SensorType.LOCATION,
            ConfigProto.SensorType.BLUETOOTH,
            ConfigProto.SensorType.WIFI,
            ConfigProto.SensorType.ROTATION,
            ConfigProto.SensorType.GRIP,
            ConfigProto.SensorType.HRM_IR,
            ConfigProto.SensorType.STEP_COUNTER,
            ConfigProto.SensorType.STEP_DETECTOR,
            ConfigProto.SensorType.COARSE_LOCATION
    };


    /**
     * Holds only sensors that reported isAvailable. A missing type means it was unavailable,
     * skipped for the SDK level, failed to build, or removed by terminate.
     */
    private Map<ConfigProto.SensorType, UnifyIDSensor> sensorMap = new HashMap<>();
    private Context context;


    // This is needed for testing purposes.
    UnifyIDSensorManager() {

    }

    /**
     * Creates an instance of a Sensor Manager and initializes the available sensors.
     *
     * @param context The Android context.
     */
    UnifyIDSensorManager(Context context) {
        // The context must be set before initSensors, because every sensor constructor takes it.
        this.context = context;

        initSensors();
        // Logs only the sensors that were kept.
        for (UnifyIDSensor sensor : sensorMap.values()) {
            UnifyIDLogger.safeLog(TAG, String.format(
                    "%s sensor is available and added to the UnifyIDSensorManager",
                    sensor.getName()));
        }
    }

    /**
     * Gets a sensor of a given type.
     *
     * @param type The sensor type, see {@link ConfigProto.SensorType} Proto.
     * @return If the sensor is available a UnifyID Sensor, if it's not null.
     */
    UnifyIDSensor getSensor(ConfigProto.SensorType type) {
        // Returns null for any type not in the map, including every type after terminate and every
        // type from the no-argument constructor.
        return sensorMap.get(type);
    }


    /**
     * It terminates all the allocated sensors, so their resources can be freed.
     */
    synchronized void terminate() {
        if (sensorMap == null) return;

        Collection<UnifyIDSensor> sensors = sensorMap.values();
        for (UnifyIDSensor sensor : sensors) {
            sensor.terminate();
        }
        // Clearing the values view also empties the map, so a second terminate finds nothing to
        // stop.
        sensors.clear();
    }


    /**
     * Initializes all the sensors available in the system.
     */
    private synchronized void initSensors() {
        for (ConfigProto.SensorType type : TYPES) {
            // Types already in the map are skipped, so running this again builds no duplicates.
            if (sensorMap.get(type) == null) {
                UnifyIDSensor sensor = null;
                switch (type) {
                    case ACCELEROMETER: {
                        sensor = new AccelerometerSensor(context);
                        break;
                    }
                    case EVENTS: {
                        sensor = new AndroidEventSensor(context);
                        break;
                    }
                    case MAGNETOMETER: {
                        sensor = new MagnetometerSensor(context);
                        break;
                    }
                    case GYROSCOPE: {
                        sensor = new GyroscopeSensor(context);
                        break;
                    }
                    case WIFI: {
                        sensor = new WifiSensor(context);
                        break;
                    }
                    // Below the version threshold the sensor stays null, and BLUETOOTH is left out
                    // of the map.
                    case BLUETOOTH: {
                        // Make sure the version of the current Android is above LOLLIPOP, to avoid
                        // crashes.
                        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.LOLLIPOP)) {
                            sensor = new BluetoothLeSensor(context);
                        }
                        break;
                    }
                    case LOCATION: {
                        // LOCATION and COARSE_LOCATION are both built as LocationSensor, differing
                        // only in priority, and are stored as separate entries.
                        sensor = getLocationSensor(context, LocationRequest.PRIORITY_HIGH_ACCURACY);
                        break;
                    }
                    case ROTATION: {
                        sensor = new RotationVectorSensor(context);
                        break;
                    }
                    case GRIP: {
                        sensor = new GripSensor(context);
                        break;
                    }
                    case HRM_IR: {
                        sensor = new HrmLedIrSensor(context);
                        break;
                    }
                    case STEP_DETECTOR: {
                        // Below the version threshold the step sensors stay null and are left out
                        // of the map.
                        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
                            sensor = new StepDetectorSensor(context);
                        }
                        break;
                    }
                    case STEP_COUNTER: {
                        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
                            sensor = new StepCounterSensor(context);
                        }
                        break;
                    }
                    case COARSE_LOCATION: {
                        sensor = getLocationSensor(context, LocationRequest.PRIORITY_LOW_POWER);
                        break;
                    }
                }

                // Unavailable sensors are terminated right away instead of being kept.
                if (sensor != null) {
                    if (!sensor.isAvailable()) {
                        // Free up the resources allocated by the sensor.
                        sensor.terminate();
                    } else {
                        // The sensor is up and running, so we can consume it later.
                        sensorMap.put(type, sensor);
                    }
                }
            }
        }
    }

    // Wrapping the creation of location sensors in this method because we don't always know if they
    // will be available on the device. If we don't have google location services, we shouldn't be
    // instantiating any location sensor.
    @Nullable
    private UnifyIDSensor getLocationSensor(Context context, int priority) {
        // Both failure paths return null. A missing class is only logged locally, while any other
        // failure goes to Sentry through reportException, which needs UnifyIDLogger.init to have
        // run.
        UnifyIDSensor sensor = null;
        try {
            sensor = new LocationSensor(context, priority);
        } catch (NoClassDefFoundError e) {
            UnifyIDLogger.safeLog(TAG, "Google location is likely not available");
        } catch (Throwable t) {
            UnifyIDLogger.reportException(t, "Failed to initialize location sensor.");
        }

        return sensor;
    }

    /**
     * LOCATION and COARSE_LOCATION share the name "location". Types not listed return null.
     */
    public static String getSensorName(final ConfigProto.SensorType type) {
        switch (type) {
            case ACCELEROMETER:
                return "accelerometer";
            case GYROSCOPE:
                return "gyroscope";
            case MAGNETOMETER:
                return "magnetometer";
            case LOCATION:
                return "location";
            case COARSE_LOCATION:
                return "location";
            case BLUETOOTH:
                return "bluetooth";
            case EVENTS:
                return "events";
            case WIFI:
                return "wifi";
            case ROTATION:
                return "rotation";
            case GRIP:
                return "grip";
            case HRM_IR:
                return "hrm_ir";
            case STEP_DETECTOR:
                return "step_detector";
            case STEP_COUNTER:
                return "step_counter";
            default:
                return null;
        }
    }
}
