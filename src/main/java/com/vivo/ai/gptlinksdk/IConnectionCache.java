package com.vivo.ai.gptlinksdk;

/** Keeps remotes (by address) and located functions (by function id) between calls. */
public interface IConnectionCache {
    void cacheRemote(String remoteId);

    RemoteInfo getCachedRemote(String remoteId);

    FuncAddr getCachedFunction(String funcId);
}
