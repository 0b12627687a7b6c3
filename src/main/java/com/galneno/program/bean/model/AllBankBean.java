/*
 * One bank choice from the bank list; only its name is mapped.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * 银行
 */
public class AllBankBean implements Serializable {
    private String bankName;// 银行名称

    public String getBankName() {
        return bankName;
    }
}
