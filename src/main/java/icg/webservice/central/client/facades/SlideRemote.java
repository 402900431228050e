/*
 * Wraps the slide operations of the central service for one service address and terminal. Each
 * method names the "slides" resource, its operation and its named arguments, and hands them to the
 * load or send helpers it inherits.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.slide.Slide;
import icg.tpv.entities.slide.SlideFilter;
import icg.tpv.entities.slide.SlideList;

import java.net.URI;

/**
 * Client-side facade for the slides (the news the cloud shows on the terminals).
 */
public class SlideRemote extends CentralRemote {

    private static final String RESOURCE = "slides";

    public SlideRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public SlideList loadAvailableSlides(SlideFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        SlideList list = load(SlideList.class, RESOURCE, "loadAvailableSlides", "xmlFilter", toXml(filter));
        // A null reply is replaced by an empty list, so callers can loop over the result without a
        // check. getSlideById has no such fallback and can give null.
        return list == null ? new SlideList() : list;
    }

    public Slide getSlideById(int slideId, int languageId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Slide.class, RESOURCE, "getSlideById", "slideId", slideId, "languageId", languageId);
    }

    /**
     * Marks the slide as read by the user.
     */
    public void checkSlideAsReaded(int slideId, int languageId, int userId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "checkSlideAsReaded", "slideId", slideId, "languageId", languageId, "userId", userId);
    }
}
