package icg.android.translationEditor.translationDetailGrid;

import icg.tpv.entities.translation.EntityTranslationRecord;

public interface OnTranslationDetailGridListener {
	/** The translation of a language was touched, to edit it. */
	void onEditTranslation(EntityTranslationRecord entityTranslationRecord);
}
