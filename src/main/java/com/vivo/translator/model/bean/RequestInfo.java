/*
 * Mutable holder for one request: an id, a GalsaZaRequest, its GalsaZaCallback, a speaker string
 * and a paused flag, all kept in public fields.
 */
package com.vivo.translator.model.bean;

import com.vivo.aiservice.galsaza.GalsaZaRequest;

import galsaza.GalsaZaCallback;

public class RequestInfo {
    public boolean paused;
    public String id;
    public GalsaZaCallback callback;
    public GalsaZaRequest request;
    public String speaker;

    /**
     * The paused field is printed under the label isPause.
     */
    @Override
    public String toString() {
        return "RequestInfo{" +
                "request=" + request +
                ", id='" + id + '\'' +
                ", isPause=" + paused +
                ", speaker='" + speaker + '\'' +
                ", callback=" + callback +
                '}';
    }
}
