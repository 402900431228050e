package icg.android.database.models.kiosk;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * The texts a kiosk shows to its customers, in the languages of the shop (DaoTranslation keeps
 * them).
 */
public class KioskLiteralsEditor {

    private final DaoTranslation daoTranslation;
    private final IConfiguration configuration;

    @Inject
    public KioskLiteralsEditor(DaoTranslation daoTranslation, IConfiguration configuration) {
        this.daoTranslation = daoTranslation;
        this.configuration = configuration;
    }

    /**
     * The caption of the kiosk's input button as the terminal is configured; "" without one.
     */
    public String getKeyboardInputCaption() {
        if (configuration.getPosConfiguration() == null || configuration.getPosConfiguration().kioskInputButtonCaption == null)
            return "";
        return configuration.getPosConfiguration().kioskInputButtonCaption;
    }

    /**
     * The caption of a document API button in the current language when the program has a text
     * for it, the caption as given otherwise.
     */
    public String getDocumentAPICaption(String caption) {
        return MsgCloud.getMessage(caption);
    }
}
