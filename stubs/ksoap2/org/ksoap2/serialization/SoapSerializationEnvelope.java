/*
 * Replacement for the ksoap2 library (org.ksoap2), which no registry reachable here serves.
 * Holds the request (bodyOut) and the parsed answer (bodyIn, the ...Response element).
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public Object bodyOut;
	public Object bodyIn;
	/** Child elements of the request take the method's namespace, as .NET services expect. */
	public boolean dotNet;

	/** Only SoapEnvelope.VER11 is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The Response element's first child: the ...Result. */
	public Object getResponse() {
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}
}
