/*
 * Models one report's progress: the current status plus a history of status changes, where each
 * entry's natural order puts the later time first.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * Progress of one report: {"status":1,"data":{"status":4,"list":[{"status":4,"time":"1500000000000"}]}}.
 */
public class CustomerHouseDetailBean {
    private CustomerBean data;

    public CustomerBean getData() {
        return data;
    }

    public static class CustomerBean {
        private int status;
        private List<HouseDetailData> list;

        public int getStatus() {
            return status;
        }

        public List<HouseDetailData> getList() {
            return list;
        }
    }

    /** One status change; sorted newest first (time is epoch milliseconds). */
    public static class HouseDetailData implements Comparable<HouseDetailData> {
        private int status;
        private String time;

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        @Override
        public int compareTo(HouseDetailData other) {
            // Comparing other with this reverses the order, so times 2000 and 1000 sort as 2000,
            // 1000; both times must parse as decimal longs, or Long.valueOf throws.
            return Long.valueOf(other.time).compareTo(Long.valueOf(time));
        }
    }
}
