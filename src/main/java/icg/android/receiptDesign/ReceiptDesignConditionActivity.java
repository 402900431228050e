/*
 * Lets the user edit the conditions of one receipt design line and store them. onCreate lays out
 * the menu and the condition frame, reads the line id and title from the intent, then loads the
 * conditions on a worker thread into targetConditions, the public list that save later writes out.
 * The Accept option checks that every condition has a field and an operator, then saves on another
 * worker thread. Back, Cancel and Close all leave with RESULT_CANCELED. The lookup tables of
 * fields and operators are built on first use and then reused.
 */
package icg.android.receiptDesign;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.start.databinding.ReceiptConditionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignCondition;
import icg.tpv.entities.dynamicTables.DynamicField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conditions a free line of the receipt design prints under, by group (every condition of
 * a group must hold; one group holding is enough). Extras: "receiptDesignId" (the line) and
 * "description" (its text, shown as the title). Accept saves them and returns RESULT_OK;
 * Cancel returns RESULT_CANCELED.
 */
public class ReceiptDesignConditionActivity extends Hilt_ReceiptDesignConditionActivity implements OnMenuSelectedListener {

    /** The operators of the conditions by id, as the help of the screen lists them. */
    private static final Map<Integer, String> OPERATORS = new LinkedHashMap<>();

    /**
     * Package access lets ReceiptDesignConditionActivity_MembersInjector write this field
     * directly.
     */
    @Inject
    DaoDocumentDesign daoDocumentDesign;

    /** The conditions of the line, of every group; the frame shows those of the visible group. */
    public final List<ReceiptDesignCondition> targetConditions = new ArrayList<>();

    private ReceiptConditionBinding binding;
    /**
     * 0 when the intent carries no "receiptDesignId" extra; the same id is the key for both
     * loading and saving.
     */
    private int receiptDesignId;
    /**
     * Null until getConditionAttributes first runs, then cached for the life of the activity.
     */
    private Map<Integer, String> conditionAttributes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReceiptConditionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setMenuTitle(MsgCloud.getMessage("Conditions"));
        binding.mainMenu.setAcceptCancelStyle();
        binding.mainMenu.setOnMenuSelectedListener(this);
        // The frame fills the screen below the menu: a menu 80 px high on a 1280 px screen gives
        // the frame 1200 px of height and an 80 px top margin.
        int top = binding.mainMenu.getMenuHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
        params.topMargin = top;
        binding.receiptDesignConditionFrame.setLayoutParams(params);

        receiptDesignId = getIntent().getIntExtra("receiptDesignId", 0);
        String description = getIntent().getStringExtra("description");
        // A blank or missing description leaves the frame's title unchanged; otherwise the trimmed
        // text is used.
        if (description != null && !description.trim().isEmpty())
            binding.receiptDesignConditionFrame.setTitle(description.trim());
        // The frame gets the activity before loading starts, so it is already set when the load
        // callback asks the frame to update its layout.
        binding.receiptDesignConditionFrame.setActivity(this);
        loadConditions();
    }

    private void loadConditions() {
        showProgressDialog();
        // The DAO call runs off the UI thread; results and errors come back through runOnUiThread,
        // and only there are the list and the views touched.
        new Thread(() -> {
            try {
                List<ReceiptDesignCondition> conditions = daoDocumentDesign.getReceiptDesignConditions(receiptDesignId);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // loadConditions is called only from onCreate, so the list is empty before
                    // this append.
                    targetConditions.addAll(conditions);
                    binding.receiptDesignConditionFrame.updateLayout();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // On failure the frame is still laid out, with whatever targetConditions
                    // holds, and then the error is shown.
                    binding.receiptDesignConditionFrame.updateLayout();
                    showError(e.getMessage());
                });
            }
        }).start();
    }

    /**
     * The operators of the conditions by id.
     */
    public static Map<Integer, String> getOperators() {
        // The map is filled under its own lock, so concurrent first calls build it only once;
        // callers get a read-only view of the same map, in insertion order, which is also the
        // order the operator dialog lists.
        synchronized (OPERATORS) {
            if (OPERATORS.isEmpty()) {
                String[] keys = {"Between", "In", "NotIn", "Contains", "NotContains", "StartsWith", "EndsWith", "IsEmpty", "IsNotEmpty"};
                String[] symbols = {"!=", "==", "<", "<=", ">", ">="};
                // Ids follow the loop order: the six symbols get 1 to 6 ("!=" is 1, ">=" is 6),
                // and the translated, upper-cased keys get 7 to 15 ("Between" is 7, "IsNotEmpty"
                // is 15). Reordering either array changes which operator a stored operatorId
                // names.
                int id = 1;
                for (String symbol : symbols)
                    OPERATORS.put(id++, symbol);
                for (String key : keys)
                    OPERATORS.put(id++, MsgCloud.getMessage(key).toUpperCase());
            }
            return Collections.unmodifiableMap(OPERATORS);
        }
    }

    /**
     * The fields of the document a condition can compare, by attribute id: the parameters the
     * design prints and the fields of the dynamic tables of the modules.
     */
    public Map<Integer, String> getConditionAttributes() {
        // The six fixed parameters go in first, then every dynamic field. A dynamic field whose
        // attribute id equals a fixed one replaces that name but keeps its place, because
        // LinkedHashMap keeps the first insertion order.
        if (conditionAttributes == null) {
            conditionAttributes = new LinkedHashMap<>();
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_SERIE_NUMBER, MsgCloud.getMessage("Serie") + " - " + MsgCloud.getMessage("Number"));
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_DATE, MsgCloud.getMessage("Date"));
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_TIME, MsgCloud.getMessage("Time"));
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_ALIAS, MsgCloud.getMessage("Alias"));
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_NET_AMOUNT, MsgCloud.getMessage("NetAmount"));
            conditionAttributes.put(BaseReceiptDesign.PARAMETER_CUSTOMER_NAME, MsgCloud.getMessage("Customer"));
            // Iteration holds the monitor of BaseReceiptDesign.dynamicParameters while its fields
            // are copied.
            synchronized (BaseReceiptDesign.dynamicParameters) {
                for (DynamicField field : BaseReceiptDesign.dynamicParameters.values())
                    conditionAttributes.put(field.getAttributeId(), field.getFieldName());
            }
        }
        return conditionAttributes;
    }

    private void showError(String message) {
        new AlertDialog.Builder(this)
                .setTitle(MsgCloud.getMessage("Error"))
                .setMessage(message)
                .setPositiveButton(MsgCloud.getMessage("Accept"), null)
                .show();
    }

    private void save() {
        // Any condition without a field (idAttribute 0) or without an operator (operatorId 0)
        // stops the save with a message. An empty list passes the check and is handed to the DAO
        // as it is.
        for (ReceiptDesignCondition condition : targetConditions) {
            if (condition.idAttribute == 0 || condition.operatorId == 0) {
                showError(MsgCloud.getMessage("IncompleteData"));
                return;
            }
        }
        showProgressDialog();
        new Thread(() -> {
            try {
                daoDocumentDesign.saveReceiptDesignConditions(receiptDesignId, targetConditions);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // RESULT_OK and finish happen only after the DAO call returns without
                    // throwing; on an exception the screen stays open and keeps the edits.
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    showError(e.getMessage());
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Any other option is ignored.
        switch (option) {
            case MainMenu.ACCEPT:
                save();
                break;
            case MainMenu.CANCEL:
            case MainMenu.CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
