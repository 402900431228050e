/*
 * Holds an editable HioScreen configuration for one selected pos and keeps it in step with a cloud
 * service and a local image folder. Selecting a pos with setCurrentPos asks the service for its
 * configuration; onConfigurationLoaded copies it into the working object, takes a snapshot clone,
 * writes the slide images to disk and tells the pos listener. The many setters change the working
 * object in place and raise its isModified flag. save() sends the working object to the service;
 * onHioScreenConfigurationSaved takes a new snapshot, and sendConfigurationSaved then requests the
 * shop situations, which onHioScreenSituationsLoaded stores. Failures from any step reach the
 * editor listener's onException.
 */
package icg.android.database.models.hioscreen;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.pos.OnPosControllerListener;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnConfigurationLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.filesystem.FileSystemService;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.hioscreen.HioScreenSituation;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.entities.hioscreen.ScreenSlideImage;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.utilities.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself as both service listener kinds, so all loads, saves and errors from its own
 * HioScreenService return through the callbacks below.
 */
public class HioScreenConfigurationEditor implements OnConfigurationLoadedListener, OnHioScreenConfigServiceListener {
    private final IConfiguration configuration;
    private final HioScreenService hioScreenService;
    private OnPosControllerListener posListener;
    private OnHioScreenConfigurationEditorListener listener;
    private final FileSystemService fileSystemService;

    /**
     * Null means no pos is selected; getHioScreenConfiguration and isModified then report null and
     * false.
     */
    private Pos currentPos;
    private PosType currentPosType;
    /**
     * Working copy that every setter edits. The constructor creates it, so it is never null,
     * although it is replaced by a clone when a snapshot is restored.
     */
    private HioScreenConfiguration hioScreenConfiguration;
    /**
     * Snapshot clone taken after each load or save, kept so reselecting the same pos after
     * cancel() can restore it without calling the service.
     */
    private HioScreenConfiguration currentHioScreenConfiguration;
    /**
     * Pos whose configuration the snapshot holds, checked against the selected pos before the
     * snapshot is reused.
     */
    private Pos snapshotPos;

    @Inject
    public HioScreenConfigurationEditor(IConfiguration config) {
        this.configuration = config;
        // Callbacks from this service arrive in the overrides below, so it must be wired to this
        // instance before any request is made.
        this.hioScreenService = new HioScreenService(config.getLocalConfiguration());
        this.hioScreenService.setOnConfigurationLoadedListener(this);
        this.hioScreenService.setOnHioScreenConfigServiceListener(this);

        this.hioScreenConfiguration = new HioScreenConfiguration();

        // Slide images are written here as files named by their zero-based slide index.
        this.fileSystemService = new FileSystemService(config.getInternalFilesDirPath() + "/hioScreenResources");
    }

    public void setOnHioScreenEditorListener(OnHioScreenConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.posListener = listener;
    }

    public void setCurrentPos(Pos posToSelect, PosType posType) {
        // A null pos or the same posId only re-notifies the listener. Switching from another pos
        // drops the snapshot so the service is asked again. With no current pos, for example after
        // cancel(), an existing snapshot of the same pos is cloned instead.
        if (posToSelect != null && ((currentPos == null) || (posToSelect.posId != currentPos.posId))) {
            if (currentPos != null || snapshotPos == null || posToSelect.posId != snapshotPos.posId) {
                currentHioScreenConfiguration = null;
            }
            currentPos = posToSelect;
            currentPosType = posType;

            if (currentHioScreenConfiguration == null) {
                snapshotPos = posToSelect;
                // Asynchronous: the pos listener is notified later from onConfigurationLoaded, not
                // here.
                hioScreenService.getConfiguration(configuration.getLocalConfiguration().getLocalConfigurationId(), posToSelect.posId);
            } else {
                // Cloned so edits to the working copy leave the snapshot untouched for a later
                // cancel and reselect.
                this.hioScreenConfiguration = currentHioScreenConfiguration.clone();
                loadCallScreenSlideResources();
                sendCurrentPosChanged();
            }
        } else {
            sendCurrentPosChanged();
        }
    }
  
    /**
     * Copies the two parts into the existing working object instead of replacing it.
     */
    private void loadConfiguration(HioScreenConfiguration configuration) {
        try {
            hioScreenConfiguration.hioScreenConfig = configuration.hioScreenConfig;
            hioScreenConfiguration.orderStateConfiguration = configuration.orderStateConfiguration;

            hioScreenConfiguration.initialize();

            // The snapshot is taken after initialize(). It is reused when the same pos is selected
            // with none current.
            currentHioScreenConfiguration = hioScreenConfiguration.clone();
            loadCallScreenSlideResources();
        } catch (Exception ex) {
            // Any failure here, including one from initialize() or clone(), is passed to the
            // editor listener and leaves the snapshot as it was.
            sendException(ex);
        }
    }

    /**
     * Returns null unless a pos is selected and its license type is HIOSCREEN, even though a
     * working object always exists.
     */
    public HioScreenConfiguration getHioScreenConfiguration() {
        HioScreenConfiguration result = null;

        if (currentPos != null && currentPos.getLicenseType() == LicenseType.HIOSCREEN) {
            result = hioScreenConfiguration;
        }

        return result;
    }

    /**
     * state is a zero-based character index into the states string; an index past its end makes
     * setCharAt throw. Example: states "1111", setHioScreenStatus(2, false) gives "1101" and also
     * clears character 2 in column configurations 1 to 4.
     */
    public void setHioScreenStatus(int state, boolean active) {
        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.states);
        states.setCharAt(state, active ? '1' : '0');

        hioScreenConfiguration.hioScreenConfig.states = states.toString();

        if (!active) {
            //All columns must be inactive when the state is not active too
            for (int i = 1; i <= 4; i++) {
                setHioScreenColumn(state, i, false);
            }
        }

        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenHorizontalOrientation(boolean horizontalOrientation) {
        hioScreenConfiguration.hioScreenConfig.isHorizontal = horizontalOrientation;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * Stores the default first, so the setHioScreenVisibleScreen calls below see the new default
     * and do not call back into this method. Values other than 1 to 4 only store the number.
     * Example with default 4 on "1110": nothing changes in visibleScreens since character 3 is
     * '0'.
     */
    public void setHioScreenDefaultScreen(int defaultScreen) {
        hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen = defaultScreen;

        // Read once before the switch; the calls inside change the field, not this copy.
        StringBuilder visibleScreens = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);

        switch (defaultScreen) {
            case 1://ORDER_SCREEN:
                if (visibleScreens.charAt(0) == '0') {
                    setHioScreenVisibleScreen(0, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            case 3://SITUATION_SCREEN
                if (visibleScreens.charAt(1) == '0') {
                    setHioScreenVisibleScreen(1, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            case 2://PICK_UP_SCREEN:
                if (visibleScreens.charAt(2) == '0') {
                    setHioScreenVisibleScreen(2, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            // Example with "1100": each of indexes 0 to 2 is hidden, which leaves character 3 at
            // '0'; the last call sets it, giving "0001". The default is already 4, so the nested
            // calls change no default.
            case 4://CALL_SCREEN:
                if (visibleScreens.charAt(3) == '0') {
                    setHioScreenVisibleScreen(0, false);
                    setHioScreenVisibleScreen(1, false);
                    setHioScreenVisibleScreen(2, false);
                    setHioScreenVisibleScreen(3, true);
                }
                break;
        }

        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm1(int alarmTime) {
        hioScreenConfiguration.hioScreenConfig.alarm1 = alarmTime;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm2(int alarmTime) {
        hioScreenConfiguration.hioScreenConfig.alarm2 = alarmTime;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm3(int alarmTime) {
        hioScreenConfiguration.hioScreenConfig.alarm3 = alarmTime;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm4(int alarmTime) {
        hioScreenConfiguration.hioScreenConfig.alarm4 = alarmTime;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * column is 1-based; column 1 edits the first entry of the order list.
     */
    public void setHioScreenOrder(int column, String orderName) {
        hioScreenConfiguration.hioScreenConfig.getHioscreenOrders().get(column - 1).name = orderName;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * Turning the call screen off picks the first visible screen by the priority in
     * getFirstDefaultScreen.
     */
    public void setHioScreenIsCallScreen(boolean isCallScreen) {
        if (isCallScreen) {
            setHioScreenDefaultScreen(4);
        } else {
            setHioScreenDefaultScreen(getFirstDefaultScreen());
        }

        hioScreenConfiguration.isModified = true;
    }

    public void setReducedSizeOrders(boolean reducedSize) {
        hioScreenConfiguration.hioScreenConfig.reducedSizeOrders = reducedSize;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenScreenForSituation(boolean showIt) {
        hioScreenConfiguration.hioScreenConfig.screenForSituation = showIt;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * Changes only the first entry matching both numbers; when none matches, nothing changes and
     * isModified is not raised.
     */
    public void setHioScreenSitKitchen(int situation, int column, boolean selected) {
        //do not sort by sitColumn!!
        List<HioScreenSituation> situations = hioScreenConfiguration.hioScreenConfig.getHioScreenSituations();

        for (HioScreenSituation st : situations) {
            if (st.situationNumber == situation && st.colNumber == column) {
                st.visible = selected;
                hioScreenConfiguration.isModified = true;
                return;
            }
        }
    }

    public void setHioScreenVisibleServiceTypes(String visibleServiceTypes) {
        hioScreenConfiguration.hioScreenConfig.visibleServiceTypes = visibleServiceTypes;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * column is 1-based and state is a zero-based character index into that column's states
     * string.
     */
    public void setHioScreenColumn(int state, int column, boolean isActive) {
        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.getColumnStateConfig().get(column - 1).states);
        states.setCharAt(state, isActive ? '1' : '0');
        hioScreenConfiguration.hioScreenConfig.getColumnStateConfig().get(column - 1).states = states.toString();

        hioScreenConfiguration.isModified = true;
    }

    /**
     * Any screen other than index 3 also clears character 3, so showing or hiding an order,
     * situation or pick-up screen always turns the call screen off.
     */
    public void setHioScreenVisibleScreen(int screen, boolean isVisible) {
        StringBuilder visibleScreens = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);

        visibleScreens.setCharAt(screen, isVisible ? '1' : '0');

        if (screen != 3) {
            visibleScreens.setCharAt(3, '0');
        }

        hioScreenConfiguration.hioScreenConfig.visibleScreens = visibleScreens.toString();

        // Example: visibleScreens "0001", default 4; showing index 2 gives "0010", maps to screen
        // 2, and since the default was 4 it becomes 2. Hiding index 0 on "1010" with default 1
        // gives "0010", and the default moves to 2.
        int defaultScreen = getDefaultScreen(screen);
        // Index 3 maps to 4, the call screen, whose default is handled only through
        // setHioScreenDefaultScreen.
        if (defaultScreen != 4) {
            if (isVisible) {
                if (hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen == 4) {
                    setHioScreenDefaultScreen(defaultScreen);
                }
            } else {
                if (hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen == defaultScreen)
                    setHioScreenDefaultScreen(getFirstDefaultScreen());
            }
        }

        hioScreenConfiguration.isModified = true;
    }

    /**
     * Priority is index 0, then 2, then 1, giving screens 1, 2 and 3; with none visible it still
     * answers 1.
     */
    private int getFirstDefaultScreen() {
        int result;
        StringBuilder visibleScreens = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);

        if (visibleScreens.charAt(0) == '1')
            result = 1; //ORDER_SCREEN
        else if (visibleScreens.charAt(2) == '1')
            result = 2; //PICK_UP_SCREEN
        else if (visibleScreens.charAt(1) == '1')
            result = 3; //SITUATION_SCREEN
        else
            result = 1;//ORDER_SCREEN

        return result;
    }

    /**
     * The template is fetched asynchronously; onTemplateDetailLoaded then replaces
     * orderStateConfiguration and clears the sampleName set here.
     */
    public void setCallScreenSampleName(int sampleScreenId, String sampleScreenName) {
        hioScreenConfiguration.orderStateConfiguration.sampleName = sampleScreenName;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;

        hioScreenService.getTemplateDetail(configuration.getLocalConfiguration().getLocalConfigurationId(), sampleScreenId);
    }

    public void setCallScreenHeader(boolean useBanner) {
        hioScreenConfiguration.orderStateConfiguration.useBanner = useBanner;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    /**
     * Example: with three slides the copy is saved as file "3" and the new slide gets position 4,
     * keeping file name equal to position minus one. The bytes are read back from the copied file,
     * not from the source.
     */
    public void addCallScreenSlideSequenceImage(File sequenceImage) {
        try {
            int position = hioScreenConfiguration.orderStateConfiguration.getSlides().size();
            String imageFileName = String.valueOf(position);
            File imageFile = new File(fileSystemService.getCurrentPath().getAbsolutePath(), imageFileName);

            FileUtils.bulkFileData(sequenceImage, imageFile);

            ScreenSlideImage item = new ScreenSlideImage();
            item.screenId = hioScreenConfiguration.hioScreenConfig.screenId;
            item.position = position + 1;
            item.image = FileUtils.loadFileData(imageFile.getAbsolutePath());

            hioScreenConfiguration.orderStateConfiguration.getSlides().add(item);
            hioScreenConfiguration.isSlideImageSequenceChanged = true;

            hioScreenConfiguration.orderStateConfiguration.setModified(true);
            hioScreenConfiguration.isModified = true;
        } catch (IOException ex) {
            sendException(ex);
        }
    }

    /**
     * fileName is the zero-based index as written to disk. Example: positions 1, 2, 3 and name "1"
     * remove position 2 and renumber position 3 to 2.
     */
    public void deleteCallScreenSlideSequenceImage(String fileName) {
        try {
            int removedPosition = getSequenceImageIndex(fileName);

            if (removedPosition > -1) {
                for (ScreenSlideImage item : hioScreenConfiguration.orderStateConfiguration.getSlides()) {
                    if (removedPosition == item.position - 1) {
                        // Removing from the list being iterated is only followed by a break, so
                        // the outer loop never advances past the removal.
                        hioScreenConfiguration.orderStateConfiguration.getSlides().remove(item);

                        //fix positions
                        for (ScreenSlideImage i : hioScreenConfiguration.orderStateConfiguration.getSlides()) {
                            if (i.position > item.position) {
                                i.position--;
                            }
                        }

                        // Rewrites the files so their names match the renumbered positions.
                        loadCallScreenSlideResources();
                        break;
                    }
                }

                // These flags are set whenever the name parses, whether or not a slide matched it.
                hioScreenConfiguration.isSlideImageSequenceChanged = true;
                hioScreenConfiguration.orderStateConfiguration.setModified(true);
                hioScreenConfiguration.isModified = true;
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * A file name that is not a number gives -1, and indexing with -1 throws; the exception is caught and
     * passed to the listener.
     */
    public void reorderCallScreenSlideSequenceImage(List<File> slideSequence) {
        //in slideSequence, the List index is the NEW POSITION
        //the file name is the images pointer, in [0..length] format

        if (slideSequence == null || slideSequence.isEmpty()) {
            return;
        }

        try {
            int sequenceLength = slideSequence.size();

            List<ScreenSlideImage> slides = hioScreenConfiguration.orderStateConfiguration.getSlides();
            // Indexed by position minus one, so positions must run 1 to n without gaps or repeats
            // or the store throws.
            byte[][] images = new byte[slides.size()][];
            for (ScreenSlideImage slide : slides) {
                images[slide.position - 1] = slide.image;
            }

            // Example: three slides at positions 1, 2, 3 and files named "2", "0", "1" in that
            // order: slide 1 gets the third image, slide 2 the first, slide 3 the second.
            for (int i = 0; i < sequenceLength; i++) {
                int slidePosition = getSequenceImageIndex(slideSequence.get(i).getName());

                // List index i is matched to the new position, so this relies on the slide list
                // being ordered by position.
                ScreenSlideImage currentSlide = hioScreenConfiguration.orderStateConfiguration.getSlides().get(i);
                if (slidePosition != currentSlide.position - 1) {
                    // Images are copied from those taken before the loop, so slides overwritten
                    // earlier in this loop do not feed later ones. The file name indexes them by
                    // position - 1. Only the image bytes move; each slide keeps its position.
                    currentSlide.image = images[slidePosition].clone();
                }
            }

            loadCallScreenSlideResources();

            hioScreenConfiguration.isSlideImageSequenceChanged = true;
            hioScreenConfiguration.orderStateConfiguration.setModified(true);
            hioScreenConfiguration.isModified = true;
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Any name that does not parse, null included, gives -1.
     */
    private int getSequenceImageIndex(String videoPosition) {
        int result = -1;

        try {
            result = Integer.parseInt(videoPosition);
        } catch (Exception ex) {
        }

        return result;
    }

    public void setCallScreenStepTime(int stepTimeInSeconds) {
        hioScreenConfiguration.orderStateConfiguration.stepTime = stepTimeInSeconds;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setPreparingLiteral(String preparingLiteral) {
        hioScreenConfiguration.hioScreenConfig.preparingLiteral = preparingLiteral;

        hioScreenConfiguration.hioScreenConfig.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setPickUpLiteral(String pickupLiteral) {
        hioScreenConfiguration.hioScreenConfig.pickupLiteral = pickupLiteral;

        hioScreenConfiguration.hioScreenConfig.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    /**
     * The logo and background setters raise their own image flag and the shared anImageHasChanged
     * flag.
     */
    public void setCallScreenLogoImage(byte[] logoImage) {
        hioScreenConfiguration.orderStateConfiguration.logo = logoImage;

        hioScreenConfiguration.isLogoImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTitle(String title) {
        hioScreenConfiguration.orderStateConfiguration.title = title;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTitleColor(int color) {
        hioScreenConfiguration.orderStateConfiguration.titleColor = color;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenSeparatorColor(int color) {
        hioScreenConfiguration.orderStateConfiguration.separatorColor = color;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBackgroundColor(int color) {
        hioScreenConfiguration.orderStateConfiguration.backGroundColor = color;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBackgroundImage(byte[] backgroundImage) {
        hioScreenConfiguration.orderStateConfiguration.background = backgroundImage;

        hioScreenConfiguration.isBackgroundImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    /**
     * situationNumber counts only the entries whose colNumber is -3, starting at zero. Example: if
     * entries 1 and 4 have colNumber -3, situationNumber 1 selects entry 4. A number past the last
     * such entry changes nothing.
     */
    public void setCallScreenImageForSituation(byte[] image, int situationNumber) {
        List<HioScreenSituation> situations = hioScreenConfiguration.hioScreenConfig.getHioScreenSituations();

        int imagesProcessed = 0;
        for (int i = 0; i < situations.size(); i++) {
            HioScreenSituation st = situations.get(i);

            if (st.colNumber == -3) {
                if (situationNumber == imagesProcessed) {
                    st.setSituationImage(image);
                    st.setModified(true);

                    // The remove and add at the same index put true in the slot for this
                    // situation.
                    hioScreenConfiguration.sitImagesChanged.remove(situationNumber);
                    hioScreenConfiguration.sitImagesChanged.add(situationNumber, true);

                    hioScreenConfiguration.orderStateConfiguration.setModified(true);
                    hioScreenConfiguration.isModified = true;
                    break;
                } else {
                    imagesProcessed++;
                }
            }
        }
    }

    public void setCallScreenFontTypeFace(int fontTypeFace) {
        hioScreenConfiguration.orderStateConfiguration.fontTypeFace = fontTypeFace;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBlinkMode(int blinkMode) {
        hioScreenConfiguration.orderStateConfiguration.blinkModeId = blinkMode;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBlinkDuration(int blinkDuration) {
        hioScreenConfiguration.orderStateConfiguration.blinkDuration = blinkDuration;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenDescriptionFontSize(int fontSizeDescription) {
        hioScreenConfiguration.orderStateConfiguration.fontSizeDescription = fontSizeDescription;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenStateFontSize(int fontSizeState) {
        hioScreenConfiguration.orderStateConfiguration.fontSizeState = fontSizeState;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTextColor(int textColor) {
        hioScreenConfiguration.orderStateConfiguration.textColor = textColor;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTextSeparatorColor(int textSeparatorColor) {
        hioScreenConfiguration.orderStateConfiguration.textSeparatorColor = textSeparatorColor;

        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    /**
     * order is 1-based; the enum is stored by its ordinal, so reordering SendOrderType constants
     * changes stored values.
     */
    public void setMarchOrderType(int order, HioScreenSendOrder.SendOrderType type) {
        hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().get(order - 1).type = type.ordinal();
        hioScreenConfiguration.isModified = true;
    }

    public void setMarchOrderTime(int order, int seconds) {
        hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().get(order - 1).seconds = seconds;
        hioScreenConfiguration.isModified = true;
    }

    /**
     * Same license check as getHioScreenConfiguration: without a HIOSCREEN pos it answers false
     * even when edits exist.
     */
    public boolean isModified() {
        boolean result = false;

        if (currentPos != null && currentPos.getLicenseType() == LicenseType.HIOSCREEN) {
            result = hioScreenConfiguration.isModified;
        }

        return result;
    }

    /**
     * When nothing changed, the service is skipped and the saved path runs at once, which still
     * requests situations. A modified save needs a selected pos; with none, the failure is caught
     * and reported.
     */
    public void save() {
        try {
            if (hioScreenConfiguration.isModified) {
                hioScreenService.saveHioScreenConfiguration(configuration.getLocalConfiguration().getLocalConfigurationId(), currentPos.posId, hioScreenConfiguration);
            } else {
                sendConfigurationSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Keeps the snapshot and snapshotPos, so selecting the same pos next restores the snapshot in
     * setCurrentPos instead of asking the service.
     */
    public void cancel() {
        currentPos = null;
        hioScreenConfiguration.initialize();
    }

    /////////////////////////////////////
    // Services callbacks               /
    // //////////////////////////////////
    private void loadCallScreenSlideResources() {
        try {
            for (ScreenSlideImage slide : hioScreenConfiguration.orderStateConfiguration.getSlides()) {
                InputStream imageStream = new ByteArrayInputStream(slide.image);
                FileUtils.writeToFile(imageStream, fileSystemService.getCurrentPath().getAbsolutePath(), String.valueOf(slide.position - 1));
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void clearTemporaryResources() {
        // Locks on this editor; other synchronized blocks on the same instance cannot run during
        // the delete.
        synchronized (this) {
            fileSystemService.deleteFolder("hioScreenResources");
        }
    }

    @Override
    public void onConfigurationLoaded(HioScreenConfiguration configuration) {
        loadConfiguration(configuration);
        sendCurrentPosChanged();
    }

    @Override
    public void onTemplateDetailLoaded(OrderStateConfiguration response) {
        int orderStateConfigurationId = hioScreenConfiguration.orderStateConfiguration.orderStateConfigurationId;
        int screenId = hioScreenConfiguration.orderStateConfiguration.screenId;

        hioScreenConfiguration.orderStateConfiguration = response;
        hioScreenConfiguration.orderStateConfiguration.orderStateConfigurationId = orderStateConfigurationId;
        hioScreenConfiguration.orderStateConfiguration.screenId = screenId;

        hioScreenConfiguration.orderStateConfiguration.isSample = false;
        hioScreenConfiguration.orderStateConfiguration.sampleName = null;
        hioScreenConfiguration.isSlideImageSequenceChanged = true;
        hioScreenConfiguration.isLogoImageChanged = true;
        hioScreenConfiguration.isBackgroundImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);

        sendTemplateDetailLoaded();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    /////////////////////////////////////
    // Listeners management             /
    // //////////////////////////////////
    private void sendCurrentPosChanged() {
        // Only the pos, its type and the working object are passed; the other arguments are always
        // null.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, hioScreenConfiguration, null, null, null, null);
    }

    private void sendTemplateDetailLoaded() {
        if (listener != null)
            listener.onTemplateDetailLoaded();
    }

    /**
     * Runs both after a real save and for an unmodified one; the situations request uses the shop
     * id, and its answer arrives in onHioScreenSituationsLoaded.
     */
    private void sendConfigurationSaved() {
        if (listener != null)
            listener.onConfigurationSaved();

        //now save the hioscreen situations at the same time
        hioScreenService.getHioScreenSituations(configuration.getShop().shopId);
    }

    /**
     * Public, so other callers can route their failures to the same listener.
     */
    public void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    //called when the situations are returned
    @Override
    public void onHioScreenSituationsLoaded(String situations) {
        configuration.getLocalConfiguration().hioscreenSituations = situations;
        configuration.saveHioScreenSituations(situations);
    }

    @Override
    public void onHioScreenConfigurationSaved(HioScreenConfiguration configuration) {
        // The argument is ignored. The working copy is reinitialized and a new snapshot is taken
        // of the saved configuration.
        this.hioScreenConfiguration.initialize();
        this.currentHioScreenConfiguration = this.hioScreenConfiguration.clone();
        loadCallScreenSlideResources();
        sendConfigurationSaved();
    }

    /**
     * Maps a visibleScreens index to its screen number: 0 to 1, 1 to 3, 2 to 2, and any other
     * index to 4.
     */
    private int getDefaultScreen(int screen) {
        int result;

        switch (screen) {
            case 0:
                result = 1;//ORDER_SCREEN;
                break;
            case 1:
                result = 3;//SITUATION_SCREEN;
                break;
            case 2:
                result = 2;//PICK_UP_SCREEN;
                break;
            default:
                result = 4;//CALL_SCREEN;
                break;
        }

        return result;
    }
}
