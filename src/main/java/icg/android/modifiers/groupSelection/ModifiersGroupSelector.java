/*
 * A popup listing every modifier group for the user to pick one. load reads the groups in a
 * background thread, turns each into a record holding its id and name, and posts the list to the
 * popup on the UI thread. A tap or the close button hides the popup and tells the listener.
 */
package icg.android.modifiers.groupSelection;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import icg.android.controls.selector.SelectorPopup;
import icg.android.database.models.modifier.ModifiersGroupLoader;
import icg.android.database.services.product.DaoModifier;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierGroupRecord;

/**
 * The modifier groups of the catalogue, to choose one (the group whose modifiers are copied into
 * the group being edited). load reads them once, in a background thread; the choice goes to the
 * listener as a record with the group's id and name.
 */
public class ModifiersGroupSelector extends Hilt_ModifiersGroupSelector {

    @Inject
    ModifiersGroupLoader modifiersGroupLoader;

    private OnModifiersGroupSelectorListener listener;
    private boolean loaded;

    public ModifiersGroupSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("ModifiersGroup"));
    }

    public void setOnModifiersGroupSelectorListener(OnModifiersGroupSelectorListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        // Set before the thread starts so isLoaded is true at once and callers do not start a
        // second read. A failed read resets it, so a later check will load again.
        loaded = true;
        new Thread(() -> {
            List<ModifierGroupRecord> records = new ArrayList<>();
            try {
                for (ModifierGroup group : new DaoModifier().getAllModifierGroups()) {
                    ModifierGroupRecord record = new ModifierGroupRecord();
                    record.modifiersGroupId = group.modifiersGroupId;
                    record.setName(group.name);
                    records.add(record);
                }
            } catch (Exception e) {
                loaded = false;
            }
            // The list can only be set on the UI thread. After a failure it receives whatever
            // records were built before the error.
            post(() -> setItems(records));
        }).start();
    }

    @Override
    protected String getItemCaption(Object item) {
        return item instanceof ModifierGroupRecord ? ((ModifierGroupRecord) item).getName() : "";
    }

    @Override
    protected void onItemClicked(Object item) {
        // Hidden before the listener runs, so the listener may open other views.
        hide();
        if (listener != null && item instanceof ModifierGroupRecord)
            listener.onModifiersGroupSelected(false, (ModifierGroupRecord) item);
    }

    @Override
    protected void onCloseClicked() {
        // Closing reports canceled with no record.
        hide();
        if (listener != null)
            listener.onModifiersGroupSelected(true, null);
    }
}
