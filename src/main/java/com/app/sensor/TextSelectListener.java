package com.app.sensor;

public interface TextSelectListener {
	/**
	 * Receives the contents number of the tapped overlay marker.
	 */
	void onTextSelected(String text);
}
