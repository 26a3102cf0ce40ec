/*
 * Immutable holder for an app identifier, a version and a build string, all set once in the
 * constructor.
 */
package app.ui;

public class BuildInfo
{
    private final String appIdentifier;
    private final String appVersion;
    private final String appBuild;

    /**
     * Arguments map by position: the second becomes the version and the third becomes the build,
     * whatever their parameter names say.
     */
    public BuildInfo(String applicationId, String createUUID, String appId) {
        this.appIdentifier = applicationId;
        this.appVersion = createUUID;
        this.appBuild = appId;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }
}
