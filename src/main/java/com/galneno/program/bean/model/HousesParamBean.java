/*
 * One group of filter options, in which each option pairs the label shown with the value sent.
 * LpParamBean reuses this group for the older reply.
 */
package com.galneno.program.bean.model;

import java.util.List;

/**
 * 楼盘筛选参数的一组选项
 */
public class HousesParamBean {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /** One option: the label shown and the value sent. */
    public class ListEntity {
        private String name;
        private String val;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
