package icg.android.database.models.systemConfiguration;

import icg.android.database.models.pos.OnPosTypeEditorListener;
import icg.android.database.models.pos.OnPosTypeLoaderListener;
import icg.android.database.models.pos.PosTypeEditor;
import icg.android.database.models.pos.PosTypeLoader;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.shop.PosTypeParamGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The terminal types (POS types) of the system configuration: the list of them, kept by id once
 * loaded, and the edition of one of them through the PosTypeEditor (its name and parameters),
 * which is saved, cancelled or deleted in the cloud.
 */
public class PosTypeController implements OnPosTypeLoaderListener, OnPosTypeEditorListener {

    private final PosTypeLoader posTypeLoader;
    private final PosTypeEditor posTypeEditor;
    private final Map<Integer, PosType> loadedPosTypes = new LinkedHashMap<>();
    private List<PosTypeParamGroup> paramGroups = new ArrayList<>();
    private OnPosTypeFrameControllerListener listener;

    @Inject
    public PosTypeController(PosTypeLoader posTypeLoader, PosTypeEditor posTypeEditor) {
        this.posTypeLoader = posTypeLoader;
        this.posTypeEditor = posTypeEditor;
        this.posTypeLoader.setOnPosTypeLoaderListener(this);
        this.posTypeEditor.setOnPosTypeEditorListener(this);
    }

    public void setOnPosTypeFrameControllerListener(OnPosTypeFrameControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the terminal types from the cloud; onPosTypeListLoaded follows.
     */
    public void loadPosTypeList() {
        posTypeLoader.loadPosTypeList();
    }

    /**
     * The terminal types loaded last, by id.
     */
    public Map<Integer, PosType> getLoadedPosTypes() {
        return loadedPosTypes;
    }

    /**
     * Loads the terminal type with the id of the one given, to edit it; onPosTypeLoaded follows.
     */
    public void loadPosType(PosType posType) {
        posTypeEditor.loadPosType(posType.id);
    }

    public PosType getCurrentPosType() {
        return posTypeEditor.getCurrentPosType();
    }

    /**
     * The parameters of the terminal type being edited, in their titled groups, as the editor
     * gave them last.
     */
    public List<PosTypeParamGroup> getParamGroups() {
        return paramGroups;
    }

    /**
     * Creates a terminal type with that name and the parameters of the parent, and saves it in the
     * cloud; onPosTypeSaved follows, and the new type is then the current one.
     */
    public void newPosType(String posTypeName, PosType parent) {
        posTypeEditor.newPosType(posTypeName, parent);
    }

    public boolean isModified() {
        return posTypeEditor.isModified();
    }

    public void setPosTypeName(String posTypeName) {
        posTypeEditor.setPosTypeName(posTypeName);
    }

    public void setParameterValue(PosTypeParam param, Object value) {
        posTypeEditor.setParameterValue(param, value);
    }

    /**
     * A parameter chosen from a list: the id of the record chosen and the text shown.
     */
    public void setParameterValueForLookUp(PosTypeParam param, int id, String description) {
        posTypeEditor.setParameterValueForLookup(param, id, description);
    }

    /**
     * A parameter of several records chosen from a list, and the text shown.
     */
    public void setParameterValueForLookUp(PosTypeParam param, List<SystemParameterRecord> records, String description) {
        posTypeEditor.setParameterValueForLookup(param, records, description);
    }

    public void updateSelectedServiceTypesByUser(List<PosTypeParam> params) {
        posTypeEditor.updateSelectedServiceTypesByUser(params);
    }

    public void setServiceTypePriceListParameter(int serviceTypeId, int priceListId, String priceListName) {
        posTypeEditor.setServiceTypePriceListParameter(serviceTypeId, priceListId, priceListName);
    }

    /** Saves the terminal type in the cloud; onPosTypeSaved follows. */
    public void saveChanges() {
        posTypeEditor.save();
    }

    /** Drops the changes; onPosTypeLoaded follows with the terminal type as it was. */
    public void cancelChanges() {
        posTypeEditor.cancel();
    }

    /** Deletes the terminal type in the cloud; the list is loaded again after it. */
    public void delete() {
        posTypeEditor.delete();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        loadedPosTypes.clear();
        for (PosType posType : posTypeList)
            loadedPosTypes.put(posType.id, posType);
        if (listener != null)
            listener.onPosTypeListLoaded(new ArrayList<>(posTypeList));
    }

    @Override
    public void onPosTypeLoaded(PosType posType, List<PosTypeParamGroup> groups) {
        paramGroups = groups;
        if (listener != null)
            listener.onPosTypeLoaded(posType);
    }

    @Override
    public void onPosTypeChanged(PosType posType, List<PosTypeParamGroup> groups) {
        paramGroups = groups;
        if (listener != null)
            listener.onPosTypeChanged(posType);
    }

    @Override
    public void onPosTypeModifiedChanged(boolean isModified) {
        if (listener != null)
            listener.onPosTypeModifiedChanged(isModified);
    }

    @Override
    public void onPosTypeSaved(PosType posType, boolean isNew) {
        loadedPosTypes.put(posType.id, posType);
        if (listener != null)
            listener.onPosTypeSaved();
    }

    @Override
    public void onPosTypeCanceled(PosType posType, List<PosTypeParamGroup> groups) {
        paramGroups = groups;
        if (listener != null)
            listener.onPosTypeLoaded(posType);
    }

    @Override
    public void onPosTypeDeleted() {
        loadPosTypeList();
    }

    @Override
    public void onException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        onException(new Exception(message));
    }
}
