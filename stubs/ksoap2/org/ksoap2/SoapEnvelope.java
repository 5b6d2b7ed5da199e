/*
 * Replacement for the ksoap2 library (org.ksoap2), which no registry reachable here serves.
 * Written from this app's calls, with only the members it uses.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
