/*
 * Callbacks from HioBotConfigurationEditor. onConfigurationSaved also fires when save had nothing
 * to send, and onException carries save failures and cloud errors.
 */
package icg.android.database.models.hiobot;

/**
 * Events of the HioBotConfigurationEditor.
 */
public interface OnHioBotConfigurationEditorListener {

    void onConfigurationSaved();

    void onException(Exception ex);
}
