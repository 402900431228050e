package icg.android.controls.filenavigation;

import java.io.File;

/** A folder of a FolderAdapter list was touched. */
public interface OnFolderAdapterListener {
	void onFolderClicked(File data);
}
