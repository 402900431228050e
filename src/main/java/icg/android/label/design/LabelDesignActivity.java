package icg.android.label.design;

/**
 * The label designer of the configuration, opened on one design. Extras: "labelDesignId" (the
 * design; without it the designer opens on the list of designs). The result is RESULT_OK when a
 * design was saved or deleted. Everything it does is the designer's.
 */
public class LabelDesignActivity extends Hilt_LabelDesignActivity {
}
