/*
 * Shows and edits the properties of one selected label field in a label designer side panel. The
 * constructor creates the controls every field shares: a type caption, a name label, a formula
 * edit button, a separator, seven alignment buttons and a delete button. setLayout builds the grid
 * (mainTable) that setField later uses to place editors for the field's kind, so setLayout must
 * run before setField. Each setField call removes the previous kind-specific editors through
 * temporalViews and builds new ones. Every child control reports back to this panel, which relays
 * events to one registered listener and rewrites a few command ids and payloads on the way.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelFieldPropertiesPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomCheckbox;
import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomImageView;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignBarcode;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignField;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignImage;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignNutritionTable;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignScaleBarcode;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignText;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.font.HioPosCloudTypeface;
import icg.tpv.entities.formulas.FormulaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is the listener for all of its own child controls, through CommandListener for buttons
 * and text boxes and CheckboxListener for checkboxes. It is therefore the single place where user
 * actions are translated before they reach the outer listener.
 */
public class LabelFieldPropertiesPanel extends RelativeLayoutFrame implements CommandListener, CheckboxListener {

    /**
     * Grid built in setLayout and null until then. It has three columns (50 percent, fill, 50
     * scaled pixels) and fourteen fixed rows plus a fill row, and every kind-specific builder
     * reads its cell bounds.
     */
    private CustomTable mainTable;
    private CustomLabelView fieldTypeLabel;
    private CustomLabelView columnsLabel;
    private CustomLabelView rowsLabel;

    /**
     * These fields and the ones below hold the most recently created kind-specific controls. Each
     * builder overwrites them, so removal must go through temporalViews rather than through these
     * references.
     */
    private CustomTextBox textInputEdit;
    private CustomLabelView textInputLabel;

    private CustomLabelView barcodeTypeLabel;
    private CustomTextBox barcodeTypeEdit;
    private CustomCheckbox barcodeShowDigitsCheckbox;

    private CustomTextBox scaleBarcodeTemplateEdit;
    private CustomLabelView scaleBarcodeTemplateLabel;

    private CustomLabelView imagePathLabel;
    private CustomImageView imageView;

    private CustomLabelView fieldNameLabel;
    private CustomImageButton formulaEditButton;
    private CustomTextButton deleteButton;

    private CustomLine separatorLine;

    private CustomTextBox columnsEdit;
    private CustomTextBox rowsEdit;

    private CustomLabelView fontTypeLabel;
    private CustomTextBox fontTypeEdit;

    private CustomLabelView fontSizeLabel;
    private CustomTextBox fontSizeEdit;

    private CustomCheckbox multiLineCheckbox;
    private CustomCheckbox qrCheckbox;
    private CustomCheckbox boldCheckbox;
    private CustomCheckbox underlineCheckbox;
    private CustomCheckbox strikeThroughCheckbox;
    private CustomCheckbox italicCheckbox;

    private CustomImageButton alignLeftButton;
    private CustomImageButton alignCenterButton;
    private CustomImageButton alignJustifyButton;
    private CustomImageButton alignRightButton;
    private CustomImageButton alignTopButton;
    private CustomImageButton alignCenterVButton;
    private CustomImageButton alignBottomButton;

    private CustomCheckbox nutrition100grCheckBox;
    private CustomCheckbox nutritionUnitCheckBox;
    private CustomCheckbox nutritionVRNCheckBox;

    /**
     * Only one outer listener is kept; while it is null every event from the child controls is
     * dropped.
     */
    private CommandListener listener;

    /**
     * Records each control added for the current field kind, so the next builder can remove
     * exactly those views. Controls created in the constructor are never added here and stay for
     * the panel's whole life.
     */
    private final List<View> temporalViews = new ArrayList<>();

    /**
     * Style shared by captions and checkbox texts; the text box style below differs only in black
     * text and a slightly larger size.
     */
    private final CustomTextStyle labelStyle = new CustomTextStyle()
            .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
            .setTextColor(0xFF666666)
            .setAlignment(Alignment.LEFT)
            .setTextSize(ScreenHelper.scale(17));

    private final CustomTextStyle textBoxStyle = new CustomTextStyle()
            .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
            .setTextColor(Color.BLACK)
            .setAlignment(Alignment.LEFT)
            .setTextSize(ScreenHelper.scale(18));

    /**
     * Set only when a formula field (type 602) is shown, and read by onCommand when the formula
     * edit button (804) is pressed. That button is visible only while a formula field is
     * displayed.
     */
    private int formulaId;
    private String formulaName;

    /**
     * Creates only the controls common to all field kinds and assigns their command ids: 804
     * formula edit, 400 to 406 alignment and 702 delete. Positions are assigned later in
     * setLayout, because they depend on the panel's final size.
     */
    public LabelFieldPropertiesPanel(Context context) {
        super(context);

        fieldTypeLabel = addCustomLabelView()
                .setCaption(MsgCloud.getMessage("FieldType"))
                .setTextStyle(labelStyle)
                .setTextColor(Color.GRAY)
                .setTextSize(ScreenHelper.scale(19));

        fieldNameLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setTextColor(0xFF222222)
                .setTextSize(ScreenHelper.scale(22));

        formulaEditButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.edit_black))
                .setSelectable(true)
                .setCommandId(804)
                .setImageWidth(ScreenHelper.scale(20))
                .setListener(this);
        // INVISIBLE rather than GONE, so the button keeps its cell; setField turns it on only for
        // formula fields.
        formulaEditButton.setVisibility(View.INVISIBLE);

        separatorLine = addCustomLine()
                .setLineColor(0xFF666666)
                .setVAlignment(VAlignment.CENTER);

        // The alignment command ids do not follow button order (left 400, center 402, justify 406,
        // right 401, top 403, center-vertical 405, bottom 404). When changing them, keep them
        // matched to what the outer listener expects.
        alignLeftButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_left))
                .setSelectable(true)
                .setCommandId(400)
                .setListener(this);

        alignCenterButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_center))
                .setSelectable(true)
                .setCommandId(402)
                .setListener(this);

        alignJustifyButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_justified))
                .setSelectable(true)
                .setCommandId(406)
                .setListener(this);

        alignRightButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_right))
                .setSelectable(true)
                .setCommandId(401)
                .setListener(this);

        alignTopButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_top))
                .setSelectable(true)
                .setCommandId(403)
                .setListener(this);

        alignCenterVButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_centerv))
                .setSelectable(true)
                .setCommandId(405)
                .setListener(this);

        alignBottomButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_bottom))
                .setSelectable(true)
                .setCommandId(404)
                .setListener(this);

        deleteButton = addCustomTextButton()
                .setPressedBackColor(0xFFD99A9A)
                .setBackColor(0xFFDC2727)
                .setTextColor(Color.WHITE)
                .setCommandId(702)
                .setListener(this)
                .setText(MsgCloud.getMessage("Delete"));
    }

    /**
     * Computes the grid for the given bounds. Row 0 is the type caption, row 1 the name, row 2 the
     * separator and row 3 the alignment buttons. Rows 4 to 13 are ten 40-pixel rows that the
     * builders fill. The longest layout, a plain text field, ends exactly on row 13, so adding
     * editors there needs more rows here.
     */
    @Override
    public void setLayout(Rect rect) {
        super.setLayout(rect);

        int height = ScreenHelper.scale(40);
        int bigHeight = ScreenHelper.scale(50);
        int spaceHeight = ScreenHelper.scale(15);

        mainTable = new CustomTable()
                .addPercentageColumn(50.0, ScreenHelper.scale(10), 0)
                .addFillColumn(0, ScreenHelper.scale(10))
                .addColumn(ScreenHelper.scale(50), 0, ScreenHelper.scale(5))
                .addRow(ScreenHelper.scale(45), spaceHeight, 0) //field type
                .addRow(height) //field name and formula button
                .addRow(spaceHeight) //separator line
                .addRow(bigHeight) //alignment buttons
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addRow(height)
                .addFillRow(0, 0) //space
                .calculateLayout(rect.width(), rect.height());

        fieldTypeLabel.setLayout(mainTable.getCellBounds(0, 0, 3, 1));
        fieldNameLabel.setLayout(mainTable.getCellBounds(0, 1, 3, 1));
        // The edit button sits in the narrow third column of row 1, overlapping the right end of
        // the name label's three-column span, so it appears at the end of the field name.
        formulaEditButton.setLayout(mainTable.getCellBounds(2, 1, 1, 1, 0, ScreenHelper.scale(5), ScreenHelper.scale(5), 0));

        separatorLine.setLayout(mainTable.getCellBounds(0, 2, 3, 1));

        Rect alignmentCell = mainTable.getCellBounds(0, 3, 3, 1);

        // Each column is one seventh of the alignment cell (100 / 7 ≈ 14.29 percent), and the
        // seven buttons fill columns 0 to 6 in a single full-height row.
        CustomTable alignmentTable = new CustomTable()
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addPercentageColumn(14.285714285714286, 0, 0)
                .addFillRow(0, 0)
                .calculateLayout(alignmentCell);

        alignLeftButton.setLayout(alignmentTable.getCellBounds(0, 0, 1, 1));
        alignCenterButton.setLayout(alignmentTable.getCellBounds(1, 0, 1, 1));
        alignJustifyButton.setLayout(alignmentTable.getCellBounds(2, 0, 1, 1));
        alignRightButton.setLayout(alignmentTable.getCellBounds(3, 0, 1, 1));
        alignTopButton.setLayout(alignmentTable.getCellBounds(4, 0, 1, 1));
        alignCenterVButton.setLayout(alignmentTable.getCellBounds(5, 0, 1, 1));
        alignBottomButton.setLayout(alignmentTable.getCellBounds(6, 0, 1, 1));

        // A separate grid over the whole panel: a fill row pushes a 60-pixel row to the bottom, so
        // the delete button stays anchored bottom-left whatever mainTable's rows hold.
        CustomTable buttonsPanelTable = new CustomTable()
                .addColumn(ScreenHelper.scale(220), ScreenHelper.scale(10), 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(20))
                .calculateLayout(rect.width(), rect.height());

        deleteButton.setLayout(buttonsPanelTable.getCellBounds(0, 1, 1, 1));
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * A null field is ignored, so the panel keeps showing whatever was there before. Formula
     * fields (602) are handled without a metadata lookup: attributeId serves as the formula id and
     * the field's own name as the caption. Because fieldMetadata stays null on that path, the
     * content-type switch below is skipped and the text editors are built only here.
     */
    public void setField(LabelDesignField field) {
        if (field != null) {
            LabelMetadata fieldMetadata = null;
            // 602: text formula field
            if (field.fieldType == 602) {
                formulaId = field.attributeId;
                LabelDesignText formulaField = (LabelDesignText) field;
                formulaName = formulaField.getFieldName();

                fieldNameLabel.setCaption(formulaName);
                if (field instanceof LabelDesignText) {
                    setTextField((LabelDesignText) field);
                }
                formulaEditButton.setVisibility(View.VISIBLE);
            } else {
                formulaEditButton.setVisibility(View.INVISIBLE);
                // Metadata is looked up by the pair (fieldType, attributeId). When no entry is
                // found, the name caption and any editors from the previously shown field are left
                // unchanged.
                fieldMetadata = LabelMetadataList.INSTANCE.getFieldMetadata(field.fieldType, field.attributeId);

                if (fieldMetadata != null) {
                    fieldNameLabel.setCaption(fieldMetadata.getDescription());
                }
            }

            // Each button's selected state mirrors the field's alignment, so at most one
            // horizontal and one vertical button is selected. The alignments are compared with
            // equals, which relies on both values being non-null.
            alignLeftButton.setSelected(field.horizontalAlignment.equals(Alignment.LEFT));
            alignCenterButton.setSelected(field.horizontalAlignment.equals(Alignment.CENTER));
            alignJustifyButton.setSelected(field.horizontalAlignment.equals(Alignment.JUSTIFY));
            alignRightButton.setSelected(field.horizontalAlignment.equals(Alignment.RIGHT));

            alignTopButton.setSelected(field.verticalAlignment.equals(VAlignment.TOP));
            alignCenterVButton.setSelected(field.verticalAlignment.equals(VAlignment.CENTER));
            alignBottomButton.setSelected(field.verticalAlignment.equals(VAlignment.BOTTOM));

            // A content type without a case, or a field object of a different class than its
            // content type implies, builds no editors and does not clear the old ones.
            if (fieldMetadata != null) {
                // content type: 1 text, 3 image, 4 barcode, 5 nutrition table, 6 scale barcode
                switch (fieldMetadata.getContentType()) {
                    case 1:
                        if (field instanceof LabelDesignText) {
                            setTextField((LabelDesignText) field);
                        }
                        break;
                    case 6:
                        if (field instanceof LabelDesignScaleBarcode) {
                            setScaleBarcodeField((LabelDesignScaleBarcode) field);
                        }
                        break;
                    case 4:
                        if (field instanceof LabelDesignBarcode) {
                            setBarcodeField((LabelDesignBarcode) field);
                        }
                        break;

                    case 5:
                        if (field instanceof LabelDesignNutritionTable) {
                            setNutritionTableField((LabelDesignNutritionTable) field);
                        }
                        break;
                    case 3:
                        if (field instanceof LabelDesignImage) {
                            setImageField((LabelDesignImage) field);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Removes every recorded view from the panel and then empties the list, so a second call in a
     * row does nothing.
     */
    private void clearTemporalViews() {
        for (View view : temporalViews) {
            removeView(view);
        }
        temporalViews.clear();
    }

    /**
     * Builds the text editors for plain text (type 1) and formula fields. For type 1 the text
     * caption and box take rows 4 and 5, then the span editors take rows 6 and 7 and return 8.
     * Font captions go on row 8, font boxes on row 9, and the checkbox pairs on rows 11, 12 and
     * 13. A formula field skips the text box: spans at 4 and 5, font at 6 and 7, checkboxes at 9,
     * 10 and 11.
     */
    private void setTextField(LabelDesignText field) {
        clearTemporalViews();
        int startRow = 4;
        // 1: plain text field
        if (field.fieldType == 1) {
            textInputLabel = addCustomLabelView()
                    .setTextStyle(labelStyle)
                    .setCaption(MsgCloud.getMessage("Text"));

            textInputLabel.setLayout(mainTable.getCellBounds(0, 4, 2, 1));
            temporalViews.add(textInputLabel);

            textInputEdit = addCustomTextBox()
                    .setTextStyle(textBoxStyle)
                    .setListener(this)
                    .setCommandId(294)
                    .setText(field.text);

            textInputEdit.setLayout(mainTable.getCellBounds(0, 5, 2, 1));
            temporalViews.add(textInputEdit);

            startRow = 6;
        }

        // The helper uses two rows and returns the next free row, so startRow now points below the
        // span edit boxes.
        startRow = addColumnAndRowSpanEdits(startRow, field);

        fontTypeLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Font"));

        fontTypeLabel.setLayout(mainTable.getCellBounds(0, startRow, 1, 1));
        temporalViews.add(fontTypeLabel);

        fontSizeLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Size2"));

        fontSizeLabel.setLayout(mainTable.getCellBounds(1, startRow, 2, 1));
        temporalViews.add(fontSizeLabel);

        startRow++;

        // A font type of 0 is treated as unset and replaced with the regular Poppins id. This
        // writes into the field object itself, so simply displaying a field can change it.
        if (field.fontType == 0){
            field.fontType = HioPosCloudTypeface.POPPINS_REGULAR.getId();
        }
        // Each editor below has its own command id (542 font, 292 size, 301 multi-line, 300 QR,
        // 296 bold, 297 italic, 298 underline, 299 strikethrough), all relayed unchanged by
        // onCommand or onCheckboxChanged.
        HioPosCloudTypeface hioPosCloudTypeface = HioPosCloudTypeface.getById(field.fontType);

        fontTypeEdit = addCustomTextBox()
                .setTextStyle(textBoxStyle)
                .setTextAlignment(Alignment.LEFT)
                .setCommandId(542)
                .setListener(this)
                .setText(hioPosCloudTypeface.getDescription());
        fontTypeEdit.setLayout(mainTable.getCellBounds(0, startRow, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));

        temporalViews.add(fontTypeEdit);

        fontSizeEdit = addCustomTextBox()
                .setTextStyle(textBoxStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setCommandId(292)
                .setListener(this)
                .setText(String.valueOf(field.textSize));
        fontSizeEdit.setLayout(mainTable.getCellBounds(1, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(fontSizeEdit);

        // one empty row between the font edits and the checkboxes
        startRow += 2;

        multiLineCheckbox = addCustomCheckBox()
                .setText(MsgCloud.getMessage("MultiLine"))
                .setTextStyle(labelStyle)
                .setCommandId(301)
                .setListener(this)
                .setChecked(field.isMultiLine);

        multiLineCheckbox.setLayout(mainTable.getCellBounds(0, startRow, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(multiLineCheckbox);

        qrCheckbox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCommandId(300)
                .setListener(this)
                .setText("QR")
                .setChecked(field.isQR);

        qrCheckbox.setLayout(mainTable.getCellBounds(1, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(qrCheckbox);

        startRow++;

        boldCheckbox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCommandId(296)
                .setListener(this)
                .setText(MsgCloud.getMessage("Bold"))
                .setChecked(field.isBold);

        boldCheckbox.setLayout(mainTable.getCellBounds(0, startRow, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(boldCheckbox);

        italicCheckbox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCommandId(297)
                .setListener(this)
                .setText(MsgCloud.getMessage("Italic"))
                .setChecked(field.isItalic);

        italicCheckbox.setLayout(mainTable.getCellBounds(1, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(italicCheckbox);

        startRow++;

        underlineCheckbox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCommandId(298)
                .setListener(this)
                .setText(MsgCloud.getMessage("Underline"))
                .setChecked(field.isUnderlined);

        underlineCheckbox.setLayout(mainTable.getCellBounds(0, startRow, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(underlineCheckbox);

        strikeThroughCheckbox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCommandId(299)
                .setListener(this)
                .setText(MsgCloud.getMessage("Strikethrough"))
                .setChecked(field.isStrikeThrough);

        strikeThroughCheckbox.setLayout(mainTable.getCellBounds(1, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(strikeThroughCheckbox);
    }

    /**
     * Builds barcode editors: type caption on row 4, type box (command 310) on row 5, span editors
     * on rows 6 and 7. The helper returns 8 and the +1 leaves row 8 empty, so the show-digits
     * checkbox (command 311) lands on row 9.
     */
    private void setBarcodeField(LabelDesignBarcode field) {
        clearTemporalViews();
        int startRow = 4;

        barcodeTypeLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Type"));

        barcodeTypeLabel.setLayout(mainTable.getCellBounds(0, startRow, 2, 1));
        temporalViews.add(barcodeTypeLabel);

        barcodeTypeEdit = addCustomTextBox()
                .setCommandId(310)
                .setListener(this)
                .setTextStyle(textBoxStyle)
                .setText(field.getBarCodTypeDescription());

        barcodeTypeEdit.setLayout(mainTable.getCellBounds(0, 5, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(barcodeTypeEdit);

        startRow = addColumnAndRowSpanEdits(6, field) + 1;

        barcodeShowDigitsCheckbox = addCustomCheckBox()
                .setText(MsgCloud.getMessage("ShowData"))
                .setTextStyle(labelStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setCommandId(311)
                .setListener(this)
                .setChecked(field.showDigits);

        barcodeShowDigitsCheckbox.setLayout(mainTable.getCellBounds(0, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(barcodeShowDigitsCheckbox);
    }

    /**
     * Uses the same row layout as the barcode editor, with a template box (command 290) in place
     * of the type box. It reuses the barcode show-digits field and command 311, so the outer
     * listener receives the same id for both barcode kinds.
     */
    private void setScaleBarcodeField(LabelDesignScaleBarcode field) {
        clearTemporalViews();
        int startRow = 4;

        scaleBarcodeTemplateLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Template"));

        scaleBarcodeTemplateLabel.setLayout(mainTable.getCellBounds(0, startRow, 2, 1));
        temporalViews.add(scaleBarcodeTemplateLabel);

        scaleBarcodeTemplateEdit = addCustomTextBox()
                .setCommandId(290)
                .setTextStyle(textBoxStyle)
                .setListener(this)
                .setText(field.getTemplate());

        scaleBarcodeTemplateEdit.setLayout(mainTable.getCellBounds(0, 5, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(scaleBarcodeTemplateEdit);

        startRow = addColumnAndRowSpanEdits(6, field) + 1;

        barcodeShowDigitsCheckbox = addCustomCheckBox()
                .setText(MsgCloud.getMessage("ShowData"))
                .setTextStyle(labelStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setCommandId(311)
                .setListener(this)
                .setChecked(field.showDigits);

        barcodeShowDigitsCheckbox.setLayout(mainTable.getCellBounds(0, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(barcodeShowDigitsCheckbox);
    }

    /**
     * Builds the image editor: caption on row 4 and an image control (command 312) covering column
     * 0 across rows 5 to 8. The span editors go on rows 9 and 10, and the helper's return value is
     * not needed because nothing follows them.
     */
    private void setImageField(LabelDesignImage field) {
        clearTemporalViews();

        imagePathLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Image"));

        imagePathLabel.setLayout(mainTable.getCellBounds(0, 4, 2, 1));
        temporalViews.add(imagePathLabel);

        imageView = addCustomImageView()
                .setCommandId(312)
                .setListener(this)
                .setImage(field.image);

        // The image spans four rows but only the first column, so it occupies the left half of the
        // panel.
        Rect layout = mainTable.getCellBounds(0, 5, 1, 4, ScreenHelper.scale(5), ScreenHelper.scale(2));
        imageView.setLayout(layout);

        temporalViews.add(imageView);

        addColumnAndRowSpanEdits(9, field);
    }

    /**
     * Builds the nutrition table options: row 4 is left empty and the three column toggles
     * (commands 320, 321, 322) stack in column 0 on rows 5, 6 and 7. The span editors follow on
     * rows 8 and 9.
     */
    private void setNutritionTableField(LabelDesignNutritionTable field) {
        clearTemporalViews();

        nutrition100grCheckBox = addCustomCheckBox()
                .setText("x 100 gr")
                .setTextStyle(labelStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setCommandId(320)
                .setListener(this)
                .setChecked(field.show100Column);

        nutrition100grCheckBox.setLayout(mainTable.getCellBounds(0, 5, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(nutrition100grCheckBox);

        nutritionUnitCheckBox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setCommandId(321)
                .setListener(this)
                .setText("x " + MsgCloud.getMessage("Unit"))
                .setChecked(field.showUnitColumn);

        nutritionUnitCheckBox.setLayout(mainTable.getCellBounds(0, 6, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(nutritionUnitCheckBox);

        nutritionVRNCheckBox = addCustomCheckBox()
                .setTextStyle(labelStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setCommandId(322)
                .setListener(this)
                .setText("VRN 100 gr")
                .setChecked(field.showPercentageColumn);

        nutritionVRNCheckBox.setLayout(mainTable.getCellBounds(0, 7, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(nutritionVRNCheckBox);

        addColumnAndRowSpanEdits(8, field);
    }

    /**
     * Adds the column and row span editors, shared by every field kind. Captions go on startRow,
     * numeric boxes on startRow + 1, and the result is startRow + 2; for example, 6 puts captions
     * on 6 and boxes on 7 and returns 8. The boxes use commands 500 and 503, whose step values
     * onCommand turns into separate increment and decrement commands.
     */
    private int addColumnAndRowSpanEdits(int startRow, LabelDesignField field) {
        columnsLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Columns"));

        columnsLabel.setLayout(mainTable.getCellBounds(0, startRow, 1, 1));
        temporalViews.add(columnsLabel);

        rowsLabel = addCustomLabelView()
                .setTextStyle(labelStyle)
                .setCaption(MsgCloud.getMessage("Rows"));

        rowsLabel.setLayout(mainTable.getCellBounds(1, startRow, 2, 1));
        temporalViews.add(rowsLabel);

        startRow++;

        columnsEdit = addCustomNumericTextBox()
                .setTextStyle(textBoxStyle)
                .setListener(this)
                .setCommandId(500)
                .setText(String.valueOf(field.columnSpan));

        columnsEdit.setLayout(mainTable.getCellBounds(0, startRow, 1, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(columnsEdit);

        rowsEdit = addCustomNumericTextBox()
                .setTextStyle(textBoxStyle)
                .setListener(this)
                .setCommandId(503)
                .setText(String.valueOf(field.rowSpan));

        rowsEdit.setLayout(mainTable.getCellBounds(1, startRow, 2, 1, ScreenHelper.scale(5), ScreenHelper.scale(2)));
        temporalViews.add(rowsEdit);

        return startRow + 1;
    }

    /**
     * Forwards the checkbox's own command id with the new state boxed as a Boolean; nothing is
     * sent while no listener is set.
     */
    @Override
    public void onCheckboxChanged(int commandId, boolean checked) {
        if (listener != null) {
            listener.onCommand(commandId, checked);
        }
    }

    /**
     * Relays child events with three rewrites. For the columns box (500) an Integer +1 becomes 501
     * and -1 becomes 502, and for the rows box (503) the same values become 504 and 505; any other
     * Integer value for these two ids is dropped. A non-Integer payload on 500 or 503 fails those
     * tests and falls through to be forwarded unchanged.
     */
    @Override
    public void onCommand(int commandId, Object object) {
        if (commandId == 500 && listener != null && object instanceof Integer) {
            Integer value = (Integer) object;
            if (value == 1) {
                listener.onCommand(501, null);
            } else if (value == -1) {
                listener.onCommand(502, null);
            }
        } else if (commandId == 503 && listener != null && object instanceof Integer) {
            Integer value = (Integer) object;
            if (value == 1) {
                listener.onCommand(504, null);
            } else if (value == -1) {
                listener.onCommand(505, null);
            }
        } else if(commandId == 804 && listener != null){
            // The payload is replaced with a FormulaData built from the values stored when the
            // formula field was shown, so the outer listener gets the formula's id and name
            // instead of the button's own payload.
            FormulaData formulaData = new FormulaData();
            formulaData.formulaId = formulaId;
            formulaData.formulaName = formulaName;
            listener.onCommand(commandId, formulaData);
        } else {
            if (listener != null) {
                listener.onCommand(commandId, object);
            }
        }
    }
}
