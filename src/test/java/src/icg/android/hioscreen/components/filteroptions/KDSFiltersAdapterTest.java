/*
 * Binds one row holder to two different states in turn and checks that the adapter's recorded
 * choices per state stay apart.
 */
package src.icg.android.hioscreen.components.filteroptions;

import android.widget.FrameLayout;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.testing.Terminal;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The display's state filter list: a row the list reuses for another state leaves the first state's choice as it was. */
@RunWith(RobolectricTestRunner.class)
public class KDSFiltersAdapterTest {

    @Test
    public void aReusedRowKeepsTheOtherStatesChoice() throws Exception {
        KDSFiltersAdapter adapter = new KDSFiltersAdapter();
        adapter.setAvailableStates(Arrays.asList(new KDSFiltersAdapter.StateItem(1, true, true),
                new KDSFiltersAdapter.StateItem(2, true, false)));
        BaseAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(Terminal.application()), 0);

        // Binding the same holder first to state 1 and then to state 2 must not carry state 2's
        // choice over to state 1, nor the reverse. The map afterwards still holds true for 1 and
        // false for 2.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        assertTrue(adapter.getStates().get(1));
        assertFalse(adapter.getStates().get(2));
    }
}
