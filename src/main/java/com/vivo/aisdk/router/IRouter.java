package com.vivo.aisdk.router;

/**
 * A module of the SDK: set up once, makes frames, and releases what it holds.
 */
public interface IRouter {
    IFrame createFrame();

    void initFrame();

    void releaseFrame();
}
