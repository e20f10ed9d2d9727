/*
 * Wraps an incoming Intent so that reading its extras cannot throw to the caller. Each extra
 * getter calls the Intent implementation inside a try block, logs the exception's cause under
 * LOG_TAG on failure, and then swaps a null result for an empty value of the same type. Primitives
 * fall back to the caller's default, arrays to a zero-length array, lists to a new empty
 * ArrayList, text to "", and bundles to Bundle.EMPTY. Only the Parcelable and Serializable getters
 * can still return null.
 */
package com.vivo.translator.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.util.LogUtil2;

/*
* 取值时捕获异常，并尽量以空值代替 null 返回
*/
public class SecureIntent extends Intent {

    /**
     * Tag for every failure the getters log; it is the fully qualified class name, not the short
     * one.
     */
    private static final String LOG_TAG = SecureIntent.class.getName();

    /**
     * Builds the wrapper from an existing intent through Intent's copy constructor, so a received
     * intent is wrapped once and then read through the overrides below.
     */
    public SecureIntent(Intent intent) {
        super(intent);
    }

    /**
     * Only the null case is mapped here, with no try block, so an intent without an action gives
     * "" and callers can call equals on it directly.
     */
    @Override
    public String getAction() {
        String action = super.getAction();
        if (action == null) {
            action = "";
        }
        return action;
    }

    /**
     * Reading an extra may unparcel the extras bundle, which can throw on a malformed payload. Any
     * exception is logged and treated as absence, so a missing key and a failed read both end as a
     * fresh zero-length array.
     */
    @Override
    public boolean[] getBooleanArrayExtra(String name) {
        boolean[] result = null;
        try {
            result = super.getBooleanArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new boolean[0];
        }
        return result;
    }

    /**
     * Primitive getters preassign defaultValue, so result still holds it if super throws; e.g.
     * getBooleanExtra("k", true) on a broken bundle logs and returns true.
     */
    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = super.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    /**
     * On a missing key or a failure this returns the shared Bundle.EMPTY, which is unmodifiable,
     * so callers must copy it into a new Bundle before adding entries.
     */
    @Override
    public Bundle getBundleExtra(String name) {
        Bundle result = null;
        try {
            result = super.getBundleExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = Bundle.EMPTY;
        }
        return result;
    }

    /**
     * A zero-length byte[] stands for both no key and a failed read, so callers cannot tell the
     * two apart from the result alone.
     */
    @Override
    public byte[] getByteArrayExtra(String name) {
        byte[] result = null;
        try {
            result = super.getByteArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new byte[0];
        }
        return result;
    }

    @Override
    public byte getByteExtra(String name, byte defaultValue) {
        byte result = defaultValue;
        try {
            result = super.getByteExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public char[] getCharArrayExtra(String name) {
        char[] result = null;
        try {
            result = super.getCharArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new char[0];
        }
        return result;
    }

    @Override
    public char getCharExtra(String name, char defaultValue) {
        char result = defaultValue;
        try {
            result = super.getCharExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public CharSequence[] getCharSequenceArrayExtra(String name) {
        CharSequence[] result = null;
        try {
            result = super.getCharSequenceArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new CharSequence[0];
        }
        return result;
    }

    /**
     * Each fallback builds a new ArrayList, so callers may add to it without affecting later
     * reads; when the key exists, the list from super is returned as is.
     */
    @Override
    public ArrayList<CharSequence> getCharSequenceArrayListExtra(String name) {
        ArrayList<CharSequence> result = null;
        try {
            result = super.getCharSequenceArrayListExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * An empty string stands in for a missing CharSequence, so a stored empty value and an absent
     * one look the same to callers.
     */
    @Override
    public CharSequence getCharSequenceExtra(String name) {
        CharSequence result = null;
        try {
            result = super.getCharSequenceExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public double[] getDoubleArrayExtra(String name) {
        double[] result = null;
        try {
            result = super.getDoubleArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new double[0];
        }
        return result;
    }

    @Override
    public double getDoubleExtra(String name, double defaultValue) {
        double result = defaultValue;
        try {
            result = super.getDoubleExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    /**
     * This covers the whole extras map: an intent with no extras, or one whose extras fail to
     * read, gives Bundle.EMPTY, so iterating keySet() sees zero keys instead of hitting null.
     */
    @Override
    public Bundle getExtras() {
        Bundle result = null;
        try {
            result = super.getExtras();
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = Bundle.EMPTY;
        }
        return result;
    }

    @Override
    public float[] getFloatArrayExtra(String name) {
        float[] result = null;
        try {
            result = super.getFloatArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new float[0];
        }
        return result;
    }

    @Override
    public float getFloatExtra(String name, float defaultValue) {
        float result = defaultValue;
        try {
            result = super.getFloatExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public int[] getIntArrayExtra(String name) {
        int[] result = null;
        try {
            result = super.getIntArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new int[0];
        }
        return result;
    }

    /**
     * For example, getIntExtra("count", -1) returns -1 whether "count" is missing or reading it
     * throws, so callers who need to detect failure must pick a default that is never stored.
     */
    @Override
    public int getIntExtra(String name, int defaultValue) {
        int result = defaultValue;
        try {
            result = super.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public ArrayList<Integer> getIntegerArrayListExtra(String name) {
        ArrayList<Integer> result = null;
        try {
            result = super.getIntegerArrayListExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public long[] getLongArrayExtra(String name) {
        long[] result = null;
        try {
            result = super.getLongArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new long[0];
        }
        return result;
    }

    @Override
    public long getLongExtra(String name, long defaultValue) {
        long result = defaultValue;
        try {
            result = super.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public Parcelable[] getParcelableArrayExtra(String name) {
        Parcelable[] result = null;
        try {
            result = super.getParcelableArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new Parcelable[0];
        }
        return result;
    }

    /**
     * The fallback is a new empty list typed to the caller's T, so the generic result needs no
     * cast at the call site.
     */
    @Override
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name) {
        ArrayList<T> result = null;
        try {
            result = super.getParcelableArrayListExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        T result = null;
        try {
            result = super.getParcelableExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        // No fallback value: the caller's type is not known here, so a missing key or a failed
        // read gives null, as getSerializableExtra does.
        return result;
    }

    /**
     * As with getParcelableExtra, a missing key or a failed read yields null, so callers must
     * still null-check this result.
     */
    @Override
    public Serializable getSerializableExtra(String name) {
        Serializable result = null;
        try {
            result = super.getSerializableExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    @Override
    public short[] getShortArrayExtra(String name) {
        short[] result = null;
        try {
            result = super.getShortArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new short[0];
        }
        return result;
    }

    @Override
    public short getShortExtra(String name, short defaultValue) {
        short result = defaultValue;
        try {
            result = super.getShortExtra(name, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        return result;
    }

    /**
     * A missing String[] becomes a zero-length array, so a for-each over the result runs zero
     * times rather than throwing.
     */
    @Override
    public String[] getStringArrayExtra(String name) {
        String[] result = null;
        try {
            result = super.getStringArrayExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new String[0];
        }
        return result;
    }

    @Override
    public ArrayList<String> getStringArrayListExtra(String name) {
        ArrayList<String> result = null;
        try {
            result = super.getStringArrayListExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Both null and a failure become "", so isEmpty() on the result is the check for an absent
     * string.
     */
    @Override
    public String getStringExtra(String name) {
        String result = null;
        try {
            result = super.getStringExtra(name);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, String.valueOf(e.getCause()));
        }
        if (result == null) {
            result = "";
        }
        return result;
    }
}
