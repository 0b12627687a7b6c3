/*
 * Holds the collection list reply: a code and a list of entries, each pairing a collect id with
 * the target house id and the house listing itself.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * 我的收藏 (/BrokerCollect/getCollectList.action)
 */
public class CollectBean {
    private List<DataEntity> data;
    private int code;// 旧接口: 1 成功

    public List<DataEntity> getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public static class DataEntity {
        /**
         * Boxed, so it stays null when the reply leaves it out.
         */
        private Integer collectId;
        private int targetId;// 收藏的楼盘 id (旧接口)
        private HouseBean.DataEntity.ListEntity house;// 收藏的楼盘

        public Integer getCollectId() {
            return collectId;
        }

        public int getTargetId() {
            return targetId;
        }

        public HouseBean.DataEntity.ListEntity getHouse() {
            return house;
        }
    }
}
