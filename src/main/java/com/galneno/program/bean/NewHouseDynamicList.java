/*
 * Parses the property-news page reply: data wraps a list of items, each with an id, name, summary
 * and publish time. Only data is mapped, so Gson ignores any other keys in the reply.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * 楼盘动态列表 (/Zx/pageList.action)
 */
public class NewHouseDynamicList {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * The id is an Integer, not an int, so a missing id stays null instead of becoming 0,
             * and unboxing a null throws.
             */
            private Integer id;
            private String name;
            private String summary;
            private String deployTime;// 发布时间(毫秒)

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSummary() {
                return summary;
            }

            public String getDeployTime() {
                return deployTime;
            }
        }
    }
}
