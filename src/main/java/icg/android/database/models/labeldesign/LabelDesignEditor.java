package icg.android.database.models.labeldesign;


import javax.inject.Inject;

/**
 * Edits the label designs, loaded by the LabelDesignLoader and saved by the LabelDesignSaver.
 */
public class LabelDesignEditor {

    private final LabelDesignLoader labelDesignLoader;
    private final LabelDesignSaver labelDesignSaver;

    @Inject
    public LabelDesignEditor(LabelDesignLoader labelDesignLoader, LabelDesignSaver labelDesignSaver) {
        this.labelDesignLoader = labelDesignLoader;
        this.labelDesignSaver = labelDesignSaver;
    }
}
