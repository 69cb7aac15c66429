/*
 * Keeps one process-wide logger whose identity fields, set through static setters, are attached to
 * every Sentry event it sends. init builds the instance once; building it installs Sentry and an
 * uncaught-exception handler. Most static methods throw StaticInstanceNotInitializedException
 * before init, but safeLog and setupSentry do not, and resetSentryContext returns quietly. Each
 * report writes to Android Log and then builds and captures a Sentry event with extras and tags.
 * The setters change only fields, so resetSentryContext must be called to copy them into Sentry's
 * shared context.
 */
package id.unify.sdk;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

class UnifyIDLogger {
  private final static String TAG = UnifyIDLogger.class.getSimpleName();
  private final static String DIRECTLY_FROM_SDK_TAG = "directly_from_sdk";

  // We assume this will be a singleton.
  private static UnifyIDLogger unifyIDLogger =  null;

  /**
   * Fields start as empty strings, so events sent before the setters run carry empty values.
   */
  private String customerId = "";
  private String sdkVersion = "0.8.34";
  private String serverVersion = "";
  private String deviceId = "";
  private String baseUrl = "";
  private String userId = "";
  private AndroidEventBuilderHelper androidEventBuilderHelper;

  /**
   * The static reference is assigned before setupSentry runs, so the instance is already visible
   * while Sentry is set up.
   */
  private UnifyIDLogger(Context context) {
    this.androidEventBuilderHelper = new AndroidEventBuilderHelper(context);
    unifyIDLogger = this;
    setupSentry(context);
  }

  static void init(Context context) {
    // Repeated init calls are ignored, including any new context passed in.
    if (unifyIDLogger != null) {
      return;
    }

    unifyIDLogger = new UnifyIDLogger(context);
  }

  static void setupSentry(Context context) {
    Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
        Thread.getDefaultUncaughtExceptionHandler();

    // Setup Sentry only when necessary
    if (!(defaultUncaughtExceptionHandler instanceof UnifyIDSentryUncaughtExceptionHandler)) {
      Sentry.init(new AndroidSentryClientFactory(context));
      UnifyIDSentryUncaughtExceptionHandler.setup(defaultUncaughtExceptionHandler);
    }
  }


  /**
   * Only these five fields reach the shared context. User ID is attached per event in
   * addExtraFields.
   */
  static void resetSentryContext() {
    if (unifyIDLogger == null) {
      return;
    }

    Sentry.getContext().addExtra("Device ID", unifyIDLogger.deviceId);
    Sentry.getContext().addExtra("Customer ID", unifyIDLogger.customerId);
    Sentry.getContext().addExtra("Server Url", unifyIDLogger.baseUrl);
    Sentry.getContext().addExtra("Server Version", unifyIDLogger.serverVersion);
    Sentry.getContext().addExtra("SDK Version Number", unifyIDLogger.sdkVersion);
  }

  /**
   * Setters update only the instance field, and Sentry's context is unchanged until
   * resetSentryContext runs.
   */
  static void setDeviceId(String deviceId) {
    throwIfNeverInit();
    unifyIDLogger.deviceId = deviceId;
  }

  static void setCustomerId(String customerId) {
    throwIfNeverInit();
    unifyIDLogger.customerId = customerId;
  }

  static void setBaseUrl(String baseUrl) {
    throwIfNeverInit();
    unifyIDLogger.baseUrl = baseUrl;
  }

  static void setServerVersion(String serverVersion) {
    throwIfNeverInit();
    unifyIDLogger.serverVersion = serverVersion;
  }

  static void setUserId(String userId) {
    throwIfNeverInit();
    unifyIDLogger.userId = userId;
  }


  /**
   * Needs no init, and a null message is skipped.
   */
  static void safeLog(String tag, String message) {
    if (message != null)
      Log.i(tag, message);
  }

  static void reportInfo(String message) {
    throwIfNeverInit();
    unifyIDLogger.reportEventWithLevel(message, Event.Level.INFO);
  }


  static void reportWarning(String message) {
    throwIfNeverInit();
    unifyIDLogger.reportEventWithLevel(message, Event.Level.WARNING);
  }

  static void reportEvent(String eventName, Event.Level level) {
    throwIfNeverInit();
    unifyIDLogger.reportEventWithLevel(eventName, level);
  }


  static void reportException(String message) {
    throwIfNeverInit();
    // The new Exception's stack trace is recorded inside this method, which gives Sentry an
    // exception to show when the caller has only a message.
    unifyIDLogger.reportErrorWithException(new Exception(), message, FromSdk.DIRECTLY_FROM_SDK);
  }


  static void reportException(Throwable throwable, String message) {
    throwIfNeverInit();
    unifyIDLogger.reportErrorWithException(throwable, message, FromSdk.DIRECTLY_FROM_SDK);
  }

  static void reportIndirectException(Throwable throwable, String message) {
    throwIfNeverInit();
    // Same path as reportException, but the event is tagged directly_from_sdk=false.
    unifyIDLogger.reportErrorWithException(throwable, message, FromSdk.NOT_DIRECTLY_FROM_SDK);
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  void reportErrorWithException(Throwable throwable, String message, FromSdk fromSdk) {
    throwIfNeverInit();

    // A null message becomes empty, so Log and the event builder always get a string.
    if (message == null) {
      message = "";
    }

    Log.e(TAG, message, throwable);

    if (androidEventBuilderHelper == null) {
      return;
    }

    EventBuilder eventBuilder =
        new EventBuilder()
            .withMessage(message)
            .withLevel(Event.Level.ERROR)
            .withSentryInterface(new ExceptionInterface(throwable))
            .withTag(DIRECTLY_FROM_SDK_TAG,
                String.valueOf(fromSdk.equals(FromSdk.DIRECTLY_FROM_SDK)));

    addExtraFields(eventBuilder);
    androidEventBuilderHelper.helpBuildingEvent(eventBuilder);
    Sentry.capture(eventBuilder.build());
  }

  private void reportEventWithLevel(String message, Event.Level level) {
    throwIfNeverInit();

    if (message == null) {
      message = "";
    }

    Log.i(TAG, message);

    if (androidEventBuilderHelper == null) {
      return;
    }

    EventBuilder eventBuilder =
        new EventBuilder()
            .withMessage(message)
            .withLevel(level)
            .withTag(DIRECTLY_FROM_SDK_TAG,
                String.valueOf(true));

    addExtraFields(eventBuilder);
    androidEventBuilderHelper.helpBuildingEvent(eventBuilder);
    Sentry.capture(eventBuilder.build());
  }

  private void addExtraFields(EventBuilder eventBuilder) {
    // User ID is sent only as an extra. Device, customer, server URL, server version and SDK
    // version are sent both as extras and as tags.
    eventBuilder
        .withExtra("User ID", userId)
        .withExtra("Device ID", deviceId)
        .withExtra("Customer ID", customerId)
        .withExtra("Server Url", baseUrl)
        .withExtra("Server Version Number", serverVersion)
        .withExtra("SDK Version Number", sdkVersion)
        .withTag("device_id", deviceId)
        .withTag("customer_id", customerId)
        .withTag("server_url", baseUrl)
        .withTag("server_version", serverVersion)
        .withTag("sdk_version", sdkVersion);
  }

  private static void throwIfNeverInit() {
    // Static entry points call this guard so that using the logger before init fails with a
    // dedicated exception.
    if (unifyIDLogger == null)
      throw new StaticInstanceNotInitializedException();
  }
}
