/*
 * Models the map search reply: a status, the zoom level the server answered for, and a flat list
 * of points with coordinates. Area points and project points share the same ListEntity shape, so
 * which fields carry meaning depends on the level.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * 地图找房：缩放级别 14 以下为区域(名称、楼盘数)，14 及以上为楼盘(名称、均价、佣金)
 */
public class LpAreaListBean {
    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Boxed Double, so it is null when the reply leaves it out, and unboxing it then throws.
         */
        private Double level;
        private List<ListEntity> list;

        public Double getLevel() {
            return level;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int id;
            private String name;
            /**
             * Price is text here, unlike HouseBean's int price, so it is passed on as received.
             */
            private String price;
            private int stat;
            private double lat;
            private double lng;
            private String rentValJf;// 二手经纪人佣金
            private String rentValQd;// 新房置业顾问佣金
            private String prentValQd;// 同 rentValQd (旧接口)

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getStat() {
                return stat;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public String getRentValJf() {
                return rentValJf;
            }

            public String getRentValQd() {
                return rentValQd;
            }

            public String getPrentValQd() {
                return prentValQd;
            }
        }
    }
}
