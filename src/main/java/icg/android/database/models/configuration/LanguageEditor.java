package icg.android.database.models.configuration;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.Language;

import javax.inject.Inject;

/**
 * Changes the language the terminal works in: stored in the local configuration and taken by the
 * texts at once (screens already built keep theirs until they are built again).
 */
public class LanguageEditor {

    private final IConfiguration configuration;
    private final DaoConfiguration daoConfiguration;
    private OnExceptionListener listener;

    @Inject
    public LanguageEditor(IConfiguration configuration, DaoConfiguration daoConfiguration) {
        this.configuration = configuration;
        this.daoConfiguration = daoConfiguration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public void updateLanguage(int languageId) {
        try {
            daoConfiguration.setLanguageId(languageId);
            if (configuration.getLocalConfiguration() != null)
                configuration.getLocalConfiguration().languageId = languageId;
            MsgCloud.initializeFromFile(languageId, Language.getCallBackLanguageId(languageId));
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
    }
}
