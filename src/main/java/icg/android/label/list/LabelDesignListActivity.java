package icg.android.label.list;

import android.os.Bundle;

/**
 * The label designs of the configuration: the label designer opened on the list of designs,
 * from which one is opened, created or deleted. Extras: "isConfiguration" (opened from the
 * configuration). It always starts on the list, whatever design id it is given.
 */
public class LabelDesignListActivity extends Hilt_LabelDesignListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().removeExtra("labelDesignId");
        super.onCreate(savedInstanceState);
    }
}
