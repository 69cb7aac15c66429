/*
 * Builds the SDK's single entry object and routes calls from the host app to the client, the
 * service controller or internal broadcasts. The constructor stores API-key data in Preferences,
 * creates the client, fills in the logger and picks a service controller by Android version.
 * start, pause, getAuthenticationScore and updateUserMetadata go through checkClientRegistration,
 * so registerUser must have created the client first. shutdown, resume and reportEvent skip that
 * check. A static flag makes a second construction throw.
 */
package id.unify.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import id.unify.sdk.exceptions.DuplicateSDKInitializationException;
import id.unify.sdk.exceptions.IncompleteRegistrationException;
import id.unify.sdk.exceptions.UnrecoverableException;

import java.io.IOException;

/**
 * Concrete implementation of the UnifyID interface.
 */
class UnifyIDImplementation implements UnifyID {

  // Disallow multiple instances of this class
  private static boolean WAS_INITIALIZED = false;

  private Context appContext;
  private UnifyIDClient client;
  private ServiceController serviceController;

  /**
   * Creates a new implementation based on a UnifyID.Builder instance.
   *
   * @param builder A builder instance prepopulated with the information needed to creates an
   * UnifyIDImplementation instance.
   */
  UnifyIDImplementation(Builder builder) throws DuplicateSDKInitializationException {
    // The flag is set only as the constructor's last step, so a constructor that throws partway
    // leaves it false and a later attempt is still allowed.
    if (WAS_INITIALIZED) {
      throw new DuplicateSDKInitializationException(
          "Cannot instantiate more than one UnifyIDImplementation instance");
    }

    appContext = builder.getApp().getApplicationContext();
    ApiKey apiKey = builder.getApiKey();
    // Writes the key's server URL, customer ID, bucket, region and key fields to Preferences under
    // fixed keys.
    saveDataContainedInApiKey(apiKey);

    client = new UnifyIDClient();
    // Must run after the client is assigned, because updateLoggerMetadata reads
    // client.getClientId() and would hit a null field otherwise.
    updateLoggerMetadata(apiKey);

    // When Utilities reports a level above N_MR1 (API 25), the post-Oreo controller is built with
    // the context; otherwise the pre-Oreo controller is used.
    if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.N_MR1)) {
      serviceController = new PostOreoServiceController(appContext);
    } else {
      serviceController = new PreOreoServiceController();
    }

    WAS_INITIALIZED = true;
  }

  @Override
  public void start() throws IncompleteRegistrationException {
    checkClientRegistration();

    serviceController.start(appContext);
  }

  @Override
  public void start(ServiceType serviceType) throws IncompleteRegistrationException {
    checkClientRegistration();

    serviceController.start(appContext, serviceType);
  }

  @Override
  public void shutdown() {
    serviceController.stop(appContext);
  }

  @Override
  public void pause() throws IncompleteRegistrationException {
    checkClientRegistration();

    InternalBroadcastSender.broadcast(
        appContext,
        "id.unify.sdk.intent.action.PAUSE");
  }

  @Override
  public void resume() {
    // Unlike pause, resume broadcasts without checking registration.
    InternalBroadcastSender.broadcast(
        appContext, "id.unify.sdk.intent.action.RESUME");
  }

  @Override
  @Nullable
  public AuthenticationScore getAuthenticationScore() throws IncompleteRegistrationException {
    checkClientRegistration();

    return client.getAuthenticationScore();
  }

  @Override
  public void reportEvent(String eventName, String eventValue) {
    // Event name and value are broadcast as given, with no registration check.
    InternalBroadcastSender.broadcast(appContext, eventName, eventValue);
  }

  @Override
  public void updateUserMetadata(UserReportedMetadata userReportedMetadata)
      throws IncompleteRegistrationException {
    checkClientRegistration();

    InternalBroadcastSender.broadcast(appContext, userReportedMetadata);
  }

  @Nullable
  public String getClientId() {
    return client.getClientId();
  }

  @Nullable
  @Override
  public String getRegisteredUser() {
    return client.getUserProvidedUid();
  }

  @Override
  public void registerUser(String userId) throws UnrecoverableException, IllegalArgumentException {

    if (userId == null) {
      throw new IllegalArgumentException("userId may not be null");
    }

    // Registering the same user again is a no-op. For example, after "alice" is created,
    // registerUser("alice") returns at once, while registerUser("bob") goes on to
    // client.create("bob").
    if (client.isClientCreated()) {
      if (userId.equals(client.getUserProvidedUid())) {
        return;
      }
    }

    try {
      client.create(userId);
    } catch (UnifyIDServiceException | IOException e) {
      String message = String.format(
          "Error during user creation. Do you have the correct API key? or the user with %s is already registered?",
          userId);
      throw new UnrecoverableException(message, e);
    }

    // The client ID is read again after create, and the Sentry context is refreshed so it carries
    // the new device ID.
    UnifyIDLogger.setDeviceId(client.getClientId());
    UnifyIDLogger.setUserId(userId);
    UnifyIDLogger.resetSentryContext();
  }

  private void saveDataContainedInApiKey(ApiKey apiKey) {
    Preferences preferences = Preferences.getInstance(appContext);

    preferences.putString(
        "id.unify.sdk.SERVER_URL", apiKey.getServerUrl());
    preferences.putString(
        "id.unify.sdk.CUSTOMER_ID", apiKey.getCustomerId());

    preferences.putString("id.unify.sdk.S3_BUCKET_NAME", apiKey.getBucketName());
    preferences.putString("id.unify.sdk.S3_BUCKET_FOLDER", apiKey.getBucketFolder());
    preferences.putString("id.unify.sdk.S3_REGION", apiKey.getRegion());
    preferences.putString("id.unify.sdk.AWS_KEY_ID", apiKey.getAwsKeyId());
    preferences.putString("id.unify.sdk.AWS_ACCESS_KEY", apiKey.getAwsAccessKey());
  }

  /**
   * init must come first because every setter here throws StaticInstanceNotInitializedException
   * before it. The user ID is not set here; registerUser sets it.
   */
  private void updateLoggerMetadata(ApiKey apiKey) {
    UnifyIDLogger.init(appContext);
    UnifyIDLogger.setBaseUrl(apiKey.getServerUrl());
    UnifyIDLogger.setCustomerId(apiKey.getCustomerId());
    UnifyIDLogger.setDeviceId(client.getClientId());
    UnifyIDLogger.setServerVersion(String.valueOf(apiKey.getVersion()));
    UnifyIDLogger.resetSentryContext();
  }

  /**
   * Shared guard: it throws until the client reports that it has been created.
   */
  private void checkClientRegistration() throws IncompleteRegistrationException {
    if (!client.isClientCreated()) {
      throw new IncompleteRegistrationException(
          "This UnifyID SDK first requires a registered user, please call registerUser(userId).");
    }
  }
}
