/*
 * Abstract set of hooks that gives code outside the `okhttp3` package access to its internal
 * operations. These cover lenient header parsing, applying a TLS connection spec to a socket,
 * looking up, adding and deduplicating pooled connections, the route database, the response code
 * and timeout handling. Callers go through the static `instance` field.
 */
package network.okhttp3.internal;

import com.vivo.network.okhttp3.Address;
import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.ConnectionPool;
import com.vivo.network.okhttp3.ConnectionSpec;
import com.vivo.network.okhttp3.Headers;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.b0_2;
import com.vivo.network.okhttp3.p_2;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocket;

import connection.RealConnection;
import connection.RouteDatabase;
import connection.StreamAllocation;

/**
 * Access to internal APIs of {@code com.vivo.network.okhttp3}.
 */
public abstract class InternalAccess {
    /**
     * Starts as null, so every call through it fails until an implementation has been assigned.
     */
    public static InternalAccess instance;

    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket,
                               boolean isFallback);

    public abstract RealConnection get(ConnectionPool pool, Address address,
                                      StreamAllocation streamAllocation, b0_2 exchange, p_2 eventListener);

    public abstract void put(ConnectionPool pool, RealConnection connection);

    public abstract Socket deduplicate(ConnectionPool pool, Address address,
                                             StreamAllocation streamAllocation);

    public abstract boolean equalsNonHost(Address a, Address b);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    public abstract int code(Response.Builder responseBuilder);

    /**
     * Both the passed exception and the returned one may be null.
     */
    @Nullable
    public abstract IOException timeoutExit(Call call, @Nullable IOException e);

    public abstract boolean isEvictable(ConnectionPool pool, RealConnection connection);
}
