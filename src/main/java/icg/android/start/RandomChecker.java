package icg.android.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Checks the certified scale module: every application that answers the scale module's requests
 * must be signed with the same certificate as this application. A module that is missing, or a
 * modified or foreign copy of it, is not right.
 */
public final class RandomChecker {

    /**
     * The request every scale module answers (see ScaleModule).
     */
    private static final String SCALE_MODULE_ACTION = "icg.actions.scale.GET_VERSION";

    private RandomChecker() {
    }

    public static boolean isRightScaleModuleInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> handlers = packageManager.queryIntentActivities(new Intent(SCALE_MODULE_ACTION), 0);
        if (handlers == null || handlers.isEmpty()) {
            return false;
        }
        for (ResolveInfo handler : handlers) {
            String modulePackage = handler.activityInfo.packageName;
            if (packageManager.checkSignatures(context.getPackageName(), modulePackage) != PackageManager.SIGNATURE_MATCH) {
                return false;
            }
        }
        return true;
    }
}
