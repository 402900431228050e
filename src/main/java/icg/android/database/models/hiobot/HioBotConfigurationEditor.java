/*
 * Loads a terminal's robot settings from its parameter records into one HioBotConfiguration when
 * setCurrentPos picks a different terminal. The screen then changes that object through the
 * setters, and each setter marks the editor modified. save rebuilds every parameter and sends them
 * to the cloud through ConfigService. It then replaces them in the terminal's own parameter list
 * and, when the terminal is this one, writes the scalar ones to the local database. Media files
 * are written into the resources folder on load when absent and copied into it on save, and queued
 * file deletions happen only after a save. Failures of save and cloud errors reach the listener
 * through onException.
 */
package icg.android.database.models.hiobot;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.pos.OnPosControllerListener;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.pos.DaoPos;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the configuration of a terminal licensed as a HioBot robot, kept in the parameters of the
 * terminal (ids 600 to 620): scalar settings in their int, string or boolean value; the rooms and
 * the sounds as detail records (id in the int value, name in the string value; a sound's group in
 * the detail's configuration id); each screen media as its file name and bytes. The kitchen
 * situations it serves are those of the terminal (parameter 200). Media files live in the
 * "hioBotResources" folder of the program.
 */
public class HioBotConfigurationEditor implements OnConfigServiceListener {

    /**
     * Value types by id: ints are 600, 601 and 604 to 606; strings are 602, 603 and 607; booleans
     * are 608 to 614; detail lists are 615 and 620; media, stored as file name plus bytes, are 616
     * to 619.
     */
    private static final int MINIMUM_BATTERY_CHARGE = 600;
    private static final int SUFFICIENT_BATTERY_CHARGE = 601;
    private static final int KITCHEN_STATES = 602;
    private static final int PASSWORD = 603;
    private static final int MODE = 604;
    private static final int TABLE_RETURN = 605;
    private static final int TABLE_RETURN_TIME = 606;
    private static final int TABLE_RETURN_POINT = 607;
    private static final int WELCOME_ACTION = 608;
    private static final int GO_TABLE_ACTION = 609;
    private static final int GO_KITCHEN_ACTION = 610;
    private static final int CHARGE_ACTION = 611;
    private static final int GO_POS_ACTION = 612;
    private static final int GO_RECYCLE_ACTION = 613;
    private static final int CELEBRATION_ACTION = 614;
    private static final int ASSIGNED_ROOM_LIST = 615;
    private static final int SECOND_SCREEN_MEDIA = 616;
    private static final int WELCOME_SCREEN_MEDIA = 617;
    private static final int CELEBRATION_SCREEN_MEDIA = 618;
    private static final int ON_HOLD_SCREEN_MEDIA = 619;
    private static final int SOUND_LIST = 620;

    private final IConfiguration configuration;
    private final DaoPos daoPos;
    private final ConfigService configService;
    private final File resourcesFolder;
    /**
     * Replaced by a new object on each load, so nothing from the previously edited terminal
     * carries over; the setters change this object in place.
     */
    private HioBotConfiguration hioBotConfiguration = new HioBotConfiguration();
    /**
     * File names relative to resourcesFolder; cleared by a load, a successful save and cancel, so
     * deletions queued and then cancelled never happen.
     */
    private final List<String> resourcesToDelete = new ArrayList<>();

    /**
     * Compared by posId to decide whether setCurrentPos must reload; cancel sets it to null so the
     * next selection reloads even the same terminal.
     */
    private Pos currentPos;
    private PosType currentPosType;
    private boolean isModified = false;
    private OnHioBotConfigurationEditorListener listener;
    private OnPosControllerListener posListener;

    @Inject
    public HioBotConfigurationEditor(IConfiguration configuration, DaoPos daoPos) {
        this.configuration = configuration;
        this.daoPos = daoPos;
        // One ConfigService for the editor's life, reporting its errors to this editor's onError.
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        this.configService.setOnConfigServiceListener(this);
        // Only the path is built here; files are written into it by toFile and mediaParameter.
        this.resourcesFolder = new File(configuration.getInternalFilesDirPath(), "hioBotResources");
    }

    public void setOnHioBotEditorListener(OnHioBotConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.posListener = listener;
    }

    public void setCurrentPos(Pos pos, PosType posType) {
        // A null terminal, or the terminal already loaded, keeps the current edits; for example,
        // selecting the same terminal twice does not lose unsaved changes.
        if (pos != null && (currentPos == null || pos.posId != currentPos.posId)) {
            currentPos = pos;
            currentPosType = posType;
            loadConfiguration(pos);
        }
        // The listener is told on every call, and gets null for the configuration when the
        // terminal is not licensed as HIOBOT.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, null, null, null, getHioBotConfiguration());
    }

    private void loadConfiguration(Pos pos) {
        // Settings whose parameter is missing keep the defaults of a new HioBotConfiguration.
        hioBotConfiguration = new HioBotConfiguration();
        resourcesToDelete.clear();
        isModified = false;

        PosConfiguration posConfiguration = new PosConfiguration();
        // The situations come from PosConfiguration's decoding of the same parameter list, not
        // from the switch below.
        posConfiguration.decodeParameters(pos.getParameters());
        setAssignedSituations(posConfiguration.situations);

        // Parameters with other ids are ignored; if an id repeats, the last one wins for scalar
        // settings, while room and sound details keep being appended.
        for (SystemParameterRecord parameter : pos.getParameters()) {
            switch (parameter.configurationId) {
                case MINIMUM_BATTERY_CHARGE: hioBotConfiguration.minimumBatteryCharge = parameter.intValue; break;
                case SUFFICIENT_BATTERY_CHARGE: hioBotConfiguration.sufficientBatteryCharge = parameter.intValue; break;
                case KITCHEN_STATES:
                    // A null string sets no state; for example, "1010" makes states 0 and 2
                    // visible and states 1 and 3 hidden, and states past its length keep their
                    // defaults.
                    String states = parameter.stringValue == null ? "" : parameter.stringValue;
                    for (int i = 0; i < states.length(); i++)
                        hioBotConfiguration.setKitchenState(i, states.charAt(i) == '1');
                    break;
                case PASSWORD: hioBotConfiguration.password = parameter.stringValue; break;
                case MODE: hioBotConfiguration.mode = parameter.intValue; break;
                case TABLE_RETURN: hioBotConfiguration.tableReturn = parameter.intValue; break;
                case TABLE_RETURN_TIME: hioBotConfiguration.tableReturnTime = parameter.intValue; break;
                case TABLE_RETURN_POINT: hioBotConfiguration.tableReturnPoint = parameter.stringValue; break;
                case WELCOME_ACTION: hioBotConfiguration.welcomeAction = parameter.booleanValue; break;
                case GO_TABLE_ACTION: hioBotConfiguration.goTableAction = parameter.booleanValue; break;
                case GO_KITCHEN_ACTION: hioBotConfiguration.goKitchenAction = parameter.booleanValue; break;
                case CHARGE_ACTION: hioBotConfiguration.chargeAction = parameter.booleanValue; break;
                case GO_POS_ACTION: hioBotConfiguration.goPosAction = parameter.booleanValue; break;
                case GO_RECYCLE_ACTION: hioBotConfiguration.goRecycleAction = parameter.booleanValue; break;
                case CELEBRATION_ACTION: hioBotConfiguration.celebrationAction = parameter.booleanValue; break;
                case ASSIGNED_ROOM_LIST:
                    for (SystemParameterRecord detail : parameter.getDetails()) {
                        Room room = new Room();
                        room.roomId = detail.intValue;
                        room.setName(detail.stringValue);
                        hioBotConfiguration.getAssignedRoomList().add(room);
                    }
                    break;
                case SECOND_SCREEN_MEDIA: hioBotConfiguration.secondScreenResourceMedia = toFile(parameter); break;
                case WELCOME_SCREEN_MEDIA: hioBotConfiguration.welcomeResourceMedia = toFile(parameter); break;
                case CELEBRATION_SCREEN_MEDIA: hioBotConfiguration.celebrationResourceMedia = toFile(parameter); break;
                case ON_HOLD_SCREEN_MEDIA: hioBotConfiguration.onHoldScreenResourceMedia = toFile(parameter); break;
                case SOUND_LIST:
                    for (SystemParameterRecord detail : parameter.getDetails()) {
                        HioBotSound sound = new HioBotSound();
                        sound.hioBotSoundId = detail.intValue;
                        // The group is read from the detail's configuration id, matching how
                        // buildParameters writes sound details.
                        sound.hioBotSoundGroupId = detail.configurationId;
                        sound.name = detail.stringValue;
                        hioBotConfiguration.getSoundList().add(sound);
                    }
                    break;
            }
        }
    }

    /**
     * The media file of a parameter, written in the resources folder when it is not there.
     */
    private File toFile(SystemParameterRecord parameter) {
        // An empty or missing file name means no media, so the field stays null.
        if (parameter.stringValue == null || parameter.stringValue.isEmpty())
            return null;
        File file = new File(resourcesFolder, parameter.stringValue);
        // A file already present is kept without comparing its bytes; when it is missing and there
        // are no bytes, the returned File points to a file that does not exist.
        if (!file.exists() && parameter.blobValue != null)
            file = FileUtils.createOrOverwriteFile(resourcesFolder, parameter.stringValue, parameter.blobValue);
        return file;
    }

    /**
     * The configuration of the current terminal; null when it is not a HioBot.
     */
    public HioBotConfiguration getHioBotConfiguration() {
        // isModified goes through this check, so edits made while no HioBot terminal is selected
        // never count as changes.
        return currentPos != null && currentPos.getLicenseType() == LicenseType.HIOBOT ? hioBotConfiguration : null;
    }

    /**
     * The setters store the value as given, with no range check, and mark the editor modified so
     * that save sends all settings.
     */
    public void setMinimumBatteryCharge(int charge) {
        hioBotConfiguration.minimumBatteryCharge = charge;
        isModified = true;
    }

    public void setSufficientBatteryCharge(int charge) {
        hioBotConfiguration.sufficientBatteryCharge = charge;
        isModified = true;
    }

    public void setPassword(String password) {
        hioBotConfiguration.password = password;
        isModified = true;
    }

    public void setMode(int mode) {
        hioBotConfiguration.mode = mode;
        isModified = true;
    }

    public void setTableReturn(int tableReturn) {
        hioBotConfiguration.tableReturn = tableReturn;
        isModified = true;
    }

    public void setTableReturnTime(int tableReturnTime) {
        hioBotConfiguration.tableReturnTime = tableReturnTime;
        isModified = true;
    }

    public void setTableReturnPoint(String tableReturnPoint) {
        hioBotConfiguration.tableReturnPoint = tableReturnPoint;
        isModified = true;
    }

    public void setWelcomeAction(boolean welcomeAction) {
        hioBotConfiguration.welcomeAction = welcomeAction;
        isModified = true;
    }

    public void setGoTableAction(boolean goTableAction) {
        hioBotConfiguration.goTableAction = goTableAction;
        isModified = true;
    }

    public void setGoKitchenAction(boolean goKitchenAction) {
        hioBotConfiguration.goKitchenAction = goKitchenAction;
        isModified = true;
    }

    public void setChargeAction(boolean chargeAction) {
        hioBotConfiguration.chargeAction = chargeAction;
        isModified = true;
    }

    public void setGoPosAction(boolean goPosAction) {
        hioBotConfiguration.goPosAction = goPosAction;
        isModified = true;
    }

    public void setGoRecycleAction(boolean goRecycleAction) {
        hioBotConfiguration.goRecycleAction = goRecycleAction;
        isModified = true;
    }

    public void setCelebrationAction(boolean celebrationAction) {
        hioBotConfiguration.celebrationAction = celebrationAction;
        isModified = true;
    }

    /**
     * Shows or hides a kitchen state: 0 pending, 1 to prepare, 2 preparing, 3 ready.
     */
    public void setKitchenStatus(int index, boolean visible) {
        // The index is the same character position the kitchen states string uses when it is
        // loaded and saved.
        hioBotConfiguration.setKitchenState(index, visible);
        isModified = true;
    }

    public void setAssignedRooms(List<Room> rooms) {
        // Clears and then copies, so a null list leaves no rooms; the caller's Room objects are
        // kept by reference.
        hioBotConfiguration.getAssignedRoomList().clear();
        if (rooms != null)
            hioBotConfiguration.getAssignedRoomList().addAll(rooms);
        isModified = true;
    }

    /**
     * The situations as one '1'/'0' per situation, character k standing for situation k + 1.
     */
    public void setAssignedSituations(String situations) {
        // It does not set isModified, and buildParameters writes no situation parameter. For
        // example, "0110" yields situations 2 and 3.
        hioBotConfiguration.getAssignedSituationIdList().clear();
        if (situations != null) {
            for (int i = 0; i < situations.length(); i++) {
                if (situations.charAt(i) == '1')
                    hioBotConfiguration.getAssignedSituationIdList().add(i + 1);
            }
        }
    }

    public void setSecondScreenMedia(File media) {
        // A null file clears the media; save then stores an empty name, which a later load reads
        // back as no media.
        hioBotConfiguration.secondScreenResourceMedia = media;
        mediaChanged();
    }

    public void setWelcomeMedia(File media) {
        hioBotConfiguration.welcomeResourceMedia = media;
        mediaChanged();
    }

    public void setCelebrationMedia(File media) {
        hioBotConfiguration.celebrationResourceMedia = media;
        mediaChanged();
    }

    public void setOnHoldScreenMedia(File media) {
        hioBotConfiguration.onHoldScreenResourceMedia = media;
        mediaChanged();
    }

    private void mediaChanged() {
        // The flag stays set until a successful save clears it.
        hioBotConfiguration.aMediaHasChanged = true;
        isModified = true;
    }

    public void setSounds(List<HioBotSound> sounds) {
        // Replaces the whole list; a null list leaves no sounds.
        hioBotConfiguration.getSoundList().clear();
        if (sounds != null)
            hioBotConfiguration.getSoundList().addAll(sounds);
        isModified = true;
    }

    /**
     * Files of the resources folder no longer used, deleted when the configuration is saved.
     */
    public void addResourcesToDelete(List<String> fileNames) {
        // The files stay on disk until save succeeds; a null list still marks the editor modified.
        if (fileNames != null)
            resourcesToDelete.addAll(fileNames);
        isModified = true;
    }

    public boolean isModified() {
        // True only while a HioBot terminal is loaded and something was set since the last load or
        // save.
        return getHioBotConfiguration() != null && isModified;
    }

    public void save() {
        try {
            // When nothing changed, only the listener is told; onConfigurationSaved fires either
            // way.
            if (isModified && currentPos != null) {
                List<SystemParameterRecord> parameters = buildParameters();
                configService.savePosConfiguration(currentPos.posId, new SystemParameterRecordList(parameters));
                // Keeps the terminal's in-memory parameters in step, so selecting it again after
                // cancel reloads the saved values.
                for (SystemParameterRecord parameter : parameters)
                    replace(currentPos.getParameters(), parameter);
                // The local database is written only when the edited terminal is the one this
                // program runs on.
                if (currentPos.posId == configuration.getPos().posId)
                    saveInLocalDatabase(parameters);

                // Deletions run after the parameters are sent, so a failure earlier in save keeps
                // the files and the queue for another try.
                for (String fileName : resourcesToDelete)
                    FileUtils.deleteFile(new File(resourcesFolder, fileName));
                resourcesToDelete.clear();
                hioBotConfiguration.aMediaHasChanged = false;
                isModified = false;
            }
            if (listener != null)
                listener.onConfigurationSaved();
        } catch (Exception ex) {
            // A failure skips the remaining steps, so isModified stays true and save can be
            // retried.
            sendException(ex);
        }
    }

    private List<SystemParameterRecord> buildParameters() throws Exception {
        // All 21 parameters are written on every save, whether or not they changed: 15 scalars,
        // rooms, four media and sounds.
        List<SystemParameterRecord> parameters = new ArrayList<>();
        parameters.add(SystemParameterRecord.getIntParameter(MINIMUM_BATTERY_CHARGE, hioBotConfiguration.minimumBatteryCharge));
        parameters.add(SystemParameterRecord.getIntParameter(SUFFICIENT_BATTERY_CHARGE, hioBotConfiguration.sufficientBatteryCharge));
        parameters.add(SystemParameterRecord.getStringParameter(KITCHEN_STATES, hioBotConfiguration.getKitchenStates()));
        parameters.add(SystemParameterRecord.getStringParameter(PASSWORD, hioBotConfiguration.password));
        parameters.add(SystemParameterRecord.getIntParameter(MODE, hioBotConfiguration.mode));
        parameters.add(SystemParameterRecord.getIntParameter(TABLE_RETURN, hioBotConfiguration.tableReturn));
        parameters.add(SystemParameterRecord.getIntParameter(TABLE_RETURN_TIME, hioBotConfiguration.tableReturnTime));
        parameters.add(SystemParameterRecord.getStringParameter(TABLE_RETURN_POINT, hioBotConfiguration.tableReturnPoint));
        parameters.add(SystemParameterRecord.getBooleanParameter(WELCOME_ACTION, hioBotConfiguration.welcomeAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(GO_TABLE_ACTION, hioBotConfiguration.goTableAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(GO_KITCHEN_ACTION, hioBotConfiguration.goKitchenAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(CHARGE_ACTION, hioBotConfiguration.chargeAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(GO_POS_ACTION, hioBotConfiguration.goPosAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(GO_RECYCLE_ACTION, hioBotConfiguration.goRecycleAction));
        parameters.add(SystemParameterRecord.getBooleanParameter(CELEBRATION_ACTION, hioBotConfiguration.celebrationAction));

        // The list parameter carries no value of its own, only details; each room detail has id
        // 615, the room id as its int and the room name as its string.
        SystemParameterRecord rooms = new SystemParameterRecord();
        rooms.configurationId = ASSIGNED_ROOM_LIST;
        for (Room room : hioBotConfiguration.getAssignedRoomList()) {
            SystemParameterRecord detail = SystemParameterRecord.getIntParameter(ASSIGNED_ROOM_LIST, room.roomId);
            detail.stringValue = room.getName();
            rooms.getDetails().add(detail);
        }
        parameters.add(rooms);

        parameters.add(mediaParameter(SECOND_SCREEN_MEDIA, hioBotConfiguration.secondScreenResourceMedia));
        parameters.add(mediaParameter(WELCOME_SCREEN_MEDIA, hioBotConfiguration.welcomeResourceMedia));
        parameters.add(mediaParameter(CELEBRATION_SCREEN_MEDIA, hioBotConfiguration.celebrationResourceMedia));
        parameters.add(mediaParameter(ON_HOLD_SCREEN_MEDIA, hioBotConfiguration.onHoldScreenResourceMedia));

        SystemParameterRecord sounds = new SystemParameterRecord();
        sounds.configurationId = SOUND_LIST;
        for (HioBotSound sound : hioBotConfiguration.getSoundList()) {
            // The detail's configuration id carries the sound group and its int carries the sound
            // id; load reads them back the same way.
            SystemParameterRecord detail = SystemParameterRecord.getIntParameter(sound.hioBotSoundGroupId, sound.hioBotSoundId);
            detail.stringValue = sound.name;
            sounds.getDetails().add(detail);
        }
        parameters.add(sounds);
        return parameters;
    }

    private SystemParameterRecord mediaParameter(int configurationId, File media) throws Exception {
        // A null file is written as an empty name; a file that does not exist keeps its name but
        // gets no bytes.
        SystemParameterRecord parameter = SystemParameterRecord.getStringParameter(configurationId, media == null ? "" : media.getName());
        if (media != null && media.exists()) {
            parameter.blobValue = FileUtils.loadFileData(media);
            // A file chosen outside the resources folder is copied into it under the same name;
            // for example, a file named a.png in another folder becomes resourcesFolder/a.png, so
            // a later load finds it without rewriting it.
            File kept = new File(resourcesFolder, media.getName());
            if (!kept.getAbsolutePath().equals(media.getAbsolutePath()))
                FileUtils.createOrOverwriteFile(resourcesFolder, media.getName(), parameter.blobValue);
        }
        return parameter;
    }

    private void saveInLocalDatabase(List<SystemParameterRecord> parameters) throws Exception {
        // Scalar parameters are written one by one with the DAO call that matches their value
        // type.
        for (SystemParameterRecord parameter : parameters) {
            switch (parameter.configurationId) {
                case KITCHEN_STATES:
                case PASSWORD:
                case TABLE_RETURN_POINT:
                    daoPos.savePosParameterString(currentPos.posId, parameter.configurationId, parameter.stringValue);
                    break;
                case WELCOME_ACTION:
                case GO_TABLE_ACTION:
                case GO_KITCHEN_ACTION:
                case CHARGE_ACTION:
                case GO_POS_ACTION:
                case GO_RECYCLE_ACTION:
                case CELEBRATION_ACTION:
                    daoPos.savePosParameterBoolean(currentPos.posId, parameter.configurationId, parameter.booleanValue);
                    break;
                case MINIMUM_BATTERY_CHARGE:
                case SUFFICIENT_BATTERY_CHARGE:
                case MODE:
                case TABLE_RETURN:
                case TABLE_RETURN_TIME:
                    daoPos.savePosParameterInt(currentPos.posId, parameter.configurationId, parameter.intValue);
                    break;
                default:
                    // rooms, media and sounds reach the local database with the next synchronization
                    break;
            }
        }
    }

    private static void replace(List<SystemParameterRecord> parameters, SystemParameterRecord parameter) {
        // The first record with the same id is replaced whole, detail lists included; an id not
        // found is appended.
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).configurationId == parameter.configurationId) {
                parameters.set(i, parameter);
                return;
            }
        }
        parameters.add(parameter);
    }

    public void cancel() {
        // The edited object is not reset, but with no current terminal getHioBotConfiguration
        // returns null and the next selection reloads.
        currentPos = null;
        resourcesToDelete.clear();
        isModified = false;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
        // The connection status is updated from the error type before the error is passed on as an
        // exception.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    private void sendException(Exception ex) {
        // Without a listener, errors are dropped.
        if (listener != null)
            listener.onException(ex);
    }
}
