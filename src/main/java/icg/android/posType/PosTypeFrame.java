/*
 * Shows and edits terminal types through a controller that holds the loaded list, the type being
 * edited and its parameter groups. The controller calls back here from a worker thread, and most
 * callbacks move onto the UI thread before touching views. Selecting a list row loads that type,
 * unless the current one has unsaved changes; onPosTypeLoaded then fills the name label and
 * rebuilds ParamsView's rows. A touched row becomes currentParam: a check is toggled straight on
 * the controller, and other kinds open an activity dialog whose answer is given against
 * currentParam. A new type starts in basePosTypePopup, which may wait on mustShowBaseSelection for
 * the list, and its name arrives in newPosType.
 */
package icg.android.posType;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.systemConfiguration.OnPosTypeFrameControllerListener;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.fonts.CustomTypeFace;
import icg.android.posType.posTypePopup.OnPosTypePopupListener;
import icg.android.posType.posTypePopup.PosTypePopup;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.product.ConsumableCategory;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.shop.PosTypeParamGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal types screen body: the terminal types on the left and, on the right, the name of
 * the one being edited, its buttons and its parameters by group. Touching a parameter edits it:
 * a check toggles at once, the others ask their value through the activity (keyboards, lists and
 * popups), which gives it to the controller against getCurrentParam(). setActivity and
 * setController must run before anything else.
 */
public class PosTypeFrame extends RelativeLayoutForm implements OnPosTypeFrameControllerListener, OnItemSelectedListener, OnPosTypePopupListener {

    /**
     * View ids of the form's controls; buttonClick and setControlVisibility find each control by
     * these.
     */
    private static final int POS_TYPE_LIST = 100;
    private static final int LABEL_NAME = 101;
    private static final int BUTTON_RENAME = 102;
    private static final int BUTTON_PAYMENT_MEANS = 103;
    private static final int BUTTON_DELETE = 104;
    private static final int PARAMS_SCROLL = 105;
    private static final int BASE_POS_TYPE_POPUP = 106;

    /** The terminal type of this terminal: it cannot be deleted from here. */
    public int currentTerminalType;
    /** Only the terminal type opened by id is edited: the list is left out. */
    public boolean onlyOneTerminalType = false;
    /** This terminal has sales on hold: the parameters that say how they are kept stay as they are. */
    public boolean existSalesOnHold = false;

    private PosTypeActivity activity;
    private PosTypeController controller;
    private final ScrollListBox posTypeList;
    private final ScrollView paramsScroll;
    private final ParamsView paramsView;
    private final PosTypePopup basePosTypePopup;

    /**
     * Set by setProgramType; ParamsView.isShown reads them to keep only the parameters of this
     * license.
     */
    private boolean isRestaurant, isHairDresser, isHiOrder;
    /**
     * Cleared whenever a terminal type loads, so a value that comes back late from a dialog opened
     * for the previous type is dropped by the null checks in the update methods.
     */
    private PosTypeParam currentParam;
    /**
     * Kept from onPosTypeSelected until the name arrives in newPosType, and left set afterwards.
     */
    private PosType basePosType;
    /**
     * Set when the base popup is asked for before the list has loaded; onPosTypeListLoaded then
     * opens it.
     */
    private boolean mustShowBaseSelection = false;

    public PosTypeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The screen height less a scaled 120, divided by the scale so it matches the unscaled
        // positions given to addCustomView.
        int listHeight = (int) ((ScreenHelper.screenHeight - ScreenHelper.getScaled(120)) / ScreenHelper.getScale());

        posTypeList = new ScrollListBox(context, attrs);
        posTypeList.isMultiSelection = false;
        posTypeList.setAlwaysSelected(true);
        posTypeList.setClickOnTouchDown(false);
        posTypeList.setItemTemplate(new TextItemTemplate(320, 65, 24, false, item -> ((PosType) item).getName()));
        posTypeList.setOnItemSelectedListener(this);
        addCustomView(POS_TYPE_LIST, 20, 20, 320, listHeight, posTypeList);

        addLabel(LABEL_NAME, 380, 20, "", 600, FontType.BEBAS, 34, 0xFF70A965);
        addFlatButton(BUTTON_RENAME, 380, 75, 180, 50, MsgCloud.getMessage("Name"));
        addFlatButton(BUTTON_PAYMENT_MEANS, 580, 75, 220, 50, MsgCloud.getMessage("PaymentMeans"));
        addFlatButton(BUTTON_DELETE, 820, 75, 180, 50, MsgCloud.getMessage("Delete"));
        // The separator ends 30 units short of the right edge, where the parameter area also ends
        // (380 + width - 410).
        addLine(0, 380, 140, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 30, 140, 0xFF999999);

        paramsView = new ParamsView(context);
        paramsScroll = new ScrollView(context);
        paramsScroll.addView(paramsView);
        // Screen height less a scaled 270, as the area starts 150 down; again turned into unscaled
        // units.
        int paramsHeight = (int) ((ScreenHelper.screenHeight - ScreenHelper.getScaled(270)) / ScreenHelper.getScale());
        // The 380 on the left and 30 on the right come off the width, in step with the separator
        // line.
        int paramsWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 410;
        addCustomView(PARAMS_SCROLL, 380, 150, paramsWidth, paramsHeight, paramsScroll);

        basePosTypePopup = new PosTypePopup(context, attrs);
        basePosTypePopup.setTitle(MsgCloud.getMessage("Base"));
        basePosTypePopup.setOnPosTypePopupListener(this);
        // The popup is placed, centred and hidden at once; showBasePosTypeSelection centres it
        // again each time it opens.
        addCustomView(BASE_POS_TYPE_POPUP, 350, 80, basePosTypePopup);
        basePosTypePopup.centerInScreen();
        basePosTypePopup.hide();

        // Name, buttons and parameters stay hidden until a terminal type has loaded.
        setEditionVisible(false);
    }

    public void setActivity(PosTypeActivity activity) {
        this.activity = activity;
    }

    public void setController(PosTypeController controller) {
        this.controller = controller;
        // Registers this frame for the controller's events, so setController must come before
        // loadPosTypes or any edit.
        controller.setOnPosTypeFrameControllerListener(this);
    }

    /** Which license the parameters are shown for: each one keeps only the parameters of its kind. */
    public void setProgramType(boolean isRestaurant, boolean isHairDresser, boolean isHiOrder) {
        this.isRestaurant = isRestaurant;
        this.isHairDresser = isHairDresser;
        this.isHiOrder = isHiOrder;
        // Rebuilt now because the license decides which rows exist; before setController this
        // yields no rows.
        paramsView.buildRows();
    }

    public void loadPosTypes() {
        // The progress dialog is closed in onPosTypeListLoaded.
        activity.showProgressDialog(MsgCloud.getMessage("Loading"));
        controller.loadPosTypeList();
    }

    /**
     * A new terminal type starts from an existing one: its parameters are copied. The name is
     * asked next (request 51, which comes back to newPosType).
     */
    public void showBasePosTypeSelection() {
        // An empty map counts as not loaded yet; if the list arrives empty, the flag is set again
        // and the popup keeps waiting.
        if (controller.getLoadedPosTypes().isEmpty()) {
            // the list is still loading: it is offered once it arrives
            mustShowBaseSelection = true;
            return;
        }
        mustShowBaseSelection = false;
        // The popup gets a list of its own holding the loaded types.
        basePosTypePopup.setItemsSource(new ArrayList<>(controller.getLoadedPosTypes().values()));
        basePosTypePopup.centerInScreen();
        basePosTypePopup.show();
    }

    @Override
    public void onPosTypeSelected(PosType posType) {
        // The chosen type is kept as the base and the name keyboard opens with an empty text.
        basePosType = posType;
        activity.showKeyboardActivity(51, "");
    }

    /** The name of the new terminal type, built on the base chosen before. */
    public void newPosType(String name) {
        // A blank name or no base leaves nothing done; the name is trimmed, so "  Bar " is saved
        // as "Bar".
        if (basePosType == null || name == null || name.trim().isEmpty())
            return;
        activity.showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
        controller.newPosType(name.trim(), basePosType);
    }

    /** The parameter touched last: the one the values chosen in the activity go to. */
    public PosTypeParam getCurrentParam() {
        return currentParam;
    }

    /** The number typed for the current parameter (request 53). */
    public void updateNumericParam(String newValue) {
        // Null or blank input is ignored and nothing is saved.
        if (currentParam == null || newValue == null || newValue.trim().isEmpty())
            return;
        try {
            // A comma is taken as the decimal point: "3,7" becomes 3.7 for a decimal parameter and
            // 3 for any other, as the cast drops the fraction.
            String value = newValue.trim().replace(',', '.');
            if (currentParam.parameterType == PosTypeParam.ParameterType.DECIMAL)
                controller.setParameterValue(currentParam, Double.valueOf(value));
            else
                controller.setParameterValue(currentParam, (int) Double.parseDouble(value));
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "12a", leaves the value as it was and shows an
            // error naming what was typed.
            activity.showException(new Exception(MsgCloud.getMessage("InvalidValue") + ": " + newValue));
        }
    }

    /**
     * The categories chosen for the current parameter (304): one character per category id, '1'
     * where it is chosen, so category 3 alone gives "001".
     */
    public void updateConsumableCategories(List<Object> selectedItems) {
        if (currentParam == null)
            return;
        // The mask is as long as the highest id chosen: ids 1 and 3 give "101", and no selection
        // gives an empty mask. Ids below 1 have no place in it.
        int maxId = 0;
        List<Integer> ids = new ArrayList<>();
        for (Object item : selectedItems) {
            int id = ((ConsumableCategory) item).getId();
            ids.add(id);
            maxId = Math.max(maxId, id);
        }
        StringBuilder mask = new StringBuilder();
        for (int id = 1; id <= maxId; id++)
            mask.append(ids.contains(id) ? '1' : '0');
        controller.setParameterValue(currentParam, mask.toString());
    }

    @Override
    protected void buttonClick(int buttonId) {
        // Nothing happens with no terminal type loaded or while a popup of the activity is open.
        PosType posType = controller.getCurrentPosType();
        if (posType == null || activity.isShowingPopup())
            return;
        switch (buttonId) {
            case BUTTON_RENAME:
                activity.showKeyboardActivity(52, posType.getName());
                break;
            case BUTTON_PAYMENT_MEANS:
                activity.showPosTypePaymentMeans();
                break;
            case BUTTON_DELETE:
                // The type this terminal uses is refused; any other type asks for confirmation
                // first.
                if (posType.id == currentTerminalType)
                    activity.showException(new Exception(MsgCloud.getMessage("CannotDeleteCurrentPosType")));
                else
                    activity.confirmPosTypeDeletion();
                break;
        }
    }

    @Override
    public void onItemSelected(Object sender, int position, Object value) {
        // Rows that are not terminal types are ignored.
        if (!(value instanceof PosType))
            return;
        PosType posType = (PosType) value;
        PosType current = controller.getCurrentPosType();
        // Touching the row already being edited does not reload it.
        if (current != null && current.id == posType.id)
            return;
        if (controller.isModified()) {
            // the changes of the one being edited are saved or cancelled first
            if (current != null)
                posTypeList.selectItem(findListItem(current.id));
            activity.showException(new Exception(MsgCloud.getMessage("MustSaveOrCancelChanges")));
            return;
        }
        activity.showProgressDialog(MsgCloud.getMessage("Loading"));
        // onPosTypeLoaded closes this dialog and shows the loaded type.
        controller.loadPosType(posType);
    }

    private void onParamTouched(PosTypeParam param) {
        // Touches are ignored while a popup is open, on disabled rows and on parameters the lite
        // license restricts; currentParam then keeps its previous value.
        if (activity.isShowingPopup() || !param.isEnabled || activity.restrictedByLite(param))
            return;
        // Only the type of this terminal is protected: the same parameters stay editable on other
        // types.
        if (existSalesOnHold && isSaleOnHoldParam(param) && controller.getCurrentPosType() != null && controller.getCurrentPosType().id == currentTerminalType) {
            activity.showException(new Exception(MsgCloud.getMessage("ActionForbiddenWithSalesOnHold")));
            return;
        }
        // Set before any dialog opens, so the value that comes back goes to this parameter.
        currentParam = param;
        switch (param.parameterType) {
            case BOOLEAN:
                // A check toggles straight on the controller, with no dialog.
                controller.setParameterValue(param, !param.getBooleanValue());
                break;
            case STRING:
                // A null value opens the keyboard with an empty text.
                activity.showKeyboardForStringParameter(param.caption, param.getValue() == null ? "" : param.getStringValue());
                break;
            case INTEGER:
            case DECIMAL:
                // Both numeric kinds use request 53, which reaches updateNumericParam.
                activity.showKeyboardNumericActivity(53, param.caption);
                break;
            case LOOKUP:
                selectLookupValue(param);
                break;
            // Label rows take no value.
            case LABEL:
                break;
        }
    }

    /** The parameters that say how the sales on hold of the terminal are kept. */
    private boolean isSaleOnHoldParam(PosTypeParam param) {
        return param.id == PosTypeParam.SINGLE_SALE_BY_SELLER || param.id == PosTypeParam.LOCK_SALES_BY_SELLER || param.id == PosTypeParam.GROUP_LINES_ON_HOLD;
    }

    @SuppressWarnings("unchecked")
    private void selectLookupValue(PosTypeParam param) {
        // Each lookup id opens its own chooser in the activity.
        switch (param.id) {
            case PosTypeParam.SERVICECHARGE_TAX:
                activity.selectServiceChargeTax();
                break;
            case PosTypeParam.OTHER_CURRENCY_TOTAL:
            case PosTypeParam.OTHER_CURRENCY_1:
            case PosTypeParam.OTHER_CURRENCY_2:
            case PosTypeParam.OTHER_CURRENCY_3:
                activity.selectCurrency();
                break;
            case PosTypeParam.FAST_TOTAL_PAYMENT_MEAN:
            case PosTypeParam.FAST_TOTAL_TWO_PAYMENT_MEAN:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_1:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_2:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_3:
                activity.selectPaymentMean();
                break;
            case PosTypeParam.DEFAULT_SERVICETYPE:
                activity.selectDefaultServiceType();
                break;
            case PosTypeParam.SERVICE_TYPE_SELECTION_MODE:
                activity.selectServiceTypeSelectionMode();
                break;
            case PosTypeParam.AVAILABLE_SERVICE_TYPES:
                // The value is either a list of records or a mask text; these two forms match the
                // two setServiceTypes of ServiceTypesPopup.
                if (param.getValue() instanceof List)
                    activity.selectServiceTypes((List<SystemParameterRecord>) param.getValue());
                else
                    activity.selectServiceTypes(param.getValue() == null ? "" : param.getStringValue());
                break;
            case PosTypeParam.ROUND_TOTAL:
                activity.showRoundTotalOptions();
                break;
            case PosTypeParam.ASK_FOR_COVERS:
                activity.showAskForCoverNumbersOptions();
                break;
            case PosTypeParam.DELIVER_MARK_LINES_PENDING_TO_DELIVER:
                activity.showMarkLinesPendingToDeliverModes();
                break;
            case PosTypeParam.CATEGORIES_FOR_TABLE_MINIMUM:
                activity.getCategories();
                break;
            default:
                // Any other lookup opens print templates only when it maps to a document type; 0
                // means none, and the touch then does nothing.
                if (activity.getDocTypeFromPosTypeParam(param.id) != 0)
                    activity.getPrintTemplates(param.id);
                break;
        }
    }

    /**
     * Linear search of the list's items by id; null when the id is absent.
     */
    private PosType findListItem(int posTypeId) {
        for (Object item : posTypeList.getValues())
            if (((PosType) item).id == posTypeId)
                return (PosType) item;
        return null;
    }

    private void setEditionVisible(boolean visible) {
        setControlVisibility(LABEL_NAME, visible);
        setControlVisibility(BUTTON_RENAME, visible);
        setControlVisibility(BUTTON_PAYMENT_MEANS, visible);
        // Delete stays hidden when only one terminal type is edited.
        setControlVisibility(BUTTON_DELETE, visible && !onlyOneTerminalType);
        setControlVisibility(PARAMS_SCROLL, visible);
    }

    private void showCurrentPosType() {
        PosType posType = controller.getCurrentPosType();
        // With no current type the editing area is hidden and nothing else changes.
        setEditionVisible(posType != null);
        if (posType == null)
            return;
        setLabelValue(LABEL_NAME, posType.getName().toUpperCase());
        PosType listItem = findListItem(posType.id);
        if (listItem != null) {
            // The list item may be a different object from the controller's, so the name is copied
            // across and a rename shows without reloading the list.
            listItem.name = posType.name;
            posTypeList.selectItem(listItem);
            posTypeList.refresh();
        }
        // Rows are rebuilt from scratch, as values, enabled states and the set of rows may have
        // changed.
        paramsView.buildRows();
    }

    // ------------------------------------------------------------------
    // Controller events (worker thread)
    // ------------------------------------------------------------------

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypes) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            posTypeList.setItemsSource(posTypes);
            // With one terminal type the list is still filled, only invisible, because
            // findListItem searches it.
            posTypeList.setVisibility(onlyOneTerminalType ? View.INVISIBLE : View.VISIBLE);
            // A base popup asked for during the load opens now.
            if (mustShowBaseSelection)
                showBasePosTypeSelection();
            PosType current = controller.getCurrentPosType();
            // A type already open and still in the list is shown again, as after a save; an empty
            // list hides the editing area.
            if (current != null && findListItem(current.id) != null)
                showCurrentPosType();
            else if (!posTypes.isEmpty()) {
                // the terminal type of this terminal is opened first, else the first one
                PosType first = findListItem(currentTerminalType);
                posTypeList.selectItemWithEvent(first != null ? first : posTypes.get(0));
            } else
                setEditionVisible(false);
        });
    }

    @Override
    public void onPosTypeLoaded(PosType posType) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            // A parameter of the previous type must not receive later values.
            currentParam = null;
            showCurrentPosType();
        });
    }

    @Override
    public void onPosTypeChanged(PosType posType) {
        // Redraws the name, the list entry and the rows of the changed type.
        activity.runOnUiThread(this::showCurrentPosType);
    }

    @Override
    public void onPosTypeModifiedChanged(boolean isModified) {
        activity.runOnUiThread(() -> {
            // Unsaved changes switch the main menu to its editing mode, and back when they are
            // gone.
            if (isModified)
                activity.setMainMenuInEditionMode();
            else
                activity.setMainMenuInNormalMode();
        });
    }

    @Override
    public void onPosTypeSaved() {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.setMainMenuInNormalMode();
            // a new terminal type or a new name shows in the list
            if (onlyOneTerminalType)
                showCurrentPosType();
            else
                controller.loadPosTypeList();
        });
    }

    @Override
    public void onException(Exception exception) {
        activity.showException(exception);
    }

    /**
     * The groups and parameters of the terminal type being edited, one row each; parameters of
     * another license are left out. A row that is disabled is drawn grey and does not answer.
     */
    private class ParamsView extends View {

        /**
         * Groups and parameters in drawing order, each group followed by its shown parameters;
         * measuring, drawing and touch walk this list with the same heights, so the three must
         * stay in step.
         */
        private final List<Object> rows = new ArrayList<>();
        private final TextPaint groupPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint captionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final Paint linePaint = new Paint();
        private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Group rows are 65 and parameter rows 55 scaled units: two groups of three parameters
         * measure 2×65 + 6×55 = 460 before scaling.
         */
        private final int groupHeight = ScreenHelper.getScaled(65);
        private final int rowHeight = ScreenHelper.getScaled(55);

        ParamsView(Context context) {
            super(context);
            groupPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            groupPaint.setTextSize(ScreenHelper.getScaled(26));
            groupPaint.setColor(0xFF70A965);
            groupPaint.setFakeBoldText(true);
            captionPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            captionPaint.setTextSize(ScreenHelper.getScaled(22));
            valuePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            valuePaint.setTextSize(ScreenHelper.getScaled(22));
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            linePaint.setColor(0xFFDDDDDD);
            checkPaint.setStrokeWidth(ScreenHelper.getScaled(3));
        }

        void buildRows() {
            rows.clear();
            // Without a controller or a loaded type the view is empty.
            if (controller != null && controller.getCurrentPosType() != null) {
                for (PosTypeParamGroup group : controller.getParamGroups()) {
                    List<PosTypeParam> shown = new ArrayList<>();
                    for (PosTypeParam param : group.params)
                        if (isShown(param))
                            shown.add(param);
                    // A group with no parameter for this license gets no title either.
                    if (shown.isEmpty())
                        continue;
                    rows.add(group);
                    rows.addAll(shown);
                }
            }
            // requestLayout lets the ScrollView pick up the new height from onMeasure.
            requestLayout();
            invalidate();
        }

        private boolean isShown(PosTypeParam param) {
            // Checked in this order, a parameter that is both comandero and restaurant also shows
            // for a HiOrder license.
            if (param.isComanderoParameter())
                return isRestaurant || isHiOrder;
            if (param.isRestaurantParameter())
                return isRestaurant;
            if (param.isHairDresserParameter())
                return isHairDresser;
            // Parameters of no particular license show for every one.
            return true;
        }

        private int getRowHeight(Object row) {
            return row instanceof PosTypeParamGroup ? groupHeight : rowHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            for (Object row : rows)
                height += getRowHeight(row);
            // The height is the sum of the row heights, so the ScrollView can reach every row; the
            // width is whatever the parent offers.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int margin = ScreenHelper.getScaled(10);
            int y = 0;
            for (Object row : rows) {
                int height = getRowHeight(row);
                if (row instanceof PosTypeParamGroup) {
                    String title = ((PosTypeParamGroup) row).groupTitle;
                    // The group title's baseline sits 15 scaled units above the bottom of its row.
                    canvas.drawText(title == null ? "" : title.toUpperCase(), margin, y + height - ScreenHelper.getScaled(15), groupPaint);
                } else {
                    drawParam(canvas, (PosTypeParam) row, y, width, height, margin);
                }
                y += height;
            }
        }

        private void drawParam(Canvas canvas, PosTypeParam param, int y, int width, int height, int margin) {
            int textColor = param.isEnabled ? 0xFF444444 : 0xFFBBBBBB;
            // The text baseline sits 8 scaled units below the row's middle.
            float baseLine = y + height / 2f + ScreenHelper.getScaled(8);
            // Values take the right third; captions get what is left.
            int valueWidth = width / 3;

            // Label rows are grey, span the full width from the outer margin and get no value and
            // no separator.
            if (param.parameterType == PosTypeParam.ParameterType.LABEL) {
                captionPaint.setColor(0xFF888888);
                CharSequence caption = TextUtils.ellipsize(param.caption == null ? "" : param.caption, captionPaint, width - 2 * margin, TextUtils.TruncateAt.END);
                canvas.drawText(caption, 0, caption.length(), margin, baseLine, captionPaint);
                return;
            }

            captionPaint.setColor(textColor);
            CharSequence caption = TextUtils.ellipsize(param.caption == null ? "" : param.caption, captionPaint, width - valueWidth - 3 * margin, TextUtils.TruncateAt.END);
            // Captions start at two margins, indented under the group title.
            canvas.drawText(caption, 0, caption.length(), margin * 2, baseLine, captionPaint);

            if (param.parameterType == PosTypeParam.ParameterType.BOOLEAN) {
                // A 28-unit square at the right margin, centred in the row.
                int size = ScreenHelper.getScaled(28);
                int left = width - margin - size;
                int top = y + (height - size) / 2;
                checkPaint.setStyle(Paint.Style.STROKE);
                checkPaint.setColor(param.isEnabled ? 0xFF70A965 : 0xFFBBBBBB);
                canvas.drawRect(left, top, left + size, top + size, checkPaint);
                // A true value fills the square, inset by 6 units.
                if (param.getBooleanValue()) {
                    checkPaint.setStyle(Paint.Style.FILL);
                    int inner = ScreenHelper.getScaled(6);
                    canvas.drawRect(left + inner, top + inner, left + size - inner, top + size - inner, checkPaint);
                }
            } else {
                valuePaint.setColor(param.isEnabled ? 0xFF2B8FD1 : 0xFFBBBBBB);
                CharSequence value = TextUtils.ellipsize(getValueText(param), valuePaint, valueWidth, TextUtils.TruncateAt.END);
                // The value paint is right-aligned, so the text ends at the right margin.
                canvas.drawText(value, 0, value.length(), width - margin, baseLine, valuePaint);
            }
            // Separator on the row's last pixel line.
            canvas.drawLine(margin, y + height - 1, width - margin, y + height - 1, linePaint);
        }

        private String getValueText(PosTypeParam param) {
            Object value = param.getValue();
            switch (param.parameterType) {
                case INTEGER:
                case DECIMAL:
                    // Whole doubles print without a fraction: 5.0 shows as "5" and 5.5 as "5.5"; a
                    // null number shows "0".
                    if (value instanceof Double && ((Double) value) == Math.floor((Double) value))
                        return String.valueOf(((Double) value).longValue());
                    return value == null ? "0" : String.valueOf(value);
                case LOOKUP:
                    // For the categories mask the number of '1' characters is shown: "1011" gives
                    // 3 followed by the upper-cased Categories message.
                    if (param.id == PosTypeParam.CATEGORIES_FOR_TABLE_MINIMUM) {
                        int count = 0;
                        String mask = value == null ? "" : String.valueOf(value);
                        for (int i = 0; i < mask.length(); i++)
                            if (mask.charAt(i) == '1')
                                count++;
                        return count + "  " + MsgCloud.getMessage("Categories").toUpperCase();
                    }
                    return param.getValueDescription();
                default:
                    return value == null ? "" : String.valueOf(value);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Edits happen on lift only.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int y = 0;
                for (Object row : rows) {
                    int height = getRowHeight(row);
                    // The row is found by adding up the same heights used to draw it; a touch on a
                    // group title does nothing.
                    if (event.getY() >= y && event.getY() < y + height) {
                        if (row instanceof PosTypeParam)
                            onParamTouched((PosTypeParam) row);
                        break;
                    }
                    y += height;
                }
            }
            // Every event is consumed; a view that does not take the down event receives no up.
            return true;
        }
    }
}
