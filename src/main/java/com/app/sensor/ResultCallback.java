/*
 * Generic callback that carries an event code, an error code and a payload.
 */
package com.app.sensor;

public interface ResultCallback {
	void onEvent(int what, int error, Object obj);
}
