/*
 * Holds a shared constant for the wait prompt text.
 */
package com.sollalor.core;

public class Messages {

	public static final CharSequence PLEASE_WAIT = "Please Wait...";
}
