/*
 * Requests an SMS code for a phone number and image code, reporting through SmsCallback.
 */
package com.galneno.program.sms;

public interface SmsSender {

    void sendCode(String phone, String imgCode, SmsCallback callback);
}
