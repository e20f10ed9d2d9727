/*
 * Builds and shows a two-button AlertDialog, either from string resource ids or from plain strings
 * with an optional dismiss listener. The positive button gets the right listener and the negative
 * button gets the left one. Both overloads return the created dialog whether or not it was shown.
 */
package com.vivo.livetextsdk.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.content.DialogInterface.OnDismissListener
import android.view.WindowManager

object DialogFactory {

    private const val TAG = "DialogFactory"

    fun showDialog(msg: Int, title: Int, context: Context, negative: Int, positive: Int,
                   onLeftClickListener: DialogInterface.OnClickListener?,
                   onRightClickListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, 51314692)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(positive,onRightClickListener)
        builder.setNegativeButton(negative,onLeftClickListener)
        val dialog = builder.create()
        // A finishing Activity still gets a dialog created but not shown, so callers cannot assume
        // the returned dialog is visible.
        if (context is Activity) {
            if (!context.isFinishing) {
                dialog.show()
            }
        } else {
            // With a non-Activity context, the window type is set to TYPE_SYSTEM_DIALOG before
            // show, since a window's type must be set before it is added.
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
            dialog.show()
        }
        return dialog
    }

    fun showDialog(msg: String? = null, title: String? = null, context: Context? = null,
                   negative: String? = null, positive: String? = null,
                   onLeftClickListener: OnClickListener? = null,
                   onRightClickListener: OnClickListener? = null,
                   onDismissListener: OnDismissListener? = null): AlertDialog {
        val builder = AlertDialog.Builder(context, 51314692)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(positive, onRightClickListener)
        builder.setNegativeButton(negative, onLeftClickListener)

        // Only this overload forwards a dismiss listener, and that listener may be null.
        builder.setOnDismissListener(onDismissListener)
        val dialog = builder.create()
        if (context is Activity) {
            if (!context.isFinishing) {
                dialog.show()
            }
        } else {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
            dialog.show()
        }
        return dialog
    }
}
