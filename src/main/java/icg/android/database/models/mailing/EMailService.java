package icg.android.database.models.mailing;

import android.util.Base64;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.MailService;
import icg.android.database.services.cloud.central.events.OnMailServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.mail.Mail;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Sends e-mails through the cloud mail service, on a thread of its own, and tells the listener.
 * A file goes inside the mail as HTML: an image is shown in the body, any other file is a link
 * that carries it (data URI).
 */
public class EMailService {

    private final IConfiguration configuration;
    private OnEMailServiceListener listener;

    @Inject
    public EMailService(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnEMailServiceListener(OnEMailServiceListener listener) {
        this.listener = listener;
    }

    public void sendEmail(String to, String subject, String body) {
        send(new Mail(to, subject, body, false, getSenderName()));
    }

    public void sendEmail(String to, String subject, String fileName, byte[] file) {
        sendEmail(to, subject, fileName, file, null);
    }

    /**
     * The images are added to the body after the file.
     */
    public void sendEmail(String to, String subject, String fileName, byte[] file, List<ImageEntity> images) {
        StringBuilder html = new StringBuilder("<html><body>");
        appendFile(html, fileName, file);
        if (images != null) {
            for (ImageEntity image : images) appendFile(html, image.fileName == null ? "image.jpg" : image.fileName, image.image);
        }
        html.append("</body></html>");
        send(new Mail(to, subject, html.toString(), true, getSenderName()));
    }

    /**
     * The cloud makes the PDF of the document the request describes and sends it attached; the
     * body names the file.
     */
    public void sendEmailPdf(String to, String subject, String fileName, PdfDocumentPrintRequest pdfRequest) {
        Mail mail = new Mail(to, subject, fileName == null ? "" : fileName, false, getSenderName());
        new Thread(() -> {
            MailService mailService = newMailService(mail);
            if (mailService != null)
                mailService.sendMailPdfSync(mail, pdfRequest);
        }).start();
    }

    private static void appendFile(StringBuilder html, String fileName, byte[] file) {
        if (file == null || file.length == 0) return;
        String name = fileName == null ? "file" : fileName;
        String mime = getMimeType(name);
        String data = "data:" + mime + ";base64," + Base64.encodeToString(file, Base64.NO_WRAP);
        if (mime.startsWith("image/"))
            html.append("<p><img alt=\"").append(escape(name)).append("\" src=\"").append(data).append("\"/></p>");
        else
            html.append("<p><a download=\"").append(escape(name)).append("\" href=\"").append(data).append("\">").append(escape(name)).append("</a></p>");
    }

    private static String getMimeType(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".csv")) return "text/csv";
        if (lower.endsWith(".xml")) return "application/xml";
        return "application/octet-stream";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String getSenderName() {
        return configuration.getShop() == null ? "" : configuration.getShop().getName();
    }

    private void send(Mail mail) {
        new Thread(() -> {
            MailService mailService = newMailService(mail);
            if (mailService != null)
                mailService.sendMailSync(mail);
        }).start();
    }

    /**
     * A mail service that tells the listener how the mail went; null (with the listener told)
     * when there is no configuration to send with.
     */
    private MailService newMailService(Mail mail) {
        if (configuration.getLocalConfiguration() == null) {
            if (listener != null) listener.onEmailSendFailed("No configuration to send e-mails with");
            return null;
        }
        MailService mailService = new MailService(configuration.getLocalConfiguration());
        mailService.setOnMailServiceListener(new OnMailServiceListener() {
            @Override
            public void onMailsSent() {
                if (listener != null) listener.onEmailSent(mail.to);
            }

            @Override
            public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
                if (listener != null) listener.onEmailSendFailed(message);
            }
        });
        return mailService;
    }
}
