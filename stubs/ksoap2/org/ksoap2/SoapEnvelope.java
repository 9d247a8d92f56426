package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): the SOAP 1.1 version
 * constant and the request and reply bodies that the transport writes and reads.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The object sent as the request body. */
    public Object bodyOut;
    /** The first element of the reply body, as read by the transport. */
    public Object bodyIn;
}
