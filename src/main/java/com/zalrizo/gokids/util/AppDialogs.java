/*
 * Builds and shows an AlertDialog whose buttons report back through an
 * AppListeners.DialogCallback.
 */
package com.zalrizo.gokids.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AppDialogs {

    /**
     * With twoButtons the dialog also has a negative button; each button reports to the callback.
     */
    public static void showAlertDialog(Context context, String title, String message, boolean twoButtons, final AppListeners.DialogCallback dialogCallback) {
        // OK is always present and calls onClickPositiveButton directly, so the callback must not
        // be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCallback.onClickPositiveButton();
                    }
                });
        // Without twoButtons, onClickNegativeButton is never called. Closing the dialog with Back
        // or by tapping outside reaches neither method.
        if (twoButtons) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogCallback.onClickNegativeButton();
                }
            });
        }
        // Nothing is returned, so the caller cannot dismiss the dialog itself.
        builder.show();
    }
}
