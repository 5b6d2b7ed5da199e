/*
 * Replacement for the ksoap2 library (org.ksoap2), which no registry reachable here serves.
 * An element of the answer without child elements: its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
