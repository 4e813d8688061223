package org.zenvora.cjsdk.net;

/**
 * A network request over GET method
 */
public abstract class GetReq extends NetBaseReq {

    /**
     * Every subclass sends as GET unless it overrides this method again.
     */
    @Override
    public TYPE getMethod() {
        return TYPE.GET;
    }
}
