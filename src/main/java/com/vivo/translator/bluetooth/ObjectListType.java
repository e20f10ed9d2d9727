/*
 * Captures the generic type List<Object> as a TypeToken and keeps the VivoBtChecker given at
 * construction.
 */
package com.vivo.translator.bluetooth;

import com.google.common.reflect.TypeToken;

import java.util.List;

class ObjectListType extends TypeToken<List<Object>> {
    final VivoBtChecker outer;

    ObjectListType(VivoBtChecker vivoBtChecker) {
        this.outer = vivoBtChecker;
    }
}
