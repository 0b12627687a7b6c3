/*
 * Callback for the image-code confirm button; it receives the dialog's content view.
 */
package com.galneno.program.sms;

import android.view.View;

public interface ConfirmListener {

    void onClick(View view);
}
