/*
 * Base for per-service wrappers holding the remote interface; release() runs on disconnect.
 */
package app.vas;

import vasremote.VasRemoteInterface;

public abstract class ServiceManager {
    protected final VasRemoteInterface remote;

    public ServiceManager(VasRemoteInterface remote) {
        this.remote = remote;
    }

    public abstract void release();
}
