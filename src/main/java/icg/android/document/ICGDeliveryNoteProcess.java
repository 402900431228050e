package icg.android.document;

import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

/**
 * Brings into the sale the lines of a delivery note made by another ICG system, when the shop
 * recovers external delivery notes (shop parameter 524) and a code starting with "ICG" is
 * scanned or typed.
 * <p>
 * The shop's external delivery note service (shop parameter 525, externalDeliveryNoteUrl) is asked
 * for the note with an HTTP GET of url?code=CODE and answers the note as a document in the XML
 * the cloud uses. Its product lines (line type 0, with their modifiers) are added one by one to
 * the sale of the screen's controller, priced again by the POS. When the service is not set, does
 * not answer, or the note has no lines, a short message says so and the sale is left as it was.
 */
public enum ICGDeliveryNoteProcess {
    INSTANCE;

    private static final int TIMEOUT_MS = 15000;

    public void execute(final GuiceActivity activity, final IExternalLineImporter importer, final String code) {
        final IConfiguration configuration = activity.configuration;
        final String url = configuration == null || configuration.getShopConfiguration() == null ? null
                : configuration.getShopConfiguration().externalDeliveryNoteUrl;
        if (url == null || url.trim().isEmpty()) {
            toast(activity, MsgCloud.getMessage("NotAvailable"));
            return;
        }

        new Thread(() -> {
            Document note;
            try {
                note = loadDeliveryNote(url.trim(), code);
            } catch (Exception e) {
                toast(activity, MsgCloud.getMessage("DocumentNotFound") + (e.getMessage() == null ? "" : ": " + e.getMessage()));
                return;
            }
            final List<DocumentLine> lines = new ArrayList<>();
            if (note != null && note.getLines() != null)
                for (DocumentLine line : note.getLines())
                    if (line.lineType == 0 && line.productSizeId > 0)
                        lines.add(line);
            if (lines.isEmpty()) {
                toast(activity, MsgCloud.getMessage("DocumentNotFound"));
                return;
            }
            activity.runOnUiThread(() -> {
                for (DocumentLine line : lines)
                    importer.addExternalLine(line);
            });
        }).start();
    }

    /** The note the service answers for code, or null when it answers nothing. */
    public Document loadDeliveryNote(String serviceUrl, String code) throws Exception {
        String separator = serviceUrl.contains("?") ? "&" : "?";
        URL url = new URL(serviceUrl + separator + "code=" + URLEncoder.encode(code, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Accept", "application/xml");
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_NO_CONTENT)
                return null;
            if (status >= 300)
                throw new Exception("HTTP " + status);
            try (InputStream stream = connection.getInputStream()) {
                return new SafeSerializer().read(Document.class, stream);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void toast(GuiceActivity activity, String text) {
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }
}
