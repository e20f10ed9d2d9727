package app.network;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Hears the monitor data of one HTTP exchange: the response and what was measured about it.
 */
public interface HttpMonitorListener {
    void onMonitorEvent(Response response, JSONObject data);
}
