package icg.android.receiptDesign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.receiptDesign.receipt.ReceiptFreeLines;
import icg.android.receiptDesign.receipt.ReceiptView;
import icg.android.start.databinding.ReceiptDesignBinding;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Edits the receipt design of the shop: the ReceiptDesignFrame sets the fields and properties,
 * the FreeFieldDesignFrame the free lines of the header and the footer, and the ReceiptView
 * previews the receipt. Every change is written at once to the design of this terminal.
 * Extras: "isConfiguration" (opened from the configuration). The result is RESULT_OK with
 * "mustSync" true when the design changed, to be synchronized.
 */
public class ReceiptDesignActivity extends Hilt_ReceiptDesignActivity implements OnMenuSelectedListener, OnOptionsPopupListener {

    /** The French debt conditions text is kept as the line of the one property type left free (39). */
    private static final int DEBT_CONDITIONS_LINE = 39;
    private static final int HIOSCALE_BARCODE = 23;
    private static final int PRINT_LINES_IN_OTHER_LANGUAGE = 20;
    private static final int PRINT_IN_OTHER_LANGUAGE = 29;
    private static final String DEFAULT_HIOSCALE_BARCODE_PREFIX = "2000000";

    @Inject
    DaoDocumentDesign daoDocumentDesign;

    private ReceiptDesignBinding binding;
    private boolean mustSync = false;
    private int freeFieldLineType = 0;
    private int languagePropertyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReceiptDesignBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.messageBox.hide();
        binding.mainMenu.setMenuTitle(MsgCloud.getMessage("ReceiptDesign"));
        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.languageSelectionPopup.setOnOptionsPopupListener(this);
        binding.languageSelectionPopup.centerInScreen();
        binding.languageSelectionPopup.hide();
        binding.lineFormat.setOnOptionsPopupListener(this);
        binding.lineFormat.centerInScreen();
        binding.lineFormat.hide();
        binding.freeFieldFrame.setActivity(this);
        binding.freeFieldFrame.setVisibility(View.GONE);
        layoutViews();

        binding.frame.initialize(configuration, this);
        refreshDebtConditions();
    }

    /**
     * Horizontal: the design at the left under the menu, the preview at the right. Vertical: the
     * design over the preview.
     */
    private void layoutViews() {
        int top = binding.mainMenu.getMenuHeight();
        int width = ScreenHelper.screenWidth;
        int height = ScreenHelper.screenHeight - top;
        if (ScreenHelper.isHorizontal) {
            int frameWidth = Math.min(ScreenHelper.getScaled(700), width * 2 / 3);
            place(binding.frame, 0, top, frameWidth, height);
            place(binding.freeFieldFrame, 0, top, frameWidth, height);
            place(binding.receiptView, frameWidth, top, width - frameWidth, height);
        } else {
            int frameHeight = ScreenHelper.getScaled(420);
            place(binding.frame, 0, top, width, frameHeight);
            place(binding.freeFieldFrame, 0, top, width, frameHeight);
            place(binding.receiptView, 0, top + frameHeight, width, height - frameHeight);
        }
    }

    private void place(View view, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- called by the frames

    public ReceiptView getReceipt() {
        return binding.receiptView;
    }

    /**
     * Shows the free lines of the header or the footer on the preview.
     */
    public void processFields(List<ReceiptDesign> lines, ReceiptFreeLines target) {
        target.setLines(lines);
    }

    /**
     * A check of the design changed: true switches the line of that type (it is added when the
     * design lacks it and removed when it has it), false removes it.
     */
    public void onCheckChanged(int lineType, boolean toggle) {
        ReceiptDesign line = findLine(lineType);
        if (toggle && line == null) {
            ReceiptDesign newLine = new ReceiptDesign();
            newLine.lineType = lineType;
            saveLine(newLine);
        } else if (line != null) {
            deleteLine(line);
        }
    }

    /**
     * A choice of the design changed: the line of that type is kept with the value as its
     * description, the screen reading the choice back from it. isActive says whether the value
     * turns the property on (printing only the modifiers of menus does not); the line is kept
     * either way, for the choice to show again.
     */
    public void onCheckChanged(int lineType, boolean isActive, String value) {
        setLineValue(lineType, value);
    }

    /**
     * The scale screen prints its EAN-13 barcode on the receipts while property 23 is set; its
     * description is the prefix of the barcode.
     */
    public void changePrintBarCodeHioScale(boolean isChecked) {
        ReceiptDesign line = findLine(HIOSCALE_BARCODE);
        if (isChecked)
            setLineValue(HIOSCALE_BARCODE, line != null && !line.getDescription().trim().isEmpty() ? line.getDescription() : DEFAULT_HIOSCALE_BARCODE_PREFIX);
        else if (line != null)
            deleteLine(line);
    }

    public void editionButtonClicked(int id) {
        if (id == HIOSCALE_BARCODE) {
            String prefix = ShopReceiptDesign.getHioScalePrintBarCodePrefix(configuration.getShopReceiptDesign().getReceiptDesignProperties());
            askText(MsgCloud.getMessage("Barcode"), prefix, InputType.TYPE_CLASS_NUMBER, value -> {
                if (value.matches("\\d{7}"))
                    setLineValue(HIOSCALE_BARCODE, value);
                else
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
            });
        }
    }

    /**
     * The language property 20 (lines) or 29 (the whole receipt) prints in is chosen.
     */
    public void showLanguageSelector(int lineType) {
        languagePropertyType = lineType;
        binding.languageSelectionPopup.show();
    }

    /**
     * Edits the text of a free line; a line of the header or the footer is edited among the
     * other lines of its part.
     */
    public void editReceiptLine(ReceiptDesign line) {
        if ((line.lineType == DaoDocumentDesign.HEADER_FREE_LINE || line.lineType == DaoDocumentDesign.FOOTER_FREE_LINE) && freeFieldLineType != line.lineType)
            enterFreeFieldMode(line.lineType);
        askText(MsgCloud.getMessage("FreeField"), line.getDescription(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, value -> {
            line.setDescription(value);
            saveLine(line);
        });
    }

    /**
     * Shows the format of a free line, with its conditions, to be changed.
     */
    public void editReceiptLineProperties(ReceiptDesign line) {
        binding.lineFormat.setLine(line);
        binding.lineFormat.centerInScreen();
        binding.lineFormat.show();
    }

    /**
     * Adds a free line of that type (1 header, 2 footer, 36 voucher, 37 gift ticket) after the
     * others, with the text typed.
     */
    public void addReceiptLine(int lineType) {
        askText(MsgCloud.getMessage("FreeField"), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, value -> {
            ReceiptDesign line = new ReceiptDesign();
            line.lineType = lineType;
            line.setDescription(value);
            for (ReceiptDesign other : getFreeLines(lineType))
                line.position = Math.max(line.position, other.position + 1);
            saveLine(line);
        });
    }

    public void removeFields(List<ReceiptDesign> lines, ReceiptDesign line) {
        deleteLine(line);
    }

    /**
     * Shows the free lines of the header (1) or the footer (2) in place of the design.
     */
    public void enterFreeFieldMode(int lineType) {
        freeFieldLineType = lineType;
        binding.frame.setVisibility(View.GONE);
        binding.freeFieldFrame.setVisibility(View.VISIBLE);
        binding.freeFieldFrame.showLines(lineType, getFreeLines(lineType));
    }

    public void setMainMenuInEditionMode() {
        binding.mainMenu.setEditionMode(true);
    }

    /**
     * Edits the debt conditions French receipts print.
     */
    public void editDebtConditions() {
        askText("Conditions de r\u00e8glement", getDebtConditions(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                value -> setLineValue(DEBT_CONDITIONS_LINE, value));
    }

    // ---------------------------------------------------------------- design lines

    private List<ReceiptDesign> getFreeLines(int lineType) {
        ShopReceiptDesign design = configuration.getShopReceiptDesign();
        switch (lineType) {
            case DaoDocumentDesign.HEADER_FREE_LINE:
                return design.getHeaderLines();
            case DaoDocumentDesign.FOOTER_FREE_LINE:
                return design.getFooterLines();
            case DaoDocumentDesign.VOUCHER_FREE_LINE:
                return design.getVoucherLines();
            case DaoDocumentDesign.GIFT_TICKET_FREE_LINE:
                return design.getGiftTicketLines();
            default:
                return new ArrayList<>();
        }
    }

    /**
     * The line of a field, property or customer field of the design, or null.
     */
    private ReceiptDesign findLine(int lineType) {
        ShopReceiptDesign design = configuration.getShopReceiptDesign();
        ReceiptDesign line = ShopReceiptDesign.getLineByType(lineType, design.getShopVisibleHeaderLines());
        if (line == null)
            line = ShopReceiptDesign.getLineByType(lineType, design.getReceiptDesignProperties());
        if (line == null)
            line = ShopReceiptDesign.getLineByType(lineType, design.getCustomerVisibleLines());
        return line;
    }

    private void setLineValue(int lineType, String value) {
        saveLine(getLineWithValue(lineType, value));
    }

    /**
     * The line of that type (a new one when the design lacks it) with the value as description.
     */
    private ReceiptDesign getLineWithValue(int lineType, String value) {
        ReceiptDesign line = findLine(lineType);
        if (line == null) {
            line = new ReceiptDesign();
            line.lineType = lineType;
        }
        line.setDescription(value);
        return line;
    }

    private void saveLine(ReceiptDesign line) {
        runOnDesign(() -> daoDocumentDesign.saveReceiptDesignLine(line));
    }

    private void deleteLine(ReceiptDesign line) {
        runOnDesign(() -> daoDocumentDesign.deleteReceiptDesignLine(line.receiptDesignId));
    }

    private interface DesignChange {
        void run() throws ConnectionException;
    }

    /**
     * Writes a change of the design, reads the design again and shows it.
     */
    private void runOnDesign(DesignChange change) {
        showProgressDialog();
        new Thread(() -> {
            try {
                change.run();
                mustSync = true;
                configuration.reloadShopReceiptDesign();
                runOnUiThread(() -> {
                    hideProgressDialog();
                    refresh();
                });
            } catch (Exception e) {
                configuration.reloadShopReceiptDesign();
                runOnUiThread(() -> {
                    hideProgressDialog();
                    refresh();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    private void refresh() {
        binding.frame.refreshDataSource();
        if (freeFieldLineType != 0)
            binding.freeFieldFrame.showLines(freeFieldLineType, getFreeLines(freeFieldLineType));
        refreshDebtConditions();
    }

    private String getDebtConditions() {
        ReceiptDesign line = findLine(DEBT_CONDITIONS_LINE);
        return line == null ? "" : line.getDescription();
    }

    private void refreshDebtConditions() {
        if (configuration.isFrance())
            binding.frame.setDebtConditionsString(getDebtConditions());
    }

    private void askText(String title, String value, int inputType, Consumer<String> onValue) {
        EditText edit = new EditText(this);
        edit.setInputType(inputType);
        edit.setText(value == null ? "" : value);
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> onValue.accept(edit.getText().toString().trim()))
                .setNegativeButton(MsgCloud.getMessage("Cancel"), null)
                .show();
    }

    // ---------------------------------------------------------------- menu and popups

    private void leaveFreeFieldMode() {
        freeFieldLineType = 0;
        binding.freeFieldFrame.setVisibility(View.GONE);
        binding.frame.setVisibility(View.VISIBLE);
        binding.mainMenu.setEditionMode(false);
    }

    private void close() {
        Intent data = new Intent();
        data.putExtra("mustSync", mustSync);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (freeFieldLineType != 0)
            leaveFreeFieldMode();
        else
            close();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MainMenu.ACCEPT:
            case MainMenu.CANCEL:
                leaveFreeFieldMode();
                break;
            case MainMenu.CLOSE:
                close();
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        sender.hide();
        if (optionId == OptionsPopup.CANCEL_OPTION)
            return;
        if (sender == binding.languageSelectionPopup) {
            // Printing the lines in another language and printing the whole receipt in another
            // language exclude each other.
            int otherType = languagePropertyType == PRINT_LINES_IN_OTHER_LANGUAGE ? PRINT_IN_OTHER_LANGUAGE : PRINT_LINES_IN_OTHER_LANGUAGE;
            ReceiptDesign other = findLine(otherType);
            ReceiptDesign line = getLineWithValue(languagePropertyType, String.valueOf(optionId));
            runOnDesign(() -> {
                if (other != null)
                    daoDocumentDesign.deleteReceiptDesignLine(other.receiptDesignId);
                daoDocumentDesign.saveReceiptDesignLine(line);
            });
        } else if (sender == binding.lineFormat && optionData instanceof ReceiptDesign) {
            ReceiptDesign line = (ReceiptDesign) optionData;
            if (optionId == LineFormatPopup.CONDITIONS_OPTION) {
                Intent intent = new Intent(this, ReceiptDesignConditionActivity.class);
                intent.putExtra("receiptDesignId", line.receiptDesignId);
                intent.putExtra("description", line.getDescription());
                startActivityForResult(intent, result -> {
                    if (result.getResultCode() == RESULT_OK)
                        mustSync = true;
                });
            } else {
                line.lineFormat = optionId;
                saveLine(line);
            }
        }
    }
}
