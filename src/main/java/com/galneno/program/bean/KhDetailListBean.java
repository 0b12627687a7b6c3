/*
 * Models the reply that lists one customer's reports: a top-level status and msg, then data
 * holding the customer's name and one entry per report with its id, project name and status code.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * One customer's reports: {"status":1,"msg":"","data":{"name":"","recList":[{"recId":1,"lpName":"","status":0}]}}.
 */
public class KhDetailListBean {
    private int status;
    private String msg;
    private MoblieBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public MoblieBean getData() {
        return data;
    }

    /** The customer and one entry per project reported. */
    public static class MoblieBean {
        private String name;
        private List<DataEntity> recList;

        public String getName() {
            return name;
        }

        public List<DataEntity> getRecList() {
            return recList;
        }
    }

    /** One report: status -1 invalid, 0 pending, 1 valid, 2-3 visited, 4 deal, 5 signed. */
    public static class DataEntity {
        private int recId;
        private String lpName;
        /**
         * Because this is an int, an absent status reads as 0, the pending value.
         */
        private int status;

        public int getRecId() {
            return recId;
        }

        /**
         * The getter name has a lower-case l after get, so callers must spell it getlpName.
         */
        public String getlpName() {
            return lpName;
        }

        public int getStatus() {
            return status;
        }
    }
}
