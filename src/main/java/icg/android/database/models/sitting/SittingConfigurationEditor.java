/*
 * Keeps one SittingConfiguration for the terminal chosen with setCurrentPos, filled from that
 * terminal's decoded parameters and its shop's languages, and handed to the image editor
 * superclass as its base configuration. Setters mark it modified, and save sends it through
 * SittingService only in that case; otherwise it reports the save at once. The service answers in
 * onSittingConfigurationSaved, which writes to the local database when the current pos is in
 * edition, copies the saved values into the pos configuration, resets every change flag and
 * reports the save. Service errors become exceptions. currentPos, currentPosConfiguration,
 * configuration, daoPos and daoShop come from the superclass.
 */
package icg.android.database.models.sitting;

import icg.android.database.models.ImageBaseConfigurationEditor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.pos.OnPosControllerListener;
import icg.android.database.services.cloud.central.SittingService;
import icg.android.database.services.cloud.central.events.OnSittingServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.shop.DaoShop;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.shop.LanguageRecord;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.sitting.SittingConfigurationChangedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the configuration of a terminal licensed as sitting (waiting list): its mode, whether it
 * shows earlier reservations, its cover, images and languages. Saving sends it to the cloud with
 * the cover files; for this terminal the local database keeps what the cloud stored.
 */
public class SittingConfigurationEditor extends ImageBaseConfigurationEditor implements OnSittingServiceListener {

    /**
     * Parameter ids passed to daoPos when saveInLocalDatabase stores each value of the terminal.
     */
    private static final int SHOW_PREVIOUS_RESERVATIONS = 40;
    private static final int MODE = 41;
    private static final int COVER_IMAGE = 5;
    private static final int BANNER_IMAGE = 6;
    private static final int OUT_OF_SERVICE_IMAGE = 19;
    private static final int BACKGROUND_IMAGE = 25;
    /**
     * Cover modes compared with oldCoverMode to choose which stored cover resources to delete when
     * the mode changes.
     */
    private static final int COVER_MODE_IMAGE_SEQUENCE = 100001;
    private static final int COVER_MODE_VIDEO = 100002;

    private final SittingService sittingService;
    /**
     * A single instance is reused for every terminal: loadConfiguration overwrites its fields in
     * place, so any reference returned by getSittingConfiguration sees the newly loaded terminal.
     */
    private final SittingConfiguration sittingConfiguration = new SittingConfiguration();
    private PosType currentPosType;
    private OnPosControllerListener posListener;

    @Inject
    public SittingConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop) {
        super(configuration, daoPos, daoShop, "sittingResources");
        // Created once with this editor as its listener, so every save answer and every error
        // comes back to the callbacks below.
        sittingService = new SittingService(configuration.getLocalConfiguration());
        sittingService.setOnSittingServiceListener(this);
        setBaseConfiguration(sittingConfiguration);
    }

    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.posListener = listener;
    }

    public void setCurrentPos(Pos pos, PosType posType) {
        // Reloads only for a non-null pos whose id differs from the current one, so choosing the
        // same pos again keeps unsaved edits.
        if (pos != null && (currentPos == null || pos.posId != currentPos.posId)) {
            currentPos = pos;
            currentPosType = posType;
            currentPosConfiguration = new PosConfiguration();
            currentPosConfiguration.decodeParameters(pos.getParameters());
            loadConfiguration();
        }
        // Notified on every call, even when nothing was reloaded; the configuration passed is null
        // when the pos is not licensed as sitting.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, null, null, getSittingConfiguration(), null);
    }

    private void loadConfiguration() {
        try {
            // Cleared first so that pending uploads, deletions and the cover sequence of the
            // previous terminal do not carry over.
            sittingConfiguration.resourcesToUpload.clear();
            sittingConfiguration.resourcesToDelete.clear();
            sittingConfiguration.getCoverImageSequence().clear();

            sittingConfiguration.mode = currentPosConfiguration.sittingMode;
            sittingConfiguration.showPreviousReservations = currentPosConfiguration.sittingShowPreviousReservations;

            // A new list is built from the languages of the pos's shop, so a list handed out
            // earlier is left unchanged.
            sittingConfiguration.selectedLanguagesList = new ArrayList<>();
            for (int languageId : daoShop.getShopLanguages(currentPos.shopId))
                sittingConfiguration.selectedLanguagesList.add(new KioskLanguagePosition(languageId));
            sittingConfiguration.isLanguageListModified = false;

            sittingConfiguration.coverMode = currentPosConfiguration.coverMode;
            // oldCoverMode keeps the mode as loaded, so saveInLocalDatabase can tell whether the
            // saved mode differs from it.
            sittingConfiguration.oldCoverMode = currentPosConfiguration.coverMode;
            sittingConfiguration.coverImage = currentPosConfiguration.coverImage;
            sittingConfiguration.isCoverImageChanged = false;
            sittingConfiguration.getCoverImageSequence().addAll(currentPosConfiguration.getCoverImageSequence());
            sittingConfiguration.coverImageSequenceInterval = currentPosConfiguration.coverImageSequenceInterval;
            sittingConfiguration.isCoverImageSequenceChanged = false;
            sittingConfiguration.coverVideo = currentPosConfiguration.coverVideo;
            sittingConfiguration.isCoverVideoChanged = false;
            sittingConfiguration.bannerImage = currentPosConfiguration.bannerImage;
            sittingConfiguration.isBannerImageChanged = false;
            sittingConfiguration.backgroundImage = currentPosConfiguration.backgroundImage;
            sittingConfiguration.isBackgroundImageChanged = false;
            sittingConfiguration.outOfServiceImage = currentPosConfiguration.outOfServiceImage;
            sittingConfiguration.isOutOfServiceImageChanged = false;
            // Every change flag starts false, so the freshly loaded terminal counts as unmodified.
            sittingConfiguration.anImageHasChanged = false;
            sittingConfiguration.isModified = false;

            // Runs only after the fields are filled, because it reads the cover sequence and the
            // video name.
            downloadResources();
        } catch (Exception ex) {
            // A failure midway leaves the configuration partly filled and reaches the listener as
            // an exception.
            sendException(ex);
        }
    }

    private void downloadResources() {
        int customerId = configuration.getLocalConfiguration().customerId;
        int shopId = configuration.getShop().shopId;
        String basePath = configuration.getInternalFilesDirPath() + "/sittingResources";
        // Each name in the cover sequence is requested into the sittingResources folder of the
        // internal files directory, one request per resource.
        for (String resourceName : sittingConfiguration.getCoverImageSequence())
            sittingService.downloadResource(customerId, shopId, currentPos.posId, basePath, resourceName);
        // A null or empty video name means there is no video to fetch.
        if (sittingConfiguration.coverVideo != null && !sittingConfiguration.coverVideo.isEmpty())
            sittingService.downloadResource(customerId, shopId, currentPos.posId, basePath, sittingConfiguration.coverVideo);
    }

    /**
     * The configuration of the current terminal; null when it is not a sitting terminal.
     */
    public SittingConfiguration getSittingConfiguration() {
        // Gates getSittingLanguagesList and isModified: both treat a pos not licensed as SITTING
        // as having no sitting configuration.
        return currentPos != null && currentPos.getLicenseType() == LicenseType.SITTING ? sittingConfiguration : null;
    }

    /**
     * The languages the sitting terminal offers, by name.
     */
    public List<LanguageRecord> getSittingLanguagesList() {
        if (getSittingConfiguration() == null)
            return null;
        List<LanguageRecord> languages = new ArrayList<>();
        for (KioskLanguagePosition position : sittingConfiguration.selectedLanguagesList) {
            // An unknown language id is shown by its number, e.g. id 99 becomes "99".
            Language language = Language.getLanguageById(position.languageId);
            languages.add(new LanguageRecord(position.languageId, language != null ? language.getName() : String.valueOf(position.languageId)));
        }
        return languages;
    }

    public void setMode(int mode) {
        // The flag is set even when the value is unchanged, so a later save still sends the
        // configuration.
        sittingConfiguration.mode = mode;
        sittingConfiguration.isModified = true;
    }

    public void setShowPreviousReservations(boolean show) {
        sittingConfiguration.showPreviousReservations = show;
        sittingConfiguration.isModified = true;
    }

    public boolean isModified() {
        // False for a terminal that is not licensed as sitting, whatever the flag says.
        return getSittingConfiguration() != null && sittingConfiguration.isModified;
    }

    public void save() {
        try {
            // Without changes, no cloud call is made and the listener is told at once that the
            // save is done.
            if (sittingConfiguration.isModified) {
                int customerId = configuration.getLocalConfiguration().customerId;
                int shopId = configuration.getShop().shopId;
                sittingService.saveSittingConfiguration(customerId, shopId, currentPos.posId, sittingConfiguration);
            } else {
                sendConfigurationSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onSittingConfigurationSaved(SittingConfigurationChangedData data) {
        // The local write happens only when the superclass reports the current pos as in edition,
        // and it must run before oldCoverMode is reset below.
        if (isCurrentPosInEdition())
            saveInLocalDatabase(data);

        // The pos configuration held for this terminal takes the values the cloud stored.
        currentPosConfiguration.sittingMode = data.mode;
        currentPosConfiguration.sittingShowPreviousReservations = data.showPreviousReservations;
        currentPosConfiguration.coverMode = data.coverMode;
        currentPosConfiguration.coverImageSequenceInterval = data.coverImageSequenceInterval;
        currentPosConfiguration.coverVideo = data.coverVideo;

        // After this reset, isModified is false, so the next save only reports success unless
        // something is edited again.
        sittingConfiguration.isModified = false;
        sittingConfiguration.isLanguageListModified = false;
        sittingConfiguration.isCoverImageChanged = false;
        sittingConfiguration.isBannerImageChanged = false;
        sittingConfiguration.isBackgroundImageChanged = false;
        sittingConfiguration.isOutOfServiceImageChanged = false;
        sittingConfiguration.isCoverImageSequenceChanged = false;
        sittingConfiguration.isCoverVideoChanged = false;
        sittingConfiguration.anImageHasChanged = false;
        // Reset only here, after saveInLocalDatabase has compared the saved mode with the previous
        // one.
        sittingConfiguration.oldCoverMode = sittingConfiguration.coverMode;
        sittingConfiguration.resourcesToUpload.clear();
        sittingConfiguration.resourcesToDelete.clear();
        clearTemporaryResources();

        // Runs even when saveInLocalDatabase reported an exception, so the listener can receive
        // onException and then onConfigurationSaved.
        sendConfigurationSaved();
    }

    private void saveInLocalDatabase(SittingConfigurationChangedData data) {
        try {
            // Example: old mode COVER_MODE_VIDEO and saved mode COVER_MODE_IMAGE_SEQUENCE delete
            // the stored cover video of the pos; with an unchanged mode, nothing is deleted here.
            if (data.coverMode != sittingConfiguration.oldCoverMode) {
                if (sittingConfiguration.oldCoverMode == COVER_MODE_VIDEO)
                    daoPos.deleteCoverVideoResource(currentPos.posId);
                else if (sittingConfiguration.oldCoverMode == COVER_MODE_IMAGE_SEQUENCE)
                    daoPos.deleteCoverSequenceImageResources(currentPos.posId);
            }
            // Named resources are deleted first and the new files are stored afterwards.
            for (String resourceName : sittingConfiguration.resourcesToDelete)
                daoPos.deleteCoverResource(resourceName);
            for (File resource : sittingConfiguration.resourcesToUpload)
                daoPos.saveCoverResourceFile(resource);

            // Mode and previous-reservations flag are always written from the cloud's data; each
            // image is written only when its change flag is set.
            daoPos.savePosParameterBoolean(currentPos.posId, SHOW_PREVIOUS_RESERVATIONS, data.showPreviousReservations);
            daoPos.savePosParameterInt(currentPos.posId, MODE, data.mode);

            if (sittingConfiguration.isCoverImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, COVER_IMAGE, sittingConfiguration.coverImage);
            if (sittingConfiguration.isBannerImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, BANNER_IMAGE, sittingConfiguration.bannerImage);
            if (sittingConfiguration.isOutOfServiceImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, OUT_OF_SERVICE_IMAGE, sittingConfiguration.outOfServiceImage);
            if (sittingConfiguration.isBackgroundImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, BACKGROUND_IMAGE, sittingConfiguration.backgroundImage);

            // The shop's languages are replaced in the order of selectedLanguagesList.
            if (sittingConfiguration.isLanguageListModified) {
                List<Integer> languageIds = new ArrayList<>();
                for (KioskLanguagePosition position : sittingConfiguration.selectedLanguagesList)
                    languageIds.add(position.languageId);
                daoShop.updateShopLanguages(currentPos.shopId, languageIds);
            }
        } catch (Exception ex) {
            // Reported here instead of thrown, so the caller still resets the flags and reports
            // the save.
            sendException(ex);
        }
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
        // Updates the connection status from the error type, then passes only the message on as an
        // exception.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }
}
