/*
 * Keeps the configuration given by injection in a final field, set once when the injector builds
 * the editor.
 */
package icg.android.database.models.timeclock;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the time clock records.
 */
public class TimeClockEditor {

    private final IConfiguration configuration;

    @Inject
    public TimeClockEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
