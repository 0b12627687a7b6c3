package com.galneno.program.bean;

import java.util.List;

/**
 * 我的收藏 (/BrokerCollect/getCollectList.action)
 */
public class CollectBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private Integer collectId;
        private HouseBean.DataEntity.ListEntity house;// 收藏的楼盘

        public Integer getCollectId() {
            return collectId;
        }

        public HouseBean.DataEntity.ListEntity getHouse() {
            return house;
        }
    }
}
