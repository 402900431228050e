package icg.android.kioskApp.process;

import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppSurface;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * The changes of the kiosk's lines that an external document API may have to accept first: a
 * line added (CallBeforeAddLine, and CheckStock for its stock), units changed
 * (CallBeforeChangeLineUnits) and a line removed (CallBeforeDeleteLine). The change waits for
 * the API's answer in continueAfterDocumentAPI and is made when it accepts; without the API it
 * is made at once. One change waits at a time.
 */
public class DocumentAPILineProcess {

    private enum Operation { NONE, ADD_LINE, CHANGE_UNITS, REMOVE_LINE, MENU_DISH }

    private final KioskAppActivity activity;
    private final KioskAppSurface surface;
    private final KioskSaleController controller;
    private final KioskModifierSelectionController modifierController;

    private Operation pendingOperation = Operation.NONE;
    private DocumentLine pendingLine;
    private double pendingUnits;
    private double previousUnits;
    private boolean pendingMustGetModifiers;
    private boolean pendingAccumulates;
    private ModifierGroup pendingGroup;
    private ModifierProduct pendingMainProduct;

    public DocumentAPILineProcess(KioskAppActivity activity, KioskAppSurface surface, KioskSaleController controller, KioskModifierSelectionController modifierController) {
        this.activity = activity;
        this.surface = surface;
        this.controller = controller;
        this.modifierController = modifierController;
    }

    private boolean mustCallAPI(DocumentAPI.BehaviorType behaviorType) {
        DocumentApiController api = activity.getDocumentApiController();
        return api != null && api.isModuleActive() && api.mustProcessBehavior(behaviorType);
    }

    /** Whether new lines wait for the API (the lines are then not grouped while it answers). */
    public boolean mustProcessDocumentAPIBeforeAddLine() {
        return mustCallAPI(DocumentAPI.BehaviorType.CallBeforeAddLine) || mustCallAPI(DocumentAPI.BehaviorType.CheckStock);
    }

    /**
     * A line to add; when it can accumulate onto the last line (the same product), previousUnits
     * are the units that line has now: it accumulates only if it still has them when the line is
     * added (after the API's answer), otherwise the line is added on its own.
     */
    public void addLine(DocumentLine line, double previousUnits, boolean mustGetModifiers, boolean canAccumulate) {
        if (mustProcessDocumentAPIBeforeAddLine()) {
            pendingOperation = Operation.ADD_LINE;
            pendingLine = line;
            this.previousUnits = previousUnits;
            pendingMustGetModifiers = mustGetModifiers;
            pendingAccumulates = canAccumulate;
            activity.getDocumentApiController().addLine(line, activity);
        } else
            doAddLine(line, mustGetModifiers, canAccumulate, previousUnits);
    }

    private void doAddLine(DocumentLine line, boolean mustGetModifiers, boolean canAccumulate, double previousUnits) {
        DocumentLine lastLine = controller.getLastLine();
        if (canAccumulate && lastLine != null && !mustGetModifiers && lastLine.getUnits() == previousUnits) {
            controller.changeLineUnits(lastLine, line.getUnits());
            return;
        }
        controller.addLineToSale(line);
        if (mustGetModifiers) {
            DocumentLine addedLine = controller.getLastLine();
            if (addedLine != null)
                activity.onModifiersSelectionRequired(addedLine, addedLine.priceListId);
        }
    }

    /** units: how many units the line changes by. */
    public void changeLineUnits(DocumentLine line, double units) {
        if (mustCallAPI(DocumentAPI.BehaviorType.CallBeforeChangeLineUnits)) {
            pendingOperation = Operation.CHANGE_UNITS;
            pendingLine = line;
            pendingUnits = units;
            activity.getDocumentApiController().changeLineUnits(line, line.getUnits() + units, activity);
        } else
            controller.changeLineUnits(line, units);
    }

    public void removeLine(DocumentLine line) {
        if (mustCallAPI(DocumentAPI.BehaviorType.CallBeforeDeleteLine)) {
            pendingOperation = Operation.REMOVE_LINE;
            pendingLine = line;
            activity.getDocumentApiController().removeLine(line, activity);
        } else
            controller.removeLine(line);
    }

    /** A dish of an up-sold menu was chosen: the menu line, with its dishes, goes to the API. */
    public void addMenuDish(ModifierGroup group, ModifierProduct mainProduct) {
        activity.updateCurrentLineWithCurrentModifiers();
        DocumentLine line = activity.lastSelectedLine != null ? activity.lastSelectedLine : controller.getLastLine();
        if (line != null && mustCallAPI(DocumentAPI.BehaviorType.CallBeforeAddLine)) {
            pendingOperation = Operation.MENU_DISH;
            pendingLine = line;
            pendingGroup = group;
            pendingMainProduct = mainProduct;
            activity.getDocumentApiController().addLine(line, activity);
        } else
            refreshMenuDishes(group, mainProduct);
    }

    /** The dishes of an up-sold menu's course were taken away. */
    public void removeDishesOfMenuGroup(ModifierGroup group) {
        activity.updateCurrentLineWithCurrentModifiers();
        surface.getModifiersFrame().refreshWhenModifierDeleted(group, true);
        surface.getModifiersFrame().refreshPrice(modifierController.getMainProduct());
    }

    private void refreshMenuDishes(ModifierGroup group, ModifierProduct mainProduct) {
        surface.getModifiersFrame().refreshWhenModifierAdded(group, true);
        surface.getModifiersFrame().refreshPrice(mainProduct);
        surface.getModifiersFrame().updateGroupUnits(group);
    }

    /** The API answered the change waiting for it: accepted, it is made; refused, it is shown. */
    public void continueAfterDocumentAPI(boolean success, String errorMessage) {
        Operation operation = pendingOperation;
        pendingOperation = Operation.NONE;
        DocumentLine line = pendingLine;
        pendingLine = null;
        boolean mustGetModifiers = pendingMustGetModifiers;
        boolean accumulates = pendingAccumulates;
        double units = pendingUnits;
        double lineUnitsBefore = previousUnits;
        ModifierGroup group = pendingGroup;
        ModifierProduct mainProduct = pendingMainProduct;
        if (operation == Operation.NONE || line == null)
            return;

        activity.runOnUiThread(() -> {
            if (success) {
                switch (operation) {
                    case ADD_LINE:
                        doAddLine(line, mustGetModifiers, accumulates, lineUnitsBefore);
                        break;
                    case CHANGE_UNITS:
                        controller.changeLineUnits(line, units);
                        break;
                    case REMOVE_LINE:
                        controller.removeLine(line);
                        break;
                    case MENU_DISH:
                        refreshMenuDishes(group, mainProduct);
                        break;
                    default:
                        break;
                }
            } else {
                if (operation == Operation.MENU_DISH && group != null) {
                    for (ModifierProduct dish : group.getSelectedModifiers())
                        modifierController.removeModifierFromCurrentGroup(dish);
                }
                if (errorMessage != null && !errorMessage.isEmpty())
                    activity.showErrorMessage(errorMessage);
            }
        });
    }
}
