/*
 * A finished save is reported through onOrderNoticerConfigurationSaved; a failed save or a cloud
 * error arrives through onException.
 */
package icg.android.database.models.orderNoticer;

/**
 * Events of the OrderNoticerConfigurationEditor.
 */
public interface OnOrderNoticerConfigurarionEditorListener {

    void onOrderNoticerConfigurationSaved();

    void onException(Exception ex);
}
