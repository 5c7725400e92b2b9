// Stand-in for the uni-app runtime (the host program): a JS function handed to a native method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    /** Calls the JS function once; the runtime then forgets it. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
