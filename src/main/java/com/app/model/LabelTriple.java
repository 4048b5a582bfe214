/*
 * Plain mutable holder for three independent string labels; each starts null, nothing is
 * validated, and each getter returns exactly the reference last passed to its setter.
 */
package com.app.model;

public final class LabelTriple {

	// PRIVATE //

	private String firstLabel;
	private String secondLabel;
	private String thirdLabel;

	public final String getFirstLabel() {
		return this.firstLabel;
	}

	public final void setFirstLabel(String firstLabel) {
		this.firstLabel = firstLabel;
	}

	public final String getSecondLabel() {
		return this.secondLabel;
	}

	public final void setSecondLabel(String secondLabel) {
		this.secondLabel = secondLabel;
	}

	public final String getThirdLabel() {
		return this.thirdLabel;
	}

	public final void setThirdLabel(String thirdLabel) {
		this.thirdLabel = thirdLabel;
	}

}
