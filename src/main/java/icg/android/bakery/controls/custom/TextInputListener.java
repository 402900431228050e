/*
 * Callbacks reporting text changes and completed entry, keyed by input id.
 */
package icg.android.bakery.controls.custom;

public interface TextInputListener {
    void onTextChanged(int textInputId, String text);
    void onTextEnterDone(int textInputId);
}
