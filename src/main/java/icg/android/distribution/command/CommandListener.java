package icg.android.distribution.command;

/**
 * Receives the commands of a control: the command id and an optional value that goes with it
 * (the chosen option, the record, a flag...), or null.
 */
public interface CommandListener {
    void onCommand(int commandId, Object data);
}
