/*
 * Callbacks a screen configuration editor raises: template detail loaded, configuration saved, or
 * a failure.
 */
package icg.android.database.models.hioscreen;


/**
 * Events of the HioScreenConfigurationEditor.
 */
public interface OnHioScreenConfigurationEditorListener {

    void onTemplateDetailLoaded();

    void onConfigurationSaved();

    void onException(Exception ex);
}
