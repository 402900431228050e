/*
 * Posts mails to the cloud's mail resource using send from CentralRemote, and turns them into XML
 * with toXml. sendEmails wraps the whole list in one MailList, so the server gets a single element
 * with each mail as a "mail" entry. sendEmailPdf sends the mail and the PDF request as two
 * separate XML parameters.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.mail.Mail;
import icg.tpv.entities.serializable.ESerializationError;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the mails the cloud sends on behalf of the terminal.
 */
public class MailRemote extends CentralRemote {

    @Root(name = "MailList", strict = false)
    static class MailList {
        @ElementList(required = false, inline = true, entry = "mail")
        List<Mail> list = new ArrayList<>();
    }

    public MailRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public void sendEmails(List<Mail> mails) throws WsClientException, WsServerException, WsConnectionException {
        MailList mailList = new MailList();
        // mails must not be null, since addAll throws on a null list. An empty list still sends a
        // request, carrying an empty MailList.
        mailList.list.addAll(mails);
        send("mail", "sendEmails", "xmlMails", toXml(mailList));
    }

    /**
     * Sends the mail with the PDF the cloud makes of the document described by pdfRequest.
     */
    public void sendEmailPdf(Mail mail, PdfDocumentPrintRequest pdfRequest) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        send("mail", "sendEmailPdf", "xmlMail", toXml(mail), "xmlPdfRequest", toXml(pdfRequest));
    }
}
