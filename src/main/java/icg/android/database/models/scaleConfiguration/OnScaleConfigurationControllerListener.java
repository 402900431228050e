package icg.android.database.models.scaleConfiguration;

/**
 * Events of the ScaleConfigurationController. They may arrive on a worker thread.
 */
public interface OnScaleConfigurationControllerListener {

    void onModifiedChanged(boolean isModified);

    void onScaleConfigurationSaved();

    void onScaleDefinitionChanged(ScaleSequenceDefinition definition);

    void onCalculatedWeightChanged(ScaleResult weight);

    void onException(Exception e);
}
