package icg.android.bakery.labelDesign;

/**
 * What the label design screens ask of their host activity: which of its frames to show.
 */
public interface ILabelDesignActivity {
    void showDesignListFrame();

    void showLabelDesignFrame();

    void showPageConfigFrame();

    void showFormulaFrame();
}
