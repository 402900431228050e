package icg.tpv.entities;

import icg.tpv.entities.kiosk.KioskLanguagePosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images and cover of a self-service screen (kiosk, customer screen): banner, logo,
 * background, out-of-service and end-of-sale images, and the cover, which is one image (coverMode
 * 0 or 100000), a sequence of images (100001) or a video (100002). The flags tell which parts
 * changed since the last save, and the resources lists hold the files to upload and the names to
 * delete with it.
 */
public class ImageBaseConfiguration {
    public List<KioskLanguagePosition> selectedLanguagesList = new ArrayList<>();
    public boolean isLanguageListModified;
    public boolean isModified;
    public boolean anImageHasChanged;
    public byte[] bannerImage;
    public boolean isBannerImageChanged;
    public byte[] logoImage;
    public boolean isLogoImageChanged;
    public byte[] backgroundImage;
    public boolean isBackgroundImageChanged;
    public byte[] outOfServiceImage;
    public boolean isOutOfServiceImageChanged;
    public byte[] endSaleImage;
    public boolean isEndSaleImageChanged;
    public int coverMode;
    public int oldCoverMode;
    public byte[] coverImage;
    public boolean isCoverImageChanged;
    public int coverImageSequenceInterval;
    public boolean isCoverImageSequenceChanged;
    public String coverVideo;
    public boolean isCoverVideoChanged;
    public List<File> resourcesToUpload = new ArrayList<>();
    public List<String> resourcesToDelete = new ArrayList<>();

    private List<String> coverImageSequence;

    /**
     * The names of the images of the cover sequence, in the order they are shown.
     */
    public List<String> getCoverImageSequence() {
        if (coverImageSequence == null)
            coverImageSequence = new ArrayList<>();
        return coverImageSequence;
    }
}
