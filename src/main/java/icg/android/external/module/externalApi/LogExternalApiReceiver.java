package icg.android.external.module.externalApi;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.audit.GlobalAuditManager;

import javax.inject.Inject;

/**
 * Writes into the audit the log lines the external API modules broadcast: the "Action" extra names what they did and
 * the "Log" extra tells it.
 */
@AndroidEntryPoint
public class LogExternalApiReceiver extends Hilt_LogExternalApiReceiver {

    @Inject
    GlobalAuditManager globalAuditManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent == null)
            return;
        String action = intent.getStringExtra("Action");
        String log = intent.getStringExtra("Log");
        globalAuditManager.audit("EXTERNAL API - " + (action == null ? "LOG" : action), log == null ? "" : log);
    }
}
