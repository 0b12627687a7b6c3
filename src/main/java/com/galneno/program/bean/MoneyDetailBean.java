/*
 * Holds the reply for one withdrawal. Status and msg wrap a DataEntity that carries the amount,
 * the payee name, the bank number, the earning records the withdrawal covers and its audit trail.
 * Every nested class also implements Serializable, so no inner entity stops the outer object from
 * being serialized as a whole.
 */
package com.galneno.program.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提现详情
 */
public class MoneyDetailBean implements Serializable {
    private int status;
    private String msg;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * This class has no setters, so its values arrive through field-level JSON parsing such as
     * Gson's.
     */
    public static class DataEntity implements Serializable {
        /**
         * It is a double, so fractional amounts keep their cents.
         */
        private double takeAmount;
        private int takeId;
        private String takeTime;// 时间戳(毫秒)
        private String remark;
        private String name;
        private String bankNum;
        /**
         * Gson leaves this null when the reply omits the key, so check for null before iterating.
         */
        private List<RecardsEntity> recards;
        private List<AuditsEntity> audits;// 按时间先后，最后一条为当前状态

        public double getTakeAmount() {
            return takeAmount;
        }

        public int getTakeId() {
            return takeId;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getName() {
            return name;
        }

        public String getBankNum() {
            return bankNum;
        }

        public List<RecardsEntity> getRecards() {
            return recards;
        }

        public List<AuditsEntity> getAudits() {
            return audits;
        }

        /**
         * 审核记录：-1 失败 0 审核中 1 通过 2 成功
         */
        public static class AuditsEntity implements Serializable {
            private int status;
            private String time;// 时间戳(毫秒)

            public int getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }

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
