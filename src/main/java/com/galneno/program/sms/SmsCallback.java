/*
 * Result contract for sending an SMS code: a success body or a failure message.
 */
package com.galneno.program.sms;

public interface SmsCallback {

    void onSuccess(String result);

    void onFailure(String msg);
}
