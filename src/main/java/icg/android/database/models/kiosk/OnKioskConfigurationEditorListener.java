/*
 * Events declared for the kiosk configuration editor: configuration saved, an exception, families
 * loaded, and a new language list with whether it changed.
 */
package icg.android.database.models.kiosk;

import icg.tpv.entities.kiosk.KioskLanguagePosition;
import java.util.List;

/**
 * Events of the KioskConfigurationEditor.
 */
public interface OnKioskConfigurationEditorListener {

    void onConfigurationSaved();

    void onException(Exception ex);

    void onFamiliesLoaded();

    void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean isChanged);
}
