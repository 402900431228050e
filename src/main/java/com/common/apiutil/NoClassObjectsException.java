package com.common.apiutil;

/** The terminal's service classes or objects could not be loaded, so the call had nothing to run on. */
public class NoClassObjectsException extends CommonException {

	public NoClassObjectsException() {
		super("terminal service classes not loaded");
	}
}
