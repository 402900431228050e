/*
 * Shows one row per condition in a RecyclerView and writes every edit straight into the
 * ReceiptDesignCondition objects it holds, marking each edited one as modified. Each row has two
 * combos, which open a choice dialog built from the activity's attribute map or operator map. It
 * also has a text box, whose changes are copied into conditionValue, and a delete button, which
 * hands the condition to the frame's removeCondition. Row listeners are wired once per view holder
 * and read holder.condition when they fire, so they act on whatever condition the holder is bound
 * to at that moment.
 */
package icg.android.receiptDesign;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.receiptDesign.receipt.DesignConditionHeaderColumns;
import icg.android.start.R;
import icg.android.start.databinding.DesignConditionRowBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.ReceiptDesignCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * The rows of the conditions of the visible group: the field compared and the operator are
 * chosen from lists, the value is typed, and the trash button takes the condition out.
 */
public class ReceiptDesignConditionAdapter extends RecyclerView.Adapter<ReceiptDesignConditionAdapter.ConditionViewHolder> {

    /**
     * Holds the references that were passed in, not copies of the conditions, so editing a row
     * changes the caller's objects.
     */
    private final List<ReceiptDesignCondition> rows = new ArrayList<>();
    private final ReceiptDesignConditionActivity activity;
    private final ReceiptDesignConditionFrame frame;

    public ReceiptDesignConditionAdapter(List<ReceiptDesignCondition> conditions, ReceiptDesignConditionActivity activity, ReceiptDesignConditionFrame frame) {
        this.activity = activity;
        this.frame = frame;
        if (conditions != null)
            rows.addAll(conditions);
    }

    /**
     * Replaces every row and redraws the whole list. Unlike the constructor this has no null
     * check, so callers pass a list, possibly an empty one.
     */
    public void setConditionRows(List<ReceiptDesignCondition> conditions) {
        rows.clear();
        rows.addAll(conditions);
        notifyDataSetChanged();
    }

    static class ConditionViewHolder extends RecyclerView.ViewHolder {
        final DesignConditionRowBinding binding;
        /**
         * The condition currently bound to this row; null until the first bind, and every listener
         * checks it before acting.
         */
        ReceiptDesignCondition condition;

        ConditionViewHolder(DesignConditionRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DesignConditionRowBinding binding = DesignConditionRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ConditionViewHolder holder = new ConditionViewHolder(binding);
        // Rows take the column widths of DesignConditionHeaderColumns so they line up with the
        // titles. Each of the first three views is its column width minus the margin, then gets
        // that margin on its right, so it fills the column exactly.
        int[] widths = DesignConditionHeaderColumns.getColumnWidths();
        // Rows are 45 scaled pixels high in landscape and 65 otherwise; the delete button is a
        // square of that height.
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65);
        int margin = ScreenHelper.getScaled(5);

        binding.root.setOrientation(LinearLayout.HORIZONTAL);
        // The inflated children are detached and added back in field, operator, value, delete
        // order with the computed sizes, replacing the layout the row resource gave them.
        binding.root.removeAllViews();
        binding.root.setPadding(0, margin, 0, margin);
        binding.comboField.setWidth(widths[0] - margin);
        binding.comboField.setHeight(height);
        binding.comboField.showImage(false);
        binding.root.addView(binding.comboField, getParams(widths[0] - margin, height, margin));
        binding.comboCondition.setWidth(widths[1] - margin);
        binding.comboCondition.setHeight(height);
        binding.comboCondition.showImage(false);
        binding.root.addView(binding.comboCondition, getParams(widths[1] - margin, height, margin));
        binding.valueTextBox.setSingleLine(true);
        binding.root.addView(binding.valueTextBox, getParams(widths[2] - margin, height, margin));
        binding.deleteButton.setSize(height, height);
        binding.deleteButton.setBitmap(ImageLibrary.INSTANCE.getImage(activity, R.drawable.ico_delete2));
        binding.root.addView(binding.deleteButton, getParams(height, height, 0));

        binding.comboField.setOnComboClickListener((sender, option) -> chooseAttribute(holder));
        binding.comboCondition.setOnComboClickListener((sender, option) -> chooseOperator(holder));
        binding.deleteButton.setOnPressedListener(button -> {
            if (holder.condition != null)
                frame.removeCondition(holder.condition);
        });
        binding.valueTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // the value is taken once changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the value is taken once changed
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Binding calls setText, which also fires this watcher. Because onBindViewHolder
                // sets holder.condition before setting the text, the text equals the condition's
                // own value and nothing is marked modified. A null conditionValue counts as empty,
                // so binding a condition without a value does not turn it into "".
                if (holder.condition != null && !value.equals(holder.condition.conditionValue == null ? "" : holder.condition.conditionValue)) {
                    holder.condition.conditionValue = value;
                    holder.condition.setModified(true);
                }
            }
        });
        return holder;
    }

    private static LinearLayout.LayoutParams getParams(int width, int height, int rightMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = rightMargin;
        return params;
    }

    @Override
    public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position) {
        // An id missing from the map, such as 0 on a new condition, shows an empty combo.
        ReceiptDesignCondition condition = rows.get(position);
        holder.condition = condition;
        String attribute = activity.getConditionAttributes().get(condition.idAttribute);
        holder.binding.comboField.setValue(attribute == null ? "" : attribute);
        String operator = ReceiptDesignConditionActivity.getOperators().get(condition.operatorId);
        holder.binding.comboCondition.setValue(operator == null ? "" : operator);
        holder.binding.valueTextBox.setText(condition.conditionValue == null ? "" : condition.conditionValue);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private void chooseAttribute(ConditionViewHolder holder) {
        // The chosen key goes straight into the condition; choose then marks the condition
        // modified and redraws the row.
        choose(MsgCloud.getMessage("Field"), activity.getConditionAttributes(), holder, key -> holder.condition.idAttribute = key);
    }

    private void chooseOperator(ConditionViewHolder holder) {
        choose(MsgCloud.getMessage("Condition"), ReceiptDesignConditionActivity.getOperators(), holder, key -> holder.condition.operatorId = key);
    }

    private void choose(String title, Map<Integer, String> options, ConditionViewHolder holder, IntConsumer onChosen) {
        // No dialog opens for an unbound holder or when there is nothing to choose from.
        if (holder.condition == null || options.isEmpty())
            return;
        // keys and names come from the same map in the same iteration order, so the index the
        // dialog returns picks the matching key: choosing the third operator name gives id 3.
        List<Integer> keys = new ArrayList<>(options.keySet());
        String[] names = options.values().toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    onChosen.accept(keys.get(which));
                    holder.condition.setModified(true);
                    // If the row is no longer in the adapter the redraw is skipped; the chosen
                    // value has already been written to the condition.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        notifyItemChanged(position);
                })
                .show();
    }
}
