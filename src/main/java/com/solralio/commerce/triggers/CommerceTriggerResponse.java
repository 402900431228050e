package com.solralio.commerce.triggers;

/**
 * Generic reply for the CP messages. It is constructed with the name of the
 * response message and, optionally, the handle of the original trigger, which
 * is stored through setHandle().
 * 
 */
public class CommerceTriggerResponse extends CommerceTrigger {

	/**
	 * Hides the parent prefix. Inside this class it means "CP_SYSTEM_GETS_RESP_".
	 */
	public static final String MESSAGE_NAME_PREFIX = "CP_SYSTEM_GETS_RESP_";
	public static final String RESP_INTENT_ACTION_PREFIX = "com.solralio.commerce.intent.action." + MESSAGE_NAME_PREFIX;

	private final String mName;

	@Override
	public String getName() {
		return mName;
	}

	public CommerceTriggerResponse(String name) {
		if (name != null) {
			mName = name;
		} else {
			// A null name becomes "", so getName never returns null.
			mName = "";
		}
	}

	public CommerceTriggerResponse(String name, String handle) {
		this(name);
		super.setHandle(handle);
	}
}
