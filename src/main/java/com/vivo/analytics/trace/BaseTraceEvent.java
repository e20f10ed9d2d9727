package com.vivo.analytics.trace;

/**
 * An event that the report store keeps as a string: its type, its time and its serialised form.
 */
public abstract class BaseTraceEvent {

    public abstract int getType();

    public abstract long getTime();

    public abstract void setTime(long time);

    public abstract String getData(String microTrac);

    public abstract void setData(String data);
}
