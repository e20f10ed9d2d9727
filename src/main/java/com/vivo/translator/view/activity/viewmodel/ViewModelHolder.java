/*
 * Declares an empty, final class with no fields, constructors or methods.
 */
package com.vivo.translator.view.activity.viewmodel;

public final class ViewModelHolder {
}
