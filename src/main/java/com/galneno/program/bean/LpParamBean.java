package com.galneno.program.bean;

import java.util.List;

/**
 * 旧版楼盘筛选参数 (/House/Xf/getParams.action)：data 为各组选项
 */
public class LpParamBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /** One filter group. */
    public class DataEntity {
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
}
