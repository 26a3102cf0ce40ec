/*
 * Answers app-op checks through AppOpsManager, which is looked up from the context only on SDK 19
 * or later and then cached. When the service is unavailable, resolveIdentifier returns
 * MODE_DEFAULT instead of failing, so callers always get a mode value.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

public class AppOpsProviderImpl implements IdentifierResolver {
    private AppOpsManager appOpsService;
    private Context context;

    AppOpsProviderImpl(Context context) {
        this.context = context;
    }

    @TargetApi(19)
    private AppOpsManager getAppOpsService() {
        if (appOpsService == null && SystemServices.getSdkVersion() >= 19) {
            appOpsService = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsService;
    }

    @TargetApi(19)
    @Override
    public int resolveIdentifier(String op, int uid, String packageName) {
        if (getAppOpsService() != null) {
            // checkOpNoThrow returns an error mode instead of throwing a SecurityException when
            // the uid and package do not match.
            return appOpsService.checkOpNoThrow(op, uid, packageName);
        } else {
            return AppOpsManager.MODE_DEFAULT;
        }
    }

}
