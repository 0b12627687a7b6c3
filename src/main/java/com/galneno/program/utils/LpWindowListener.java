/*
 * Called when the user closes the filter window by picking an option or tapping the blank area.
 */
package com.galneno.program.utils;

/** The older filter list: a tap on the blank area below the options closed it. */
public interface LpWindowListener {
    void onClickpwKongListener();
}
