package icg.android.controls.boxes.slaidingBoxes;

import icg.tpv.entities.interfaces.IGroupItem;

/** A box of a HorizontallySlidingBoxes was touched; selectedGroup is the item it shows. */
public interface HorizontallySlidingBoxesListener {
	void onItemSelected(IGroupItem selectedGroup);
}
