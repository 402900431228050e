/*
 * Sends mail through the central server's MailRemote. sendMail runs the blocking sendMailSync on a
 * new thread, while sendMailPdfSync blocks the calling thread. Both report success through
 * onMailsSent and failures through handleCommonException with the current listener.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnMailServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.mail.Mail;
import icg.webservice.central.client.facades.MailRemote;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class MailService extends CentralService
{
	private final MailRemote mailRemote;
	/**
	 * Starts as an empty implementation so sending works before a listener is set.
	 */
	private OnMailServiceListener listener = new OnMailServiceListener() { };
	
	public MailService(ICloudAccessParams params)
    {
		super(params);
		this.mailRemote = new MailRemote(this.uri, params.getLocalConfigurationId().toString());
	}
	
	public void sendMail(Mail mail)
	{
		// Fire-and-forget wrapper: the thread is not kept, so the only way to learn the outcome is
		// the listener.
		new Thread(() -> sendMailSync(mail)).start();
	}
	
	public void sendMailSync(Mail mail)
	{
		try
		{		
			List<Mail> mailValues = new ArrayList<>();
			
			// A null mail is left out rather than rejected, so the server receives an empty list
			// and onMailsSent still fires if that call succeeds.
			if (mail != null)
				mailValues.add(mail);
			
			mailRemote.sendEmails(mailValues);
			
			listener.onMailsSent();
		}
		catch (Exception ex)
		{
			handleCommonException(ex, listener);
		}
	}

	/**
	 * Blocks the calling thread while the remote sends the mail with the requested PDF.
	 */
	public void sendMailPdfSync(Mail mail, PdfDocumentPrintRequest pdfRequest) {
		try
		{
			mailRemote.sendEmailPdf(mail, pdfRequest);

			listener.onMailsSent();
		}
		catch (Exception ex)
		{
			handleCommonException(ex, listener);
		}
	}

	public void setOnMailServiceListener(OnMailServiceListener listener) {
		// To avoid NullPointerException when the developer doesn't declare the OnMailServiceListener
		this.listener = Objects.requireNonNullElse(listener, new OnMailServiceListener() { });
	}
}
