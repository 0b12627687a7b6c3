/*
 * Wraps a single int, randNum, which reads 0 until setRandNum stores a value.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 注册
 */
public class RegisterBean implements Serializable {
    private int randNum;

    public int getRandNum() {
        return randNum;
    }

    public void setRandNum(int randNum) {
        this.randNum = randNum;
    }
}
