/*
 * Gathers the language ids to fetch, downloads each in its own try so one failure does not stop
 * the rest, and then reloads the texts. Each download posts the terminal id and language id,
 * copies the answer stream into a side file through write, and only a non-empty side file replaces
 * the target by rename. Nothing is kept between calls except the configuration, which is read
 * again on each call.
 */
package icg.android.database.models.sync;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.localization.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Brings from the cloud the language files (messages_&lt;languageId&gt;.properties) of the
 * languages the terminal works in into its files folder, where MsgCloud reads them, and reloads
 * the texts of the terminal's language. A language that cannot be brought keeps the file it had,
 * or the one shipped with the program.
 */
public class LanguageDownloader {

    private static final String TAG = "LANGUAGE DOWNLOADER";
    private static final int TIMEOUT_SECONDS = 60;

    private final IConfiguration configuration;

    public LanguageDownloader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void downloadLanguages() {
        LocalConfiguration local = configuration.getLocalConfiguration();
        String folder = configuration.getInternalFilesDirPath();
        // Without a local configuration or a files folder nothing is fetched and the texts are not
        // reloaded.
        if (local == null || folder == null)
            return;
        URI rootURI = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());

        // A copy, so the terminal's language and its callback language can be appended without
        // touching the configuration's list; the contains checks keep each id once.
        List<Integer> languageIds = new ArrayList<>(configuration.getLocalLanguagesIds());
        if (local.languageId > 0 && !languageIds.contains(local.languageId))
            languageIds.add(local.languageId);
        int callbackLanguageId = Language.getCallBackLanguageId(local.languageId);
        if (callbackLanguageId > 0 && !languageIds.contains(callbackLanguageId))
            languageIds.add(callbackLanguageId);

        for (int languageId : languageIds) {
            try {
                // For language 3 the target is messages_3.properties in the files folder.
                download(rootURI, local, languageId, new File(folder, "messages_" + languageId + ".properties"));
            } catch (Exception e) {
                Log.e(TAG, "Language " + languageId + " not downloaded: " + e.getMessage());
            }
        }

        // The callback id is passed as computed, even when it was not added to the list above.
        if (local.languageId > 0)
            MsgCloud.loadLanguageFile(folder, local.languageId, callbackLanguageId);
    }

    /**
     * The file is written beside the target first, so a download cut halfway leaves the former
     * file as it was.
     */
    private void download(URI rootURI, LocalConfiguration local, int languageId, File target) throws Exception {
        PostParams params = new PostParams();
        // A configuration with no id sends an empty terminal id instead of failing.
        params.addParam("terminalId", local.getLocalConfigurationId() == null ? "" : local.getLocalConfigurationId().toString());
        params.addParam("languageId", String.valueOf(languageId));

        File partial = new File(target.getPath() + ".part");
        ServiceResponseStream response = ResourceClient.loadResource(rootURI, Arrays.asList("sync", "downloadLanguageFile"), params, TIMEOUT_SECONDS);
        try {
            write(response.getServiceStream(), partial);
        } finally {
            response.close();
        }
        // A zero-length side file, or one that cannot be renamed onto the target, is deleted and
        // reported as an error, and the target keeps its former content.
        if (partial.length() == 0 || !partial.renameTo(target)) {
            partial.delete();
            throw new IOException("Empty or unwritable file " + target.getName());
        }
    }

    private static void write(InputStream input, File target) throws IOException {
        File folder = target.getParentFile();
        if (folder != null && !folder.exists())
            folder.mkdirs();
        try (OutputStream output = new FileOutputStream(target)) {
            // A null stream still leaves the file created and empty, and download then rejects it
            // as empty.
            if (input == null)
                return;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        }
    }
}
