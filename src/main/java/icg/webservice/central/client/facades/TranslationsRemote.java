package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.translation.EntityTranslationList;

import java.net.URI;

/**
 * Client-side facade for the translations of the records of the company.
 */
public class TranslationsRemote extends CentralRemote {

    public TranslationsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the translations of one record into one language.
     */
    public void setTranslations(EntityTranslationList translations) throws WsClientException, WsServerException, WsConnectionException {
        send("translations", "setTranslations", "xmlTranslations", toXml(translations));
    }
}
