/*
 * Callbacks for the sitting configuration editor: a finished save, a failure passed as an
 * exception, and a new language list with its change flag.
 */
package icg.android.database.models.sitting;

import icg.tpv.entities.kiosk.KioskLanguagePosition;
import java.util.List;

/**
 * Events of the SittingConfigurationEditor.
 */
public interface OnSittingConfigurationEditorListener {

    void onConfigurationSaved();

    void onException(Exception ex);

    void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean isChanged);
}
