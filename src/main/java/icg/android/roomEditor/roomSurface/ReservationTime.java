package icg.android.roomEditor.roomSurface;

/**
 * A reservation shown on a table of the room map: the room element it belongs to, the colour of
 * its pill (0 keeps the current colour) and the time written in it (null draws an "R").
 */
public class ReservationTime {
	public int elementId;
	public int color;
	public String time;
}
