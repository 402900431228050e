/*
 * Callbacks from HioScheduleConfigurationEditor. onConfigurationSaved also fires when save had
 * nothing to send.
 */
package icg.android.database.models.hioschedule;

/**
 * Events of the HioScheduleConfigurationEditor.
 */
public interface OnHioScheduleConfigurationEditorListener {

    void onConfigurationSaved();

    void onException(Exception ex);
}
