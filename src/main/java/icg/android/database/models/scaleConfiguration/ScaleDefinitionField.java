package icg.android.database.models.scaleConfiguration;

/**
 * The parts of a scale's answer the user marks on a received reading.
 */
public enum ScaleDefinitionField {
    startSequence,
    weight,
    decimalSeparator,
    decimalCount,
    measure,
    endSequence,
    stabilityFlag
}
