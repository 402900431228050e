/*
 * Builds the inspector's filter panel: a column of labelled combo boxes for document type, POS,
 * date, series and number, plus a check box for not-signed documents. Clicks and check changes are
 * forwarded to the FiscalInspectorActivity given by setActivity, which opens a selector, clears a
 * filter or sets the not-signed flag. refreshFilters redraws every control from a DocumentFilter
 * and records in isFiltered which combos hold a value. comboClick then reads isFiltered to decide
 * whether a right click clears a filter.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.invoicing.DocumentFilterType;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

public class FiscalInspectorFilterFrame extends RelativeLayoutForm {

    private FormComboBox comboPos;
    private FormComboBox comboSerie;
    private FormComboBox comboNumber;
    private FiscalInspectorActivity activity;

    /**
     * Control ids handed to the form base class and returned in comboClick and checkChanged. They
     * must stay distinct, or the switch in comboClick stops compiling.
     */
    private final int COMBO_DOCUMENT_TYPE = 100;
    private final int COMBO_POS = 1;
    private final int COMBO_SERIE = 2;
    private final int COMBO_NUMBER = 3;
    private final int COMBO_DATE = 4;
    private final int CHECK_NOT_SIGNED = 5;

    /**
     * Indexed by combo id: slots 1, 2 and 3 record whether POS, series and number currently hold a
     * filter. The document type id 100 is never used as an index.
     */
    private final boolean[] isFiltered = new boolean[] { false, false, false, false, false };

    public FiscalInspectorFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {

        int controlWidth = ScreenHelper.isHorizontal ? 290 : 350;
        int comboFontSize = ScreenHelper.isHorizontal ? 20 : 30;
        int comboHeight = ScreenHelper.isHorizontal ? 35 : 40;
        int sep = ScreenHelper.isHorizontal ? 40 : 45;
        int labelHeight = ScreenHelper.isHorizontal ? 10 : 15;

        // Each block adds comboHeight after its label and sep before the next label. In horizontal
        // mode the combos land at top 55, 130, 205, 280 and 355, and the check box at 355 + 2 * 40
        // = 435.
        int left = 20;
        int top = 20;

        //Document Type
        addLabel(0, left, top + labelHeight, MsgCloud.getMessage("DocumentType"), controlWidth).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(comboFontSize));
        top += comboHeight;
        // Not kept in a field, because refreshFilters updates this combo by id and never changes
        // its icon.
        addComboBox(COMBO_DOCUMENT_TYPE, left, top, controlWidth).setOrientationMode();

        //Pos
        top += sep;
        addLabel(0, left, top + labelHeight, MsgCloud.getMessage("Pos"), controlWidth).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(comboFontSize));
        top += comboHeight;
        comboPos = addComboBox(COMBO_POS, left, top, controlWidth);
        comboPos.setOrientationMode();

        //Date
        top += sep;
        addLabel(0, left, top + labelHeight, MsgCloud.getMessage("Date"), controlWidth).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(comboFontSize));
        top += comboHeight;
        // Date is laid out between POS and series. Its calendar icon is set once here, since
        // refreshFilters never replaces it.
        FormComboBox comboDate = addComboBox(COMBO_DATE, left, top, controlWidth);
        comboDate.setOrientationMode();
        comboDate.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));

        //Serie
        top += sep;
        addLabel(0, left, top + labelHeight, MsgCloud.getMessage("Series"), controlWidth).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(comboFontSize));
        top += comboHeight;
        comboSerie = addComboBox(COMBO_SERIE, left, top, controlWidth);
        comboSerie.setOrientationMode();

        //Number
        top += sep;
        addLabel(0, left, top + labelHeight, MsgCloud.getMessage("Number"), controlWidth).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(comboFontSize));
        top += comboHeight;
        comboNumber = addComboBox(COMBO_NUMBER, left, top, controlWidth);
        comboNumber.setOrientationMode();

        //NoSignedDocuments check
        top += 2 * sep;
        addCheckBox(CHECK_NOT_SIGNED, left, top, MsgCloud.getMessage("NotSignedDocs"), controlWidth, comboFontSize);

    }

    public void setActivity(FiscalInspectorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void checkChanged(int checkControlId, boolean isChecked) {
        if (checkControlId == CHECK_NOT_SIGNED) {
            activity.setNotSignedFilter(isChecked);
        }
    }

    /**
     * With mouseButton 1 on POS, series or number, the filter is cleared, but only while
     * isFiltered marks it as set. Any other click opens the selector. Document type and date
     * always open their selector, and clicks do nothing until setActivity has been called.
     */
    @Override
    protected void comboClick(int comboCode, int mouseButton) {
        if (activity != null) {
            boolean isRightClick = mouseButton == 1;
            switch (comboCode) {
                case COMBO_DOCUMENT_TYPE:
                    activity.selectDocumentType();
                    break;
                case COMBO_POS:
                    if (isRightClick && isFiltered[1])
                        activity.clearFilter(DocumentFilterType.BY_POS);
                    else activity.selectFilter(DocumentFilterType.BY_POS);
                    break;
                case COMBO_DATE:
                    activity.selectFilter(DocumentFilterType.BY_DATE);
                    break;
                case COMBO_SERIE:
                    if (isRightClick && isFiltered[2])
                        activity.clearFilter(DocumentFilterType.BY_SERIE);
                    else
                        activity.selectFilter(DocumentFilterType.BY_SERIE);
                    break;
                case COMBO_NUMBER:
                    if (isRightClick && isFiltered[3])
                        activity.clearFilter(DocumentFilterType.BY_NUMBER);
                    else
                        activity.selectFilter(DocumentFilterType.BY_NUMBER);
                    break;
            }
        }
    }

    //Refreshes the filter labels from the info loaded in the filter
    public void refreshFilters(DocumentFilter filter) {
        // Counts which of six document type codes the filter shows. A count of 4 displays "4 "
        // plus the Selected message, while all six display the upper-cased All message.
        int visibleDocumentTypes = 0;

        if (filter.isDocumentTypeVisible(0))
            visibleDocumentTypes++;
        if (filter.isDocumentTypeVisible(1))
            visibleDocumentTypes++;
        if (filter.isDocumentTypeVisible(4))
            visibleDocumentTypes++;
        if (filter.isDocumentTypeVisible(9))
            visibleDocumentTypes++;
        if (filter.isDocumentTypeVisible(3))
            visibleDocumentTypes++;
        if (filter.isDocumentTypeVisible(2))
            visibleDocumentTypes++;

        // If all document types are selected just write "All"
        if (visibleDocumentTypes == 6)
            setComboBoxValue(COMBO_DOCUMENT_TYPE, MsgCloud.getMessage("All").toUpperCase());
        else
            setComboBoxValue(COMBO_DOCUMENT_TYPE, visibleDocumentTypes + " " + MsgCloud.getMessage("Selected"));

        String posDescription;
        // A posId of zero or less means no POS filter: the zoom icon and the All text are shown,
        // and right clicks will not clear anything. A positive shopId is prefixed in both
        // branches, so shop 3 with no POS reads "3 - " followed by the upper-cased All message.
        if (filter.posId <= 0) {
            comboPos.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
            posDescription = MsgCloud.getMessage("All").toUpperCase();
            isFiltered[1] = false;
            if (filter.shopId > 0)
                posDescription = filter.shopId + " - " + posDescription;
        } else {
            // The delete icon and isFiltered are set together, so the icon always marks a combo
            // that a right click can clear.
            comboPos.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
            posDescription = filter.posName;
            isFiltered[1] = true;
            if (filter.shopId > 0)
                posDescription = filter.shopId + " - " + posDescription;
        }
        setComboBoxValue(COMBO_POS, posDescription);

        // Serie
        if (filter.getSerie().isEmpty()) {
            isFiltered[2] = false;
            comboSerie.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
            setComboBoxValue(COMBO_SERIE, "");
        } else {
            isFiltered[2] = true;
            comboSerie.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
            setComboBoxValue(COMBO_SERIE, filter.getSerie());
        }

        // Number
        if (filter.documentNumber > 0) {
            isFiltered[3] = true;
            comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
            setComboBoxValue(COMBO_NUMBER, String.valueOf(filter.documentNumber));
        } else {
            isFiltered[3] = false;
            comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
            setComboBoxValue(COMBO_NUMBER, "");
        }

        // The date combo has no isFiltered slot, so it is never cleared by a right click.
        setComboBoxValue(COMBO_DATE, filter.getDatesAsString());

        //No signed documents
        setCheckBoxValue(CHECK_NOT_SIGNED, filter.showOnlyNotSigned);
    }

}
