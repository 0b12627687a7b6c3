package com.galneno.program.bean;

import java.io.Serializable;

/**
 * 提现详情
 */
public class MoneyDetailBean implements Serializable {

    public static class DataEntity implements Serializable {

        /**
         * 提现所含的收益记录
         */
        public static class RecardsEntity implements Serializable {
            private String cus_name;// 客户名称
            private double amount;
            private String time;// 时间戳(毫秒)

            public String getCus_name() {
                return cus_name;
            }

            public double getAmount() {
                return amount;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
