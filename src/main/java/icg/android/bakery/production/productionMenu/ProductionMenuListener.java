package icg.android.bakery.production.productionMenu;

/**
 * Receives the commands of the production menu: 62 new production, 43 choose production team,
 * 44 clear it, 45 print the list, 53 print the production, 54 print labels, 20 exit.
 */
public interface ProductionMenuListener {
	void onCommand(int commandId, Object data);
}
