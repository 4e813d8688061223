/*
 * Abstract network request whose subclasses report their HTTP method; GET is the only method
 * defined.
 */
package org.zenvora.cjsdk.net;

/**
 * A network request, sent with the method its subclass names.
 */
public abstract class NetBaseReq {

    public enum TYPE {
        GET
    }

    public abstract TYPE getMethod();
}
