/*
 * Checks for and fetches program updates, each call on a thread of its own, with the listener told
 * on that thread. checkForNewVersion posts the running version, and the terminal id when there is
 * one, to version/checkVersion; the trimmed body of the answer is the link, and an empty one means
 * no update. removePreviousAPK and downloadNewVersion share one file name per apkType in the given
 * directory, so removing first clears what the next download writes. A failed download deletes its
 * partial file and reports with showErrorMessage true.
 */
package icg.android.database.models.validation;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.utilities.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the licence server (LicenseValidator.getLicenseServerUri) whether a newer program version
 * exists, and downloads it. The server answers version/checkVersion with the link of the newer
 * version, or with nothing when the running one is the latest. Work runs on a thread of its own;
 * the listener hears the outcome.
 */
public class VersionValidator {
    /**
     * Bounds the check's request and the download's connection time; for example, 15 becomes 15000
     * ms for setConnectTimeout, while the download's read timeout stays fixed at 60 s.
     */
    private static final int TIMEOUT_SECONDS = 15;

    private final IConfiguration configuration;
    private OnVersionValidatorListener listener;

    public VersionValidator(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnVersionValidatorListener(OnVersionValidatorListener listener) {
        this.listener = listener;
    }

    /**
     * A server that cannot be asked is reported without a message (showErrorMessage false): the
     * program goes on with the version it has.
     */
    public void checkForNewVersion(String currentVersion) {
        new Thread(() -> {
            try {
                List<String> segments = new ArrayList<>(Arrays.asList("version", "checkVersion"));
                PostParams params = new PostParams();
                // Without a local configuration or its id, only the version is posted.
                if (configuration.getLocalConfiguration() != null && configuration.getLocalConfiguration().getLocalConfigurationId() != null)
                    params.addParam("terminalId", configuration.getLocalConfiguration().getLocalConfigurationId().toString());
                params.addParam("version", currentVersion);
                ServiceResponseStream response = ResourceClient.loadResource(LicenseValidator.getLicenseServerUri(), segments, params, TIMEOUT_SECONDS);
                String link;
                try {
                    // A missing stream counts as no link, and trimming makes a whitespace-only
                    // answer empty, so onVersionChecked gets false and "".
                    link = response.getServiceStream() == null ? "" : StringUtils.getString(response.getServiceStream()).trim();
                } finally {
                    // Closes the response even when reading throws; the exception then reaches the
                    // outer catch and is reported without a message.
                    response.close();
                }
                if (listener != null) listener.onVersionChecked(!link.isEmpty(), link);
            } catch (Exception e) {
                if (listener != null) listener.onVersionValidatorException(e, false);
            }
        }).start();
    }

    /**
     * For example, apkType 2 gives "update_2.apk", so each type keeps a single file that a new
     * download overwrites.
     */
    private static String getApkFileName(int apkType) {
        return "update_" + apkType + ".apk";
    }

    public void removePreviousAPK(String directory, int apkType) {
        File previous = new File(directory, getApkFileName(apkType));
        // When the file cannot be deleted now, deleteOnExit asks for its removal when the virtual
        // machine ends.
        if (previous.exists() && !previous.delete())
            previous.deleteOnExit();
    }

    public void downloadNewVersion(String directory, String linkToNewVersion, int apkType) {
        new Thread(() -> {
            File target = new File(directory, getApkFileName(apkType));
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(linkToNewVersion).openConnection();
                connection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
                connection.setReadTimeout(60 * 1000);
                // Any code but 200 throws, so the catch removes the target and reports the failure
                // for display.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new Exception("Download failed: HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                // Both streams are closed before the listener hears of the path, so the file is
                // complete when reported.
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(target)) {
                    byte[] buffer = new byte[16384];
                    int read;
                    while ((read = input.read(buffer)) != -1) output.write(buffer, 0, read);
                }
                if (listener != null) listener.onNewVersionDownloaded(target.getAbsolutePath());
            } catch (Exception e) {
                if (target.exists()) target.delete();
                if (listener != null) listener.onVersionValidatorException(e, true);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }
}
