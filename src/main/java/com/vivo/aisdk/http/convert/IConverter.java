package com.vivo.aisdk.http.convert;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a server answer into the result the request delivers; a bad answer is thrown as
 * ServerErrorException.
 */
public interface IConverter<T> {
    T convert(Response response) throws IOException;
}
