package icg.tpv.entities.allergen;

import icg.cloud.messages.MsgCloud;

/**
 * The fourteen allergens a product can declare, with the ids they are stored by.
 */
public enum Allergen {
	GLUTEN(1, "Gluten"),
	CRUSTACEAN(2, "Crustacean"),
	EGG(3, "Egg"),
	FISH(4, "Fish"),
	PEANUT(5, "Peanut"),
	SOY(6, "Soy"),
	MILK(7, "Milk"),
	TREE_NUT(8, "TreeNut"),
	CELERY(9, "Celery"),
	MUSTARD(10, "Mustard"),
	SESAME(11, "Sesame"),
	SULPHITE(12, "Sulphite"),
	LUPIN(13, "Lupin"),
	MOLLUSK(14, "Mollusk");

	public final int id;
	private final String messageKey;

	Allergen(int id, String messageKey) {
		this.id = id;
		this.messageKey = messageKey;
	}

	/**
	 * The allergen's name in the language of the program.
	 */
	public String getName() {
		return MsgCloud.getMessage(messageKey);
	}
}
