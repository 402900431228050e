/*
 * Holds a working definition of how a scale's reply bytes are laid out: the request, start and end
 * sequences, the weight range, the decimal separator and count, the measure range and the status
 * flags. The user edits that definition against one captured reading. The definition is built from
 * the stored ScaleDevice by loadScaleDefinition, or inferred from the reading by
 * analizeCurrentSequence. Each edit fixes up overlapping fields, tells the listener, marks the
 * configuration modified and hands the definition to the parser, which re-parses the reading and
 * reports the weight. save copies the definition back into the ScaleDevice on a background thread
 * and asks the ScaleEditor to persist it; the editor answers through onDeviceSaved or onException.
 */
package icg.android.database.models.scaleConfiguration;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.OnDeviceEditorListener;
import icg.android.database.models.devices.ScaleEditor;
import icg.tpv.entities.devices.ScaleDevice;

import javax.inject.Inject;

public class ScaleConfigurationController implements OnDeviceEditorListener {

    /**
     * Mirrors the editor's modified state and changes only through setModified, so the editor and
     * listener hear of each transition once.
     */
    private boolean isModified = false;
    /**
     * The captured reading being configured; each item has its byte value, its index as position,
     * and a selection flag used for highlighting.
     */
    private ScaleSequence currentSequence;
    /**
     * Working copy that is edited in memory; it reaches the ScaleDevice only through
     * updateDeviceFromDefinition during save.
     */
    private ScaleSequenceDefinition definition;

    public ScaleDevice scale;
    private final ScaleEditor scaleEditor;
    private OnScaleConfigurationControllerListener listener;
    /**
     * One parser is reused for every parse, so every editing method must give it the definition
     * again before reparsing.
     */
    private final ScaleSequenceParser parser;

    @Inject
    public ScaleConfigurationController(IConfiguration configuration, ScaleEditor scaleEditor) {
        this.scaleEditor = scaleEditor;
        // Registering here makes the editor call back onDeviceSaved and onException on this
        // controller.
        this.scaleEditor.setOnDeviceEditorListener(this);
        this.parser = new ScaleSequenceParser();

        // The scale entity is loaded for this point of sale at construction, so
        // loadScaleDefinition can read it straight away.
        scale = this.scaleEditor.loadScale(configuration.getPos().posId);
    }

    /**
     * Replaces any edited definition with one built from the stored entity; it neither reparses
     * the current reading nor touches the modified flag.
     */
    public void loadScaleDefinition() {
        definition = getDefinitionFromDevice();
        parser.setDefinition(definition);
        sendDefinitionChanged();
    }

    public void setModified(boolean modified) {
        // Acting only on a real change stops repeated edits from notifying the editor and listener
        // again while the configuration is already modified.
        if (this.isModified != modified) {
            this.isModified = modified;
            scaleEditor.setModified(modified);

            if (listener != null)
                listener.onModifiedChanged(isModified);
        }
    }

    public void setOnScaleConfigurationControllerListener(OnScaleConfigurationControllerListener listener) {
        this.listener = listener;
    }

    private ScaleSequenceDefinition getDefinitionFromDevice() {
        //calculate sequence definition values from ScaleDevice entity
        ScaleSequenceDefinition def = new ScaleSequenceDefinition();
        // Sequences are stored as comma-separated decimal byte values, so "2,13" becomes {2, 13}.
        def.requestSequence = getBytesFromString(scale.requestSequence);
        def.startSequence = getBytesFromString(scale.startSequence);
        def.endSequence = getBytesFromString(scale.endSequence);

        def.weightStartPosition = scale.weightStartPosition;
        def.weightEndPosition = scale.weightEndPosition;
        def.hasDecimalSeparator = scale.hasDecimalSeparator;
        // Only the first character of the stored separator is used, narrowed to a byte; a missing
        // or empty separator leaves the new definition's field as it was created.
        if (def.hasDecimalSeparator)
            if (scale.decimalSeparatorChar != null)
                if (!scale.decimalSeparatorChar.isEmpty())
                    def.decimalSeparatorChar = (byte) scale.decimalSeparatorChar.charAt(0);

        // Flags are stored as decimal strings; a missing or unparsable flag becomes 0.
        def.notStableFlag = getByteFromString(scale.notEstableFlag);
        def.notStableTaredFlag = getByteFromString(scale.notEstableTaredFlag);
        def.taredFlag = getByteFromString(scale.taredFlag);
        def.zeroFlag= getByteFromString(scale.zeroFlag);

        def.decimalDigitsCount = scale.decimalDigitsCount;

        def.hasMeasureUnits = scale.hasMeasureUnits;
        def.measureStartPosition = scale.measureStartPosition;
        def.measureEndPosition = scale.measureEndPosition;

        return def;
    }

    /**
     * Parses comma-separated integers into bytes, and null or empty input gives null. An entry
     * that fails to parse stays 0, so "2,x,10" gives {2, 0, 10}. Values beyond a byte wrap, so
     * "300" gives 44. String.split drops trailing empty entries, so "2,13," gives {2, 13}.
     */
    private byte[] getBytesFromString(String cad) {

        if (cad != null) {
            if (!cad.isEmpty()) {
                String[] splitInts = cad.split(",");

                if (splitInts.length > 0) {
                    byte[] data = new byte[splitInts.length];
                    for (int i = 0; i < splitInts.length; i++) {
                        try {
                            data[i] = Integer.valueOf(splitInts[i]).byteValue();
                        } catch (Exception ex) {
                        }
                    }
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Unlike getBytesFromString this rejects values outside -128..127, so "200" gives 0 rather
     * than a wrapped byte.
     */
    private byte getByteFromString(String cad) {
        if (cad != null) {
            if (!cad.isEmpty()) {
                try {
                    return Byte.parseByte(cad);
                } catch (Exception ex) {
                }
            }
        }

        return 0;
    }

    /**
     * Inverse of getDefinitionFromDevice, run on the save thread just before the editor persists
     * the entity.
     */
    private void updateDeviceFromDefinition() {
        scale.requestSequence = getStringFromBytes(definition.requestSequence);
        scale.startSequence = getStringFromBytes(definition.startSequence);
        scale.endSequence = getStringFromBytes(definition.endSequence);

        scale.weightStartPosition = definition.weightStartPosition;
        scale.weightEndPosition = definition.weightEndPosition;
        scale.hasDecimalSeparator = definition.hasDecimalSeparator;
        // The byte is widened to a char and stored as a one-character string; with no separator
        // the empty string is stored, which getDefinitionFromDevice reads back as no separator
        // char.
        if (scale.hasDecimalSeparator)
            scale.decimalSeparatorChar = Character.toString((char) definition.decimalSeparatorChar);
        else
            scale.decimalSeparatorChar = "";

        // Flags are written as decimal text, so 0 becomes "0", which getByteFromString reads back
        // unchanged.
        scale.notEstableFlag = String.valueOf(definition.notStableFlag);
        scale.zeroFlag = String.valueOf(definition.zeroFlag);
        scale.taredFlag = String.valueOf(definition.taredFlag);
        scale.notEstableTaredFlag = String.valueOf(definition.notStableTaredFlag);
        scale.decimalDigitsCount = definition.decimalDigitsCount;

        scale.hasMeasureUnits = definition.hasMeasureUnits;
        scale.measureStartPosition = definition.measureStartPosition;
        scale.measureEndPosition = definition.measureEndPosition;
    }

    /**
     * Joins bytes as signed decimals separated by commas, so {2, 13, 10} gives "2,13,10" and a
     * byte of -56 gives "-56". Null or empty input gives "", so the stored field is never null.
     */
    private String getStringFromBytes(byte[] array) {

        if (array != null) {
            if (array.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                boolean isFirst = true;

                for (Byte byteNum : array) {
                    if (!isFirst)
                        stringBuilder.append(",");
                    else
                        isFirst = false;

                    stringBuilder.append(String.valueOf(byteNum));
                }

                return stringBuilder.toString();
            }
        }

        return "";
    }

    /**
     * A new reading is reparsed at once with the current definition; its selection flags are left
     * as the items carry them.
     */
    public void setCurrentSequence(ScaleSequence sequence) {
        this.currentSequence = sequence;
        parseCurrentSequence();
    }

    public ScaleSequence getCurrentSequence() {
        return currentSequence;
    }

    public ScaleSequenceDefinition getDefinition() {
        return definition;
    }

    /**
     * Infers a whole new definition from the reading and discards manual edits. The request bytes
     * are carried across by hand because the analyzer builds a fresh definition and they would
     * otherwise be lost.
     */
    public void analizeCurrentSequence() {
        if (currentSequence == null) return;

        byte[] requestSequence = definition != null ? definition.requestSequence : null;
        ScaleSequenceAnalizer analizer = new ScaleSequenceAnalizer();
        definition = analizer.analyze(currentSequence);
        definition.requestSequence = requestSequence;
        sendDefinitionChanged();
        setModified(true);
        // The parser gets the inferred definition before the reparse, so the reported weight
        // reflects the new layout.
        parser.setDefinition(definition);
        parseCurrentSequence();
    }

    /**
     * Highlights the characters of one field after clearing all flags. definition is read without
     * a null check, so it must be loaded or inferred first. Fields with no case here, such as
     * stabilityFlag, end with nothing highlighted.
     */
    public void selectCharactersInSequence(ScaleDefinitionField fieldType) {
        if (currentSequence == null) return;

        for (ScaleSequenceItem item : currentSequence)
            item.isSelected = false;

        switch (fieldType) {
            // Only leading positions whose byte equals the stored start byte are highlighted, so a
            // reading that differs at index 1 shows index 1 unselected.
            case startSequence:
                if (definition.startSequence != null) {
                    if (definition.startSequence.length > 0) {
                        for (int i = 0; i < definition.startSequence.length; i++) {
                            if (i < currentSequence.size()) {
                                if (definition.startSequence[i] == currentSequence.get(i).value)
                                    currentSequence.get(i).isSelected = true;
                            }
                        }
                    }
                }
                break;

            case measure:
                if (definition.hasMeasureUnits) {
                    // Measure positions are inclusive at both ends; indexes past the reading's end
                    // are skipped.
                    for (int i = definition.measureStartPosition; i <= definition.measureEndPosition; i++) {
                        if (i < currentSequence.size())
                            currentSequence.get(i).isSelected = true;
                    }
                }
                break;

            case decimalSeparator:
                if (definition.hasDecimalSeparator) {
                    // Only the first separator byte inside the weight range is highlighted, so
                    // with weight 0..5 over "12.5.0" only index 2 is marked.
                    for (int i = definition.weightStartPosition; i <= definition.weightEndPosition; i++) {
                        if (i < currentSequence.size()) {
                            if (currentSequence.get(i).value == definition.decimalSeparatorChar) {
                                currentSequence.get(i).isSelected = true;
                                break;
                            }
                        }
                    }
                }
                break;

            case decimalCount:
                //nothing to select
                for (int i = 0; i < currentSequence.size(); i++)
                    currentSequence.get(i).isSelected = false;
                break;
            case endSequence:

                if (definition.endSequence != null) {
                    if (definition.endSequence.length > 0) {
                        for (int i = 0; i < definition.endSequence.length; i++) {
                            if (i < currentSequence.size()) {
                                // End bytes are compared from the back, the last definition byte
                                // against the last reading byte and so on, because end sequences
                                // are aligned to the end of the reading.
                                if (definition.endSequence[definition.endSequence.length - 1 - i] == currentSequence.get(currentSequence.size() - 1 - i).value)
                                    currentSequence.get(currentSequence.size() - 1 - i).isSelected = true;
                            }
                        }
                    }
                }
                break;
            case weight:
                // A weightEndPosition of 0 means no weight is set, and the size check keeps a
                // range taken from a longer reading from indexing past this one.
                if (definition.weightEndPosition != 0 && definition.weightEndPosition < currentSequence.size()) {
                    for (int i = definition.weightStartPosition; i <= definition.weightEndPosition; i++)
                        currentSequence.get(i).isSelected = true;
                }
                break;
        }
    }

    /**
     * Applies a click on one reading item to the field being edited. It then reconciles the other
     * fields, notifies, marks the configuration modified and reparses. currentSequence must be
     * set, and selectedItem.position must index into it.
     */
    public void changeCharacterSelection(ScaleSequenceItem selectedItem, ScaleDefinitionField fieldType) {

        switch (fieldType) {
            case startSequence:
                //adition mode
                int defStartSequenceLength = definition.startSequence == null ? 0 : definition.startSequence.length;
                if (selectedItem.position > defStartSequenceLength - 1) {
                    // With a 2-byte start sequence, clicking position 4 highlights items 2 to 4
                    // and makes the start sequence 5 bytes long.
                    for (int i = defStartSequenceLength; i <= selectedItem.position; i++)
                        currentSequence.get(i).isSelected = true;
                    definition.startSequence = new byte[selectedItem.position + 1];
                }
                //remove mode
                else if (selectedItem.position == defStartSequenceLength - 1) {
                    // Clicking the last start byte toggles it. A selected byte shrinks the
                    // sequence by one, so length 3 becomes 2, while an unselected one keeps the
                    // full length.
                    selectedItem.isSelected = !selectedItem.isSelected;
                    if (selectedItem.isSelected)
                        definition.startSequence = new byte[selectedItem.position + 1];
                    else
                        definition.startSequence = new byte[selectedItem.position];
                }
                //remove mode
                else {
                    // Clicking inside the sequence cuts it after the click, so length 5 and
                    // position 1 deselect items 2 to 4 and leave length 2.
                    for (int i = selectedItem.position + 1; i < defStartSequenceLength; i++)
                        currentSequence.get(i).isSelected = false;
                    definition.startSequence = new byte[selectedItem.position + 1];
                }

                // The bytes always come from the reading, so the start sequence equals the
                // reading's first bytes up to the new length.
                for (int i = 0; i < definition.startSequence.length; i++)
                    definition.startSequence[i] = currentSequence.get(i).value;
                break;

            case weight:

                //assign if it is empty
                if (definition.weightEndPosition == 0) {
                    // A weight range ending at 0 counts as unset, so the first click sets a
                    // one-item range.
                    definition.weightStartPosition = selectedItem.position;
                    definition.weightEndPosition = selectedItem.position;
                }
                //adition mode
                else if (selectedItem.position < definition.weightStartPosition) {
                    definition.weightStartPosition = selectedItem.position;
                } else if (selectedItem.position > definition.weightEndPosition) {
                    definition.weightEndPosition = selectedItem.position;
                }
                //remove mode
                else {
                    // Removing the only weight position clears the range, and the separator and
                    // decimal count are reset with it, since both belong to the weight.
                    if (definition.weightStartPosition == definition.weightEndPosition) {
                        selectedItem.isSelected = false;
                        definition.weightStartPosition = 0;
                        definition.weightEndPosition = 0;
                        definition.hasDecimalSeparator = false;
                        definition.decimalDigitsCount = 0;
                    } else if (selectedItem.position == definition.weightStartPosition) {
                        definition.weightStartPosition++;
                    } else if (selectedItem.position == definition.weightEndPosition) {
                        definition.weightEndPosition--;
                    } else {
                        // A click strictly inside the range drops everything up to and including
                        // it, so range 3..8 clicked at 5 becomes 6..8.
                        definition.weightStartPosition = selectedItem.position + 1; //the first value is removed
                    }
                }

                // Selection is rebuilt to exactly the range; when the range was cleared, only the
                // clicked item was deselected above.
                if (definition.weightEndPosition > 0) {
                    for (int i = 0; i < currentSequence.size(); i++)
                        currentSequence.get(i).isSelected = (i >= definition.weightStartPosition) && (i <= definition.weightEndPosition);
                }
                break;

            case decimalSeparator:

                // The separator must lie inside the weight range and must not be a digit, a minus
                // sign or a space. On a violation the listener gets an exception and the method
                // returns before reconciliation, notification or the modified flag.
                if (selectedItem.position >= definition.weightStartPosition && selectedItem.position <= definition.weightEndPosition) {

                    if (!isNumericChar(selectedItem) && !isSpace(selectedItem)) {
                        // Only one item can be the separator, so all others are deselected before
                        // the clicked one is toggled; toggling it off also sets the separator byte
                        // to 0.
                        for (ScaleSequenceItem item : currentSequence) {
                            if (item != selectedItem)
                                item.isSelected = false;
                        }

                        selectedItem.isSelected = !selectedItem.isSelected;
                        definition.hasDecimalSeparator = selectedItem.isSelected;
                        definition.decimalSeparatorChar = definition.hasDecimalSeparator ? selectedItem.value : 0;
                    } else {
                        sendException(new Exception("Carácter no válido como separador decimal"));
                        return;
                    }
                } else {
                    sendException(new Exception("El separador decimal debe estar en la zona del peso"));
                    return;
                }

                break;

            case measure:
                // Unlike the weight, the measure marks itself set with hasMeasureUnits, so a
                // measure at position 0 is valid.
                if (!definition.hasMeasureUnits) {
                    definition.measureStartPosition = selectedItem.position;
                    definition.measureEndPosition = selectedItem.position;
                    definition.hasMeasureUnits = true;
                } else if (selectedItem.position < definition.measureStartPosition) {
                    definition.measureStartPosition = selectedItem.position;
                } else if (selectedItem.position > definition.measureEndPosition) {
                    definition.measureEndPosition = selectedItem.position;
                } else {
                    // These are the same shrink rules as for the weight: a one-item range clears
                    // the measure, a click on an end moves that end inward by one, and an inner
                    // click keeps only the part after it.
                    if (definition.measureStartPosition == definition.measureEndPosition) {
                        selectedItem.isSelected = false;
                        definition.measureStartPosition = 0;
                        definition.measureEndPosition = 0;
                        definition.hasMeasureUnits = false;
                    } else if (selectedItem.position == definition.measureStartPosition) {
                        definition.measureStartPosition++;
                    } else if (selectedItem.position == definition.measureEndPosition) {
                        definition.measureEndPosition--;
                    } else {
                        definition.measureStartPosition = selectedItem.position + 1; //the first value is removed
                    }
                }

                if (definition.hasMeasureUnits) {
                    for (int i = 0; i < currentSequence.size(); i++)
                        currentSequence.get(i).isSelected = (i >= definition.measureStartPosition && (i <= definition.measureEndPosition));
                }
                break;

            case endSequence:
                /*
                 Marca desde la posición seleccionada hasta el final.

                 De todas formas se toma en cuenta la posición desde el final, ya que la secuencia de salida es
                 la misma para todos los pesos. Lo que varia es el peso.
                */

                int defEndSequenceLength = definition.endSequence == null ? 0 : definition.endSequence.length;
                //adition mode
                if (defEndSequenceLength == 0) {
                    // With no end sequence, clicking position 7 in a 10-byte reading selects items
                    // 7 to 9 and stores those 3 bytes.
                    for (int i = selectedItem.position; i < currentSequence.size(); i++)
                        currentSequence.get(i).isSelected = true;

                    definition.endSequence = new byte[currentSequence.size() - selectedItem.position];
                    for (int i = selectedItem.position; i <= currentSequence.size() - 1; i++)
                        definition.endSequence[i - selectedItem.position] = currentSequence.get(i).value;
                }
                //adition or remove mode
                else {
                    // The existing end sequence fills the last defEndSequenceLength positions, so
                    // a length of 3 in 10 bytes starts at 7.
                    int currentLastPosition = currentSequence.size() - 1;
                    int currentFirstPosition = currentLastPosition - defEndSequenceLength + 1;

                    // Clicking before that start, at 5 for example, extends the end sequence to
                    // cover 5..9.
                    if (selectedItem.position < currentFirstPosition) {
                        for (int i = selectedItem.position; i < currentFirstPosition; i++)
                            currentSequence.get(i).isSelected = true;

                        int start = selectedItem.position;
                        definition.endSequence = new byte[currentLastPosition - start + 1];
                        for (int i = start; i <= currentLastPosition; i++)
                            definition.endSequence[i - start] = currentSequence.get(i).value;
                    }
                    //remove mode
                    else {
                        // Clicking its first item shrinks it by one, so 7..9 becomes 8..9; a
                        // one-item end sequence becomes null.
                        if (selectedItem.position == currentFirstPosition) {
                            currentSequence.get(selectedItem.position).isSelected = false;
                            if (currentFirstPosition == currentLastPosition)
                                definition.endSequence = null;
                            else {
                                int start = selectedItem.position + 1;
                                definition.endSequence = new byte[currentLastPosition - start + 1];
                                for (int i = start; i <= currentLastPosition; i++)
                                    definition.endSequence[i - start] = currentSequence.get(i).value;
                            }
                        } else {
                            // Clicking further inside, at 8 with start 7 for example, deselects 7
                            // and keeps 8..9.
                            for (int i = currentFirstPosition; i < selectedItem.position; i++)
                                currentSequence.get(i).isSelected = false;

                            int start = selectedItem.position;
                            definition.endSequence = new byte[currentLastPosition - start + 1];
                            for (int i = start; i <= currentLastPosition; i++)
                                definition.endSequence[i - start] = currentSequence.get(i).value;
                        }
                    }
                }
                break;
        }

        // Reconciliation runs before the parser receives the definition, so the reparse sees a
        // layout where the edited field no longer overlaps the others.
        updateOtherDefinitionFields(fieldType);
        sendDefinitionChanged();
        setModified(true);
        parser.setDefinition(definition);
        parseCurrentSequence();
    }

    /**
     * The count gets no range check; it is stored as given and the reading is reparsed.
     */
    public void setDecimalCount(int decimalCount) {
        definition.decimalDigitsCount = decimalCount;
        sendDefinitionChanged();
        parser.setDefinition(definition);
        setModified(true);
        parseCurrentSequence();
    }

    public void setStabilityFlag(int stabilityFlag) {
        // Going through the decimal string keeps Byte.parseByte's range check, so a value such as
        // 200 throws NumberFormatException instead of wrapping.
        definition.notStableFlag = Byte.parseByte(String.valueOf(stabilityFlag));
        sendDefinitionChanged();
        parser.setDefinition(definition);
        setModified(true);
        parseCurrentSequence();
    }

    /**
     * Resets one field to its empty state and refreshes highlighting, which then shows nothing for
     * that field. Unlike changeCharacterSelection it does not reconcile the other fields. The
     * definition changes even when no reading is set, since only the highlighting and parsing
     * steps need one.
     */
    public void clearField(ScaleDefinitionField fieldToClear) {

        switch (fieldToClear) {
            case startSequence:
                definition.startSequence = null;
                break;
            case weight:
                definition.weightStartPosition = 0;
                definition.weightEndPosition = 0;
                break;
            case decimalSeparator:
                definition.hasDecimalSeparator = false;
                definition.decimalSeparatorChar = 0;
                break;
            case decimalCount:
                definition.decimalDigitsCount = 0;
                break;
            case measure:
                definition.hasMeasureUnits = false;
                definition.measureStartPosition = 0;
                definition.measureEndPosition = 0;
                break;
            case endSequence:
                definition.endSequence = null;
                break;
            case stabilityFlag:
                definition.notStableFlag = 0;
                break;
        }

        selectCharactersInSequence(fieldToClear);
        sendDefinitionChanged();
        parser.setDefinition(definition);
        setModified(true);
        parseCurrentSequence();
    }

    /**
     * Takes the same comma-separated format as the stored entity; unlike the other setters it does
     * not reparse the reading.
     */
    public void setRequestSequence(String requestSequence) {

        definition.requestSequence = getBytesFromString(requestSequence);
        sendDefinitionChanged();
        parser.setDefinition(definition);
        setModified(true);
    }

    /**
     * Does nothing without a non-empty reading and a definition; otherwise it parses the reading's
     * raw bytes for this scale model and reports the result.
     */
    public void parseCurrentSequence() {
        if (currentSequence != null && !currentSequence.isEmpty() && definition != null) {
            ScaleResult calculatedWeight = parser.parse(scale.getModel(), getCurrentSequence().sequence);
            sendCalculatedWeightChanged(calculatedWeight);
        }
    }

    /**
     * Matches the ASCII byte codes for the digits '0' to '9' (48 to 57) and the minus sign (45),
     * so a minus sign cannot be chosen as the decimal separator.
     */
    private boolean isNumericChar(ScaleSequenceItem item) {

        return (item.value >= 48 && item.value <= 57) || item.value == 45;
    }

    /**
     * 32 is the ASCII space character.
     */
    private boolean isSpace(ScaleSequenceItem item) {
        return item.value == 32;
    }

    private void updateOtherDefinitionFields(ScaleDefinitionField fieldType) {
        /* Some fields could makes the old values inconsistent.
           For example, if the start and end sequence change the sequences positions, the new ones must be modified.
           Or if the start sequence is expanded that invalidates the measure position.
        */

        switch (fieldType) {
            case startSequence:

                // selectedPosition is the index of the last start byte. The start sequence is
                // non-null here because every startSequence branch of changeCharacterSelection
                // assigns an array.
                int sequenceLength = definition.startSequence.length;
                int selectedPosition = sequenceLength - 1;

                // A 4-byte start sequence moves a weight of 2..6 to 4..6, but a weight of 1..3
                // lies wholly inside it, so the weight, separator and decimal count are reset.
                if (definition.startSequence.length > definition.weightStartPosition) {
                    //reset all weight options (it can leave it only in the start or end position but not for now)
                    if (definition.startSequence.length > definition.weightEndPosition) {
                        definition.weightStartPosition = 0;
                        definition.weightEndPosition = 0;
                        definition.hasDecimalSeparator = false;
                        definition.decimalDigitsCount = 0;
                    } else
                        definition.weightStartPosition = definition.startSequence.length;
                }

                // A start sequence reaching the end of the measure clears the measure. One
                // reaching into the measure moves its start just past the start sequence.
                if (selectedPosition >= definition.measureEndPosition) {
                    //reset measure
                    definition.hasMeasureUnits = false;
                    // An unset measure has both positions at 0, so for any non-empty start
                    // sequence this branch runs and keeps the measure unset.
                    definition.measureStartPosition = 0;
                    definition.measureEndPosition = 0;
                } else if (selectedPosition >= definition.measureStartPosition) {
                    definition.measureStartPosition = sequenceLength;
                }

                //modify end sequence
                if (definition.endSequence != null) {
                    int sequenceLastPosition = currentSequence.size() - 1;
                    // This value is the index just before the end sequence, 6 for a 3-byte end
                    // sequence in 10 bytes, so a start sequence whose last byte reaches 7 or
                    // beyond overlaps it.
                    int defEndSequenceFirstPosition = sequenceLastPosition - definition.endSequence.length;
                    //reset end sequence
                    if (selectedPosition == sequenceLastPosition) {
                        definition.endSequence = null;
                    } else if (selectedPosition > defEndSequenceFirstPosition) {
                        // The end sequence is rebuilt from the bytes after the start sequence, so
                        // a last start byte at 7 in 10 bytes leaves 2 end bytes, positions 8 and
                        // 9.
                        int newLength = sequenceLastPosition - selectedPosition;
                        definition.endSequence = new byte[newLength];

                        for (int i = 0; i < newLength; i++) {
                            definition.endSequence[i] = currentSequence.get(sequenceLastPosition - newLength + 1 + i).value; //copies the positions after the selected one
                        }
                    }
                }

                break;

            case weight:

                //update startSequence
                if (definition.startSequence != null) {
                    // The start sequence is cut to the bytes before the weight. A weight start of
                    // 0, which includes a cleared weight, drops the start sequence entirely.
                    if (definition.weightStartPosition == 0)
                        definition.startSequence = null;
                    else if (definition.weightStartPosition < definition.startSequence.length) {
                        definition.startSequence = new byte[definition.weightStartPosition];
                        for (int i = 0; i < definition.weightStartPosition; i++)
                            definition.startSequence[i] = currentSequence.get(i).value;
                    }
                }

                //update measure sequence
                if (definition.weightEndPosition >= definition.measureEndPosition) {
                    //since the measure is before the weight this must be deleted
                    definition.hasMeasureUnits = false;
                    definition.measureStartPosition = 0;
                    definition.measureEndPosition = 0;
                } else if (definition.weightEndPosition >= definition.measureStartPosition)
                    definition.measureStartPosition = definition.weightEndPosition + 1;

                //modify end sequence
                if (definition.endSequence != null) {
                    int sequenceLastPosition = currentSequence.size() - 1;
                    int defEndSequenceFirstPosition = sequenceLastPosition - definition.endSequence.length;
                    //reset end sequence
                    if (definition.weightEndPosition == sequenceLastPosition) {
                        definition.endSequence = null;
                    } else if (definition.weightEndPosition > defEndSequenceFirstPosition) {
                        int newLength = sequenceLastPosition - definition.weightEndPosition;
                        definition.endSequence = new byte[newLength];
                        for (int i = 0; i < newLength; i++) {
                            definition.endSequence[i] = currentSequence.get(sequenceLastPosition - newLength + 1 + i).value;
                        }
                    }
                }

                break;

            case measure:
                //remove weight if measure is before weight
                if (definition.hasMeasureUnits) {
                    // A measure starting at or before the weight clears the weight. One starting
                    // inside it clips the weight to end just before, so weight 3..8 with a measure
                    // from 6 becomes 3..5.
                    if (definition.measureStartPosition <= definition.weightStartPosition) {
                        definition.weightStartPosition = 0;
                        definition.weightEndPosition = 0;
                        definition.hasDecimalSeparator = false;
                    } else if (definition.measureStartPosition <= definition.weightEndPosition) {
                        definition.weightEndPosition = definition.measureStartPosition - 1;
                    }

                    // The start sequence is cut back to the bytes before the measure, compared
                    // against getStartSecuenceEndPosition, and dropped if the measure begins at 0.
                    if (definition.measureStartPosition == 0)
                        definition.startSequence = null;
                    else if (definition.measureStartPosition < definition.getStartSecuenceEndPosition()) {
                        definition.startSequence = new byte[definition.measureStartPosition];
                        for (int i = 0; i < definition.measureStartPosition; i++)
                            definition.startSequence[i] = currentSequence.get(i).value;
                    }

                    //modify end sequence
                    if (definition.endSequence != null) {
                        int sequenceLastPosition = currentSequence.size() - 1;
                        int defEndSequenceFirstPosition = sequenceLastPosition - definition.endSequence.length;

                        //reset end sequence
                        if (definition.measureEndPosition == sequenceLastPosition)
                            definition.endSequence = null;
                        else if (definition.measureEndPosition > defEndSequenceFirstPosition) {
                            // The end sequence is trimmed by the last measure position in the same
                            // way as for the weight.
                            int newLength = sequenceLastPosition - definition.measureEndPosition;
                            definition.endSequence = new byte[newLength];
                            for (int i = 0; i < newLength; i++)
                                definition.endSequence[i] = currentSequence.get(sequenceLastPosition - newLength + 1 + i).value;
                        }
                    }
                }

                break;

            case endSequence:
                int endSecuenceLength = definition.endSequence == null ? 0 : definition.endSequence.length;
                if (endSecuenceLength > 0) {
                    // With 10 bytes and a 3-byte end sequence, endSequenceFirstPosition is 6 and
                    // newWeightStartPosition is 7. A measure or weight starting at or after 7 is
                    // cleared, and one ending at or after 7 is clipped to end at 6.
                    int endSequenceFirstPosition = currentSequence.size() - 1 - endSecuenceLength;
                    int newWeightStartPosition = endSequenceFirstPosition + 1;
                    if (definition.measureStartPosition >= newWeightStartPosition) {
                        definition.hasMeasureUnits = false;
                        definition.measureStartPosition = 0;
                        definition.measureEndPosition = 0;
                    } else if (definition.measureEndPosition >= newWeightStartPosition)
                        definition.measureEndPosition = endSequenceFirstPosition;

                    if (definition.weightStartPosition >= newWeightStartPosition) {
                        definition.weightStartPosition = 0;
                        definition.weightEndPosition = 0;
                    } else if (definition.weightEndPosition >= newWeightStartPosition)
                        definition.weightEndPosition = endSequenceFirstPosition;
                }

                break;
        }
    }

    /**
     * The entity is updated from the definition on the new thread, right before the editor
     * persists it; the modified flag stays set until onDeviceSaved arrives.
     */
    public void save() {

        new Thread(() -> {
            updateDeviceFromDefinition();
            scaleEditor.save();
        }).start();
    }

    @Override
    public void onDeviceSaved() {
        // Clearing the flag goes through setModified, so the editor and listener both see the
        // change.
        setModified(false);
        if (listener != null)
            listener.onScaleConfigurationSaved();
    }

    @Override
    public void onException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    /**
     * This method and the other send methods drop the event when no listener is registered.
     */
    public void sendDefinitionChanged() {
        if (listener != null)
            listener.onScaleDefinitionChanged(definition);
    }

    public  void sendCalculatedWeightChanged (ScaleResult weight) {
        if (listener != null)
            listener.onCalculatedWeightChanged(weight);
    }

    public void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }
}
