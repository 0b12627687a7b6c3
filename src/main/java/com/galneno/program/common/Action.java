/*
 * Contract for a single callback whose implementers run one operation when perform is called.
 */
package com.galneno.program.common;

public interface Action {
    void perform();
}
