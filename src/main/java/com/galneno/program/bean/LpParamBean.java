/*
 * Holds the older filter-parameter reply as a list of filter groups, each of which reuses
 * HousesParamBean's option list.
 */
package com.galneno.program.bean;

import com.galneno.program.bean.model.HousesParamBean;

import java.util.List;

/**
 * 旧版楼盘筛选参数 (/House/Xf/getParams.action)：data 为各组选项
 */
public class LpParamBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /** One filter group, as the newer HousesParamBean: its options are HousesParamBean.ListEntity. */
    public class DataEntity extends HousesParamBean {
    }
}
