/*
 * Writes a configuration banner and the permission state to the debug log: first the build mode
 * and both opt-in flags, then each required permission that is not granted, then the usage-access
 * status. Every line goes through Logger.log, which drops messages unless debug logging is
 * enabled.
 */
package app.ui;

import android.util.Log;

import java.util.List;

/**
 * Logs the SDK configuration and the permission state.
 */

public class SdkInitializer {

  /**
   * Defaults to false, which keeps Logger.log silent.
   */
  private static boolean debugEnabled;

  public static void logInitialization() {
    // The build label is production or pre-production, taken from the SDK settings; the two opt-in
    // lines print the boolean values as they are.
    final String configFile =
        " \n" +
            "#############################################\n" +
            "## Initializing NetPerform SDK 6.0.0 ##\n" +
            "#############################################\n" +
            "## configuration file:   " + (SdkMonitor.getSdkSettings().isProduction()
            ? "production"
            : "pre-production") + "\n" +
            "## anonymized opt-in:    " + NetPerformContext.isReady() + "\n" +
            "## personalized opt-in:  " + NetPerformContext.isPersonalized() + "\n" +
            "#############################################";
    Logger.log(Logger.LogCategory.CONFIGURATION, configFile);

    Logger.log(Logger.LogCategory.PERMISSIONS, "Checking required permissions");
    StringBuilder logMessage;
    // Runs the permission check before the list is read; when nothing is missing, an empty message
    // is still logged.
    SdkMonitor.getDeviceInfo().checkRequiredPermissions();
    List<String> missingPermission = SdkMonitor.getDeviceInfo().getMissingPermissions();
    if (missingPermission.isEmpty()) {
      logMessage = new StringBuilder();
    } else {
      logMessage = new StringBuilder("Permissions required but not granted: \n");
    }
    for (String permission : missingPermission) {
      logMessage
          .append("   -> ")
          .append(permission)
          .append(" \n");
    }
    Logger.log(Logger.LogCategory.PERMISSIONS, logMessage.toString());

    Logger.log(Logger.LogCategory.PERMISSIONS, "Checking \"usage access\" permission");
    logMessage = new StringBuilder();
    NetPerformContext.Permissions.PermissionStatus permissionStatus = NetPerformContext.Permissions.checkPermissionStatus();
    // A status not matched below leaves the message empty, and an empty line is logged.
    switch (permissionStatus) {
      case GRANTED:
        logMessage.append("\"Usage access\" is granted.");
        break;
      case PERMISSION_NOT_GRANTED:
        logMessage.append("\"Usage access\" not granted by the user.");
        break;
      case MISSING_MANIFEST_DECLARATION:
        logMessage.append("\"Usage access\" not granted due to missing manifest declaration.");
        break;
    }


    Logger.log(Logger.LogCategory.PERMISSIONS, logMessage.toString());
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static class Logger {

    public static void log(LogCategory logCategory, String logMessage) {
      if (isDebugEnabled()) {
        // The tag is the fixed prefix plus the category name, so PERMISSIONS messages get a tag
        // ending in ".PERMISSIONS".
        Log.d("NetPerform." + logCategory.name(), logMessage);
      }
    }


    public enum LogCategory {
      LIFECYCLE,
      PERMISSIONS,
      CONFIGURATION,
      TRANSMISSION,
      SPEEDTEST
    }
  }
}
