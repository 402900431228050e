/*
 * Receives the terminal configuration through injection and keeps it for editing the cloud's
 * cancellation reasons.
 */
package icg.android.database.models.cancellationReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the cancellation reasons of the cloud.
 */
public class CancellationReasonEditor {

    private final IConfiguration configuration;

    @Inject
    public CancellationReasonEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
