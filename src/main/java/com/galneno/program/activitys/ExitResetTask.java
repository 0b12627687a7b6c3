/*
 * A timer task that clears MainActivity's static exitPending flag when it runs on its Timer's
 * thread.
 */
package com.galneno.program.activitys;

import java.util.TimerTask;

/**
 * Ends the older main screen's two-second window for a second back press.
 */
class ExitResetTask extends TimerTask {

    @Override
    public void run() {
        MainActivity.exitPending = false;
    }
}
