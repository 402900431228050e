package icg.android.database.models.defaultResources;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.PosConfiguration;
import icg.webservice.central.client.facades.SyncRemote;

import java.io.File;
import java.net.URI;

/**
 * Downloads from the cloud the resources a terminal shows when it has none of its own: the cover
 * video of a self checkout and the out of service image of the e-commerce screen. They are kept
 * with the kiosk resources of the terminal.
 */
public class DefaultResourcesDownloader {

    /**
     * Told, on a worker thread, how a download went: the file (its name for the cover video, its
     * path for the image) and the error, if any.
     */
    public interface DefaultResourcesDownloaderListener {
        void onResourceDownloaded(boolean success, String file, String response);
    }

    public static final String DEFAULT_COVER_VIDEO = "defaultCoverVideo.mp4";
    public static final String DEFAULT_ECOMMERCE_OUT_OF_SERVICE_IMAGE = "defaultEcommerceOutOfService.png";

    private static final int COVER_IMAGE = 100000;
    private static final int COVER_IMAGE_SEQUENCE = 100001;
    private static final int COVER_VIDEO = 100002;

    private final IConfiguration configuration;
    private DefaultResourcesDownloaderListener listener;

    public DefaultResourcesDownloader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(DefaultResourcesDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * True when the terminal has no cover of its own: no image, no image sequence and no video.
     */
    public boolean mustDownloadDefaultCoverVideo() {
        PosConfiguration posConfiguration = configuration.getPosConfiguration();
        switch (posConfiguration.coverMode) {
            case COVER_IMAGE:
                return posConfiguration.coverImage == null || posConfiguration.coverImage.length == 0;
            case COVER_IMAGE_SEQUENCE:
                return posConfiguration.getCoverImageSequence().isEmpty();
            case COVER_VIDEO:
                return posConfiguration.coverVideo == null || posConfiguration.coverVideo.isEmpty();
            default:
                return true;
        }
    }

    /**
     * Downloads the default cover video on a worker thread; the listener gets its file name.
     */
    public void downloadDefaultCoverVideo() {
        new Thread(() -> {
            try {
                download(DEFAULT_COVER_VIDEO);
                notifyListener(true, DEFAULT_COVER_VIDEO, "");
            } catch (Exception e) {
                notifyListener(false, "", e.getMessage());
            }
        }).start();
    }

    /**
     * True when the terminal has no out of service image of its own.
     */
    public boolean mustDownloadDefaultEcommerceOutOfServiceImage() {
        byte[] image = configuration.getPosConfiguration().eCommerceOutOfServiceImage;
        return image == null || image.length == 0;
    }

    /**
     * Downloads the default out of service image on a worker thread; the listener gets its path.
     * Without a configuration to download with, it throws at once.
     */
    public void downloadDefaultEcommerceOutOfServiceImage() throws Exception {
        if (configuration.getLocalConfiguration() == null || configuration.getPos() == null)
            throw new Exception("No configuration to download resources with");
        new Thread(() -> {
            try {
                File file = download(DEFAULT_ECOMMERCE_OUT_OF_SERVICE_IMAGE);
                notifyListener(true, file.getAbsolutePath(), DEFAULT_ECOMMERCE_OUT_OF_SERVICE_IMAGE);
            } catch (Exception e) {
                notifyListener(false, "", e.getMessage());
            }
        }).start();
    }

    private File download(String fileName) throws Exception {
        LocalConfiguration local = configuration.getLocalConfiguration();
        URI rootURI = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());
        String folder = configuration.getInternalFilesDirPath();
        new SyncRemote().downloadKioskResource(rootURI, local.customerId, configuration.getShop().shopId, configuration.getPos().posId, fileName, folder);
        return new File(folder + "/kioskResources", fileName);
    }

    private void notifyListener(boolean success, String file, String response) {
        if (listener != null)
            listener.onResourceDownloaded(success, file, response == null ? "" : response);
    }
}
