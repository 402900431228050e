package icg.android.controls.editColumn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

import java.util.HashMap;

public class EditColumn extends ScrollView implements OnComboClickListener, OnCheckChangedListener, OnButtonClickListener {
    private boolean enableListeners = true;
    private String oldValue = null;
    private EditText focusedTextBox = null;
    public int captionWidth = ScreenHelper.getScaled(240);
    public int captionHeight = ScreenHelper.getScaled(52);
    public int checkHeight = ScreenHelper.getScaled(40);
    public int marginWidth = ScreenHelper.getScaled(91);
    public int valueWidth = ScreenHelper.getScaled(300);
    private OnEditTextChangedListener onEditTextChangedListener;
    private OnRelativeLayoutFormListener onRelativeLayoutFormListener;

    protected HashMap<Integer, EditText> textBoxes = new HashMap<>();
    protected HashMap<Integer, TextView> labels = new HashMap<>();
    protected HashMap<Integer, FormComboBox> combos = new HashMap<>();
    protected HashMap<Integer, FormCheckBox> checks = new HashMap<>();
    protected HashMap<Integer, FlatButton> buttons = new HashMap<>();

    protected TableLayout layout;
    private final Typeface captionTypeface;

    @SuppressWarnings("deprecation")
    public EditColumn(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.layout = new TableLayout(context);
        this.layout.setId(Utils.generateViewId());

        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.layout.setColumnStretchable(0, false);
        this.layout.setColumnStretchable(1, false);

        this.layout.setFocusable(true);
        this.layout.setFocusableInTouchMode(true);

        captionTypeface = CustomTypeFace.getSegoeCondensedTypeface();

        this.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void enableListeners(){
        this.enableListeners = true;
    }

    public void disableListeners(){
        this.enableListeners = false;
    }

    public void setMargins(int topMargin, int leftMargin) {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (vlp != null)
            vlp.setMargins(topMargin, leftMargin, 0, 0);
        requestLayout();
    }

    public void setSize(int width, int height){
        ViewGroup.LayoutParams vlp = this.getLayoutParams();
        if (vlp != null){
            vlp.width = ScreenHelper.getScaled(width);
            vlp.height = ScreenHelper.getScaled(height);
        }
    }

    public void setCaptionWidth(int width) {
        this.captionWidth = ScreenHelper.getScaled(width);
    }

    public void changeCaptionWidth(int width) {
        for (TextView label : labels.values()) {
            label.setWidth(ScreenHelper.getScaled(width));
        }
    }

    public void setValueWidth(int width) {
        this.valueWidth = ScreenHelper.getScaled(width);
    }

    public void changeValueWidth(int width) {
        for (EditText editText : textBoxes.values()) {
            editText.setWidth(ScreenHelper.getScaled(width));
        }
    }

    public void setCaption(int id, String caption) {
        if (labels.containsKey(id)) {
            labels.get(id).setText(caption);
        }
    }

    public void setOnEditTextChangedListener(OnEditTextChangedListener listener) {
        this.onEditTextChangedListener = listener;
    }

    public void setOnRelativeLayoutFormListener(OnRelativeLayoutFormListener listener) {
        this.onRelativeLayoutFormListener = listener;
    }

    public void clear() {
        layout.removeAllViewsInLayout();
        textBoxes.clear();
        combos.clear();
        checks.clear();
        buttons.clear();
        if (this.getParent() != null)
            ((ViewGroup)this.getParent()).removeView(this);
    }

    public void addRow(int id, String captionValue, boolean isAmountText) {
        addRow(id, captionValue, isAmountText, false);
    }

    public void addRow(int id, String captionValue, boolean isAmountText, boolean lastRow) {
        addRow(id, captionValue, isAmountText, 0, lastRow);
    }

    public void addRow(int id, String captionValue, boolean isAmountText, int maxLength, boolean lastRow) {
        addRow(id, captionValue, isAmountText, maxLength, lastRow, null);
    }

    public TableRow addRow(int id, String captionValue, boolean isAmountText, int maxLength, boolean lastRow, TableRow row) {
        return addRow(id, -1, captionValue, isAmountText, maxLength, 1, lastRow, -1, false, row);
    }

    public void addRow(int id, String captionValue, boolean isAmountText, int maxLength, boolean lastRow, int nextFocusForwardId) {
        addRow(id, captionValue, isAmountText, maxLength, 1, lastRow, nextFocusForwardId);
    }

    public void addPasswordRow(int id, int labelId, String captionValue, boolean isAmountText, boolean lastRow) {
        addPasswordRow(id, labelId, captionValue, isAmountText, 0, lastRow);
    }

    public void addPasswordRow(int id, int labelId, String captionValue, boolean isAmountText, int maxLength, boolean lastRow) {
        addPasswordRow(id, labelId, captionValue, isAmountText, maxLength, lastRow, null);
    }

    public void addPasswordRow(int id, int labelId, String captionValue, boolean isAmountText, int maxLength, boolean lastRow, TableRow row) {
        addRow(id, labelId, captionValue, isAmountText, maxLength, 1, lastRow, -1, true, row);
    }

    public void addComboRow(int id, String captionValue, boolean isAmountText) {
        addComboRow(id, captionValue, isAmountText, true, null);
    }

    public TableRow addComboRow(int id, String captionValue, boolean isAmountText, boolean showImage, TableRow row) {
        return addComboRow(id, captionValue, isAmountText, showImage, row, false);
    }

    @SuppressWarnings("deprecation")
    public TableRow addComboRow(int id, String captionValue, boolean isAmountText, boolean showImage, TableRow row, boolean isPassword) {
        boolean addNewRow = row == null;
        if (addNewRow) {
            row = new TableRow(getContext());
        }
        if (row.getId() == 0)
            row.setId(Utils.generateViewId());

        //label
        TextView label = new TextView(getContext());
        label.setId(Utils.generateViewId());
        label.setText(captionValue);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        label.setGravity(Gravity.RIGHT | Gravity.TOP);
        label.setWidth(captionWidth + (addNewRow ? 0 : marginWidth));
        label.setHeight(captionHeight);
        label.setPadding(0, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), 0);
        label.getPaint().setTypeface(captionTypeface);
        label.setTypeface(captionTypeface);
        label.getPaint().setAntiAlias(true);
        label.getPaint().setFlags(label.getPaint().getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        row.addView(label);

        if (id == 0)
            id = Utils.generateViewId();

        FormComboBox comboBox = new FormComboBox(getContext());
        comboBox.setId(id);
        comboBox.setStyle(FormComboBox.ComboStyle.big);
        comboBox.setWidth(valueWidth);
        if (isAmountText) {
            comboBox.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        }

        comboBox.showImage(showImage);
        comboBox.showDeleteIconWhenNotEmpty(showImage);

        if (isPassword) {
            comboBox.setPasswordMode(true);
        }

        comboBox.setOnComboClickListener(this);
        row.addView(comboBox);

        if (addNewRow) {
            layout.addView(row);
        }

        labels.put(id, label);
        combos.put(id, comboBox);
        return row;
    }

    public void addCheckRow(int id, String captionValue) {
        addCheckRow(id, captionValue, null);
    }

    public TableRow addCheckRow(int id, String captionValue, TableRow row) {
        boolean addNewRow = row == null;
        if (addNewRow) {
            row = new TableRow(getContext());
        }

        if (row.getId() == 0)
            row.setId(Utils.generateViewId());

        //empty label
        View label = new View(getContext());
        label.setId(Utils.generateViewId());
        row.addView(label);
        ViewGroup.LayoutParams params = label.getLayoutParams();
        params.width = captionWidth;
        params.height = checkHeight;

        if (id == 0)
            id = Utils.generateViewId();

        FormCheckBox check = new FormCheckBox(getContext());
        check.setId(id);
        check.setCaption(captionValue);
        check.setSize(valueWidth, checkHeight);

        check.setOnCheckChangedListener(this);
        row.addView(check);

        if (addNewRow) {
            layout.addView(row);
        }

        checks.put(id, check);
        return row;
    }

    public void addButtonRow(int id, String captionValue) {
        TableRow row = new TableRow(getContext());
        row.setId(Utils.generateViewId());

        TextView label = new TextView(getContext());
        label.setId(Utils.generateViewId());
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        label.setGravity(Gravity.RIGHT | Gravity.TOP);
        label.setWidth(captionWidth);
        label.setHeight(captionHeight);
        label.setPadding(0, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), 0);
        label.getPaint().setTypeface(captionTypeface);
        label.setTypeface(captionTypeface);
        label.getPaint().setAntiAlias(true);
        label.getPaint().setFlags(label.getPaint().getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        row.addView(label);

        if (id == 0)
            id = Utils.generateViewId();

        FlatButton button = new FlatButton(getContext());
        button.setId(id);
        button.setCaption(captionValue);
        button.setSize(valueWidth, captionHeight);

        button.setOnButtonClickListener(this);
        row.addView(button);

        layout.addView(row);

        labels.put(id, label);
        buttons.put(id, button);
    }

    // add row and label to the form
    public void addRow(int id, String captionValue, boolean isAmountText, int maxLength, int lines, boolean lastRow, int nextFocusForwardId) {
        addRow(id, -1, captionValue, isAmountText, maxLength, lines, lastRow, nextFocusForwardId, false, null);
    }

    @SuppressWarnings("deprecation")
    public TableRow addRow(int id, int labelId, String captionValue, boolean isAmountText, int maxLength, int lines, boolean lastRow, int nextFocusForwardId, boolean isPassword, TableRow row) {
        boolean addNewRow = row == null;
        if (addNewRow) {
            row = new TableRow(getContext());
        }
        if (row.getId() == 0)
            row.setId(Utils.generateViewId());

        if (labelId == 0)
            labelId = Utils.generateViewId();

        if (id == 0)
            id = Utils.generateViewId();

        //label
        TextView label = new TextView(getContext());
        label.setText(captionValue);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        label.setGravity(Gravity.RIGHT | Gravity.TOP);

        label.setWidth(captionWidth + (addNewRow ? 0 : marginWidth));
        label.setHeight(captionHeight);
        label.setPadding(0, 0, ScreenHelper.getScaled(10), 0);

        float lineSpacingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics());
        label.setLineSpacing(lineSpacingExtra, 1f);

        label.getPaint().setTypeface(captionTypeface);
        label.setTypeface(captionTypeface);
        label.getPaint().setAntiAlias(true);
        label.getPaint().setFlags(label.getPaint().getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        label.setId(labelId);

        row.addView(label);

        // text boxes
        final EditText textBox = new EditText(getContext());
        textBox.setWidth(valueWidth);
        textBox.setId(id);

        if (lines > 1) {
            textBox.setGravity(Gravity.TOP);
            textBox.setSingleLine(false);
            textBox.setMaxLines(lines);
            textBox.setLines(lines);
        } else {
            if (isAmountText) {
                textBox.setGravity(Gravity.RIGHT | Gravity.TOP);
                textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            textBox.setSingleLine(true);

            if (isPassword) {
                textBox.setInputType(129);
            }
        }

        if (maxLength > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            textBox.setFilters(FilterArray);
        }

        textBox.setTextColor(0xFF555555);
        textBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
        textBox.setBackgroundResource(R.drawable.textbox);

        if (lastRow) {
            textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            textBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            textBox.setNextFocusForwardId(nextFocusForwardId);
        }

        textBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                layout.requestFocus();
                return true;
            }
            return false;
        });

        textBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (focusedTextBox == textBox && oldValue != null) {
                    if (!oldValue.equals(value)) {
                        sendEditTextChanged(textBox, value);

                        oldValue = value;
                    }
                }
            }//onTextChanged

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });

        textBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusedTextBox = (EditText) v;
                focusedTextBox.setBackgroundResource(R.drawable.textboxfocused);
                oldValue = focusedTextBox.getText().toString();
            } else {
                oldValue = null;
                focusedTextBox = null;
                if (v.isFocusable())
                    v.setBackgroundResource(R.drawable.textbox);
                else
                    v.setBackgroundResource(R.drawable.textboxdisabled);
            }

            if (enableListeners && onEditTextChangedListener != null)
                onEditTextChangedListener.onEditTextFocusChanged(EditColumn.this, (EditText) v, hasFocus);

        });

        row.addView(textBox);

        if (addNewRow) {
            layout.addView(row);
        }

        labels.put(id, label);
        textBoxes.put(id, textBox);

        return row;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    public TableRow addRowWithImage(int id, String captionValue, boolean isAmountText, int maxLength, int lines, boolean lastRow, int nextFocusForwardId, TableRow row, int controlId, int imageId) {
        boolean addNewRow = row == null;
        if (addNewRow) {
            row = new TableRow(getContext());
        }
        if (row.getId() == 0)
            row.setId(Utils.generateViewId());

        //label
        TextView label = new TextView(getContext());
        label.setId(Utils.generateViewId());
        label.setText(captionValue);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        label.setGravity(Gravity.RIGHT | Gravity.TOP);

        label.setWidth(captionWidth + (addNewRow ? 0 : marginWidth));
        label.setHeight(captionHeight);
        label.setPadding(0, 0, ScreenHelper.getScaled(10), 0);

        float lineSpacingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics());
        label.setLineSpacing(lineSpacingExtra, 1f);

        label.getPaint().setTypeface(captionTypeface);
        label.setTypeface(captionTypeface);
        label.getPaint().setAntiAlias(true);
        label.getPaint().setFlags(label.getPaint().getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        row.addView(label);

        // text boxes
        if (id == 0)
            id = Utils.generateViewId();

        final EditText textBox = new EditText(getContext());
        textBox.setWidth(valueWidth);
        textBox.setId(id);

        if (lines > 1) {
            textBox.setGravity(Gravity.TOP);
            textBox.setSingleLine(false);
            textBox.setMaxLines(lines);
            textBox.setLines(lines);
        } else {
            if (isAmountText) {
                textBox.setGravity(Gravity.RIGHT | Gravity.TOP);
                textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            textBox.setSingleLine(true);
        }

        if (maxLength > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            textBox.setFilters(FilterArray);
        }

        textBox.setTextColor(0xFF555555);
        textBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
        textBox.setBackgroundResource(R.drawable.textbox);

        if (lastRow) {
            textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            textBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            textBox.setNextFocusForwardId(nextFocusForwardId);
        }

        textBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
        textBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                layout.requestFocus();
                return true;
            }
            return false;
        });

        textBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (focusedTextBox == textBox && oldValue != null) {
                    if (!oldValue.equals(value)) {
                        sendEditTextChanged(textBox, value);

                        oldValue = value;
                    }
                }
            }//onTextChanged

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });

        textBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusedTextBox = (EditText) v;
                focusedTextBox.setBackgroundResource(R.drawable.textboxfocused);
                oldValue = focusedTextBox.getText().toString();
            } else {
                oldValue = null;
                focusedTextBox = null;
                if (v.isFocusable())
                    v.setBackgroundResource(R.drawable.textbox);
                else
                    v.setBackgroundResource(R.drawable.textboxdisabled);
            }

            if (enableListeners && onEditTextChangedListener != null)
                onEditTextChangedListener.onEditTextFocusChanged(EditColumn.this, (EditText) v, hasFocus);

        });

        textBox.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int rightDrawableHitAreaWidth = ScreenHelper.getScaled(30);

                if (event.getX() >= (v.getWidth() - rightDrawableHitAreaWidth)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                    layout.requestFocus();

                    if (enableListeners && onRelativeLayoutFormListener != null) {
                        onRelativeLayoutFormListener.onImageBoxClick(controlId);
                    }
                    return true;
                }
            }
            return false;
        });

        row.addView(textBox);

        if (addNewRow) {
            layout.addView(row);
        }

        labels.put(id, label);
        textBoxes.put(id, textBox);

        return row;
    }

    public final String getValue(int id) {
        if (textBoxes.containsKey(id)) {
            return textBoxes.get(id).getText().toString().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");
        } else if (combos.containsKey(id)) {
            return combos.get(id).getValue().isEmpty() ? null : combos.get(id).getValue().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");
        }

        return null;
    }

    public final void setValue(int id, String value) {
        if (value == null)
            value = "";
        if (textBoxes.containsKey(id)) {
            textBoxes.get(id).setText(value);
        } else if (combos.containsKey(id)) {
            combos.get(id).setValue(value);
        } else if (checks.containsKey(id)) {
            if ("true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value)) {
                checks.get(id).check();
            } else {
                checks.get(id).unCheck();
            }
        }
    }

    public final EditText getEditText(int id) {
        if (textBoxes.containsKey(id)) {
            return textBoxes.get(id);
        }
        return null;
    }

    public final void setEnabledColumn(int id, boolean enabled) {
        if (textBoxes.containsKey(id)) {
            EditText editText = textBoxes.get(id);

            editText.setEnabled(enabled);
            editText.setAlpha(enabled ? 1.0f : 0.65f);
            editText.setFocusable(enabled);
            editText.setFocusableInTouchMode(enabled);
        } else if (combos.containsKey(id)) {
            FormComboBox comboBox = combos.get(id);

            comboBox.setEnabled(enabled);
            comboBox.setAlpha(enabled ? 1.0f : 0.65f);
        }
    }

    public final void setVisibleColumn(int id, boolean visible) {
        if (textBoxes.containsKey(id)) {
            textBoxes.get(id).setVisibility(visible ? VISIBLE : GONE);
            labels.get(id).setVisibility(visible ? VISIBLE : GONE);
        } else if (combos.containsKey(id)) {
            combos.get(id).setVisibility(visible ? VISIBLE : GONE);
            labels.get(id).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public final void setLabelText(int id, String caption) {
        if ((textBoxes.containsKey(id)) || (combos.containsKey(id))) {
            labels.get(id).setText(caption);
        }
    }

    public final boolean isEmpty(int id) {
        String value = getValue(id);
        return value == null || value.isEmpty();
    }

    public final boolean isChecked(int id) {
        if (checks.containsKey(id)) {
            return checks.get(id).isChecked();
        }

        return false;
    }

    public final void setChecked(int id, boolean checked) {
        if (checks.containsKey(id)) {
            checks.get(id).initializeValue(checked);
        }
    }

    //events
    private void sendEditTextChanged(EditText editText, String value) {
        editTextChanged(editText, value);

        if (enableListeners && onEditTextChangedListener != null) {
            onEditTextChangedListener.onEditTextChanged(EditColumn.this, editText, value);
        }
    }

    protected void editTextChanged(EditText editText, String value) {

    }

    @Override
    public void onComboClick(Object sender, int buttonId) {
        FormComboBox combo = (FormComboBox) sender;

        boolean clearButton = buttonId == 1;
        if (clearButton) {
            clearButton = !combo.getValue().isEmpty();
        }

        if (enableListeners && onEditTextChangedListener != null) {
            onEditTextChangedListener.onComboClick(EditColumn.this, combo.getId(), clearButton);
        }
    }

    @Override
    public void onComboMoved(MotionEvent event, int buttonId) {

    }

    @Override
    public void onCheckChanged(Object sender, boolean checked) {
        FormCheckBox checkBox = (FormCheckBox) sender;

        if (enableListeners && onRelativeLayoutFormListener != null) {
            onRelativeLayoutFormListener.onCheckBoxChanged(checkBox.getId(), checked);
        }
    }

    @Override
    public void onButtonClick(Object sender) {
        FlatButton button = (FlatButton) sender;

        if (enableListeners && onRelativeLayoutFormListener != null) {
            onRelativeLayoutFormListener.onButtonClick(button.getId());
        }
    }
}
