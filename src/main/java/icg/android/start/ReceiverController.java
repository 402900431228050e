package icg.android.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIAction;
import icg.android.external.module.externalApi.LogExternalApiReceiver;
import icg.android.startup.LogApiFiscalReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcast receivers the program registers while it runs. Since Android 8 a receiver of the
 * manifest no longer gets the broadcasts sent to an action, so the receivers of the log lines the
 * fiscal modules and the document APIs broadcast are registered here as well. The controller
 * lives in HiltApplication: each receiver is registered once per process.
 */
public class ReceiverController {

    public static final String ACTION_FISCAL_API_LOG = "icg.actions.fiscalPrinter.LOG";
    private static final String LOG_ACTION = "LOG";

    private final List<String> registeredActions = new ArrayList<>();
    private Context context;
    private BroadcastReceiver modulePackageReceiver;

    /**
     * The log receivers of the fiscal modules and of the document APIs that use the shared
     * actions.
     */
    public void registerReceivers(Context context) {
        this.context = context.getApplicationContext();
        register(new LogApiFiscalReceiver(), ACTION_FISCAL_API_LOG);
        register(new LogExternalApiReceiver(), DocumentAPIAction.obtainRightFormattedAction("", LOG_ACTION));
    }

    /**
     * A document API installed under its own package broadcasts its log lines under that package:
     * the log receiver is registered for each one the provider has loaded.
     */
    public void registerDocumentApiSaleReceiver(Context context, ExternalModuleProvider externalModuleProvider) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        for (DocumentAPI documentAPI : externalModuleProvider.getDocumentAPIs()) {
            register(new LogExternalApiReceiver(), DocumentAPIAction.obtainRightFormattedAction(documentAPI.getApkName(), LOG_ACTION));
        }
    }

    /**
     * Follows the packages of the loaded modules: a module uninstalled while the program runs is
     * marked as not installed, so no more requests are sent to it.
     */
    public void registerModule(ExternalModuleProvider externalModuleProvider) {
        if (context == null || modulePackageReceiver != null) {
            return;
        }
        modulePackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }
                String packageName = data.getSchemeSpecificPart();
                for (ExternalModule module : externalModuleProvider.getModules()) {
                    if (packageName.equals(module.getApkName())) {
                        module.installedVersion = -1;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(modulePackageReceiver, filter);
    }

    private void register(BroadcastReceiver receiver, String action) {
        if (context == null || registeredActions.contains(action)) {
            return;
        }
        registeredActions.add(action);
        registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * The broadcasts come from other applications (the modules), so the receivers are exported.
     */
    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
