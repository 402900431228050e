/*
 * onConfigurationSaved follows each save without error; onException carries save and service
 * failures.
 */
package icg.android.database.models.delivery;

/**
 * Events of the HioDeliveryConfigurationEditor.
 */
public interface OnHioDeliveryConfigurationEditorListener {

    void onConfigurationSaved();

    void onException(Exception ex);
}
