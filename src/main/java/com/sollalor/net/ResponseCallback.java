/*
 * Receives an asynchronous result together with the integer id its requester attached.
 */
package com.sollalor.net;

public interface ResponseCallback<T> {
	public void onResponse(T res, int from_id);
}
