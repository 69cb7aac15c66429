package id.unify.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is the main service for UnifyID, that captures and processes data as long as this
 * Android app is running.
 */
public class UnifyIDService extends JobIntentService {
    private static final String TAG = UnifyIDService.class.getSimpleName();
    private UnifyIDCore unifyIDCore = new UnifyIDCore();
    private PeriodicTaskIntentReceiver periodicTaskIntentReceiver = new PeriodicTaskIntentReceiver();

    /**
     * enqueueWork always uses this same job id.
     */
    public static final int JOB_ID = 1;

    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UnifyIDService.class, JOB_ID, intent);
    }

    /**
     * Static, so it is shared by every instance in the process. Only terminate sets it back to
     * false.
     */
    public static final AtomicBoolean isServiceRunning = new AtomicBoolean(false);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UnifyIDLogger.safeLog(TAG, "onStartCommand UnifyIDService");
        setup();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        UnifyIDLogger.safeLog(TAG, "%%%%%%%%%%%% onTaskRemoved is called %%%%%%%%%%%%%%%%");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {

        // On Oreo and above the service is left running here.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.N_MR1)) {
            return;
        }

        terminate();
        super.onDestroy();
        // Kills the process this service runs in, right after shutdown.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        UnifyIDLogger.safeLog(TAG, "%%%%%%%%%%%%%% Service is called for work %%%%%%%%%%%%s");
        setup();
    }

    /**
     * This is the entry point to the configuration and execution of the periodic task.
     */
    private synchronized void setupDataCollection() {

        // Do nothing if we are not ready to set up the periodic task.
        if (!ClientDataProvider.isClientDataReady()) {
            UnifyIDLogger.safeLog(TAG, "Not enough client data to run Unify services, early exit.");
            return;
        }

        UnifyIDLogger.safeLog(TAG, "Setting up data collection...");
        unifyIDCore.start(getApplicationContext());

        // The periodic receiver is started only on Oreo and above.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.N_MR1)) {
            periodicTaskIntentReceiver.startReceive(getApplication());
        }
        isServiceRunning.set(true);
    }


    /**
     * Sets up the service, starts sensors and any other collection operation. If the service is
     * already running, this method won't do anything.
     */
    private synchronized void setup() {
        if (isServiceRunning.get()) {
            return;
        }
        // The logger must be initialized before the setters below, which throw otherwise.
        UnifyIDLogger.init(getApplicationContext());
        ClientDataProvider.init(getApplicationContext());

        UnifyIDLogger.setDeviceId(ClientDataProvider.getClientId());
        UnifyIDLogger.setBaseUrl(ClientDataProvider.getServerUrl());
        UnifyIDLogger.resetSentryContext();

        // Marks the service running only once collection has started, so later work retries.
        setupDataCollection();
    }

    /**
     * Stops this service safely.
     */
    private void terminate() {
        UnifyIDLogger.safeLog(TAG, "Terminating service...");
        if (unifyIDCore == null) {
            return;
        }

        unifyIDCore.shutdown();
        isServiceRunning.set(false);
    }
}
