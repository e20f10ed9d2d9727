/*
 * Gives okhttp a DNS resolver that limits how long a host lookup may take. The blocking system
 * lookup runs on a shared cached thread pool, and the caller waits only up to the timeout passed
 * to the constructor. Every failure, including that timeout, reaches okhttp as an
 * UnknownHostException.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static final String TAG = "OkHttpDns";

    /**
     * DNS 解析最大时间
     */
    private long mDnsTimeOut;

    public OkHttpDns(long dnsTimeOut) {
        this.mDnsTimeOut = dnsTimeOut;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        UnknownHostException unknownHostException;
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            FutureTask<List<InetAddress>> task = new FutureTask<>(new Callable<List<InetAddress>>() {
                @Override
                public List<InetAddress> call() throws UnknownHostException {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }
            });
            DefaultThreadCachePool.getInstance().execute(task);
            // A slow lookup throws TimeoutException here after mDnsTimeOut milliseconds, e.g. 5000
            // ms when built by OkHttpUtils; the pooled task is not cancelled and may keep
            // resolving.
            return task.get(mDnsTimeOut, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
