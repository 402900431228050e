package icg.tpv.entities.mail;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An e-mail the cloud sends on behalf of the shop: recipients, subject, body (plain or HTML) and
 * the name it is sent under.
 */
@Root(strict = false)
public class Mail {
    @Element(required = false)
    public String to;
    @Element(required = false)
    public String subject;
    @Element(required = false)
    public String body;
    @Element(required = false)
    public boolean isHtml;
    @Element(required = false)
    public String senderName;

    public Mail() {
    }

    public Mail(String to, String subject, String body, boolean isHtml, String senderName) {
        this.to = to;
        this.subject = subject;
        this.body = body;
        this.isHtml = isHtml;
        this.senderName = senderName;
    }
}
