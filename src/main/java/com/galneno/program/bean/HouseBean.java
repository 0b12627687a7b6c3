/*
 * Models the house-list reply as nested data and list levels; each list entry carries ids, name,
 * cover path, average price, address, status names, type code and two commission texts. The data,
 * list and lpId fields are public as well as having getters, while the others are private.
 */
package com.galneno.program.bean;

import java.util.List;

/**
 * 楼盘列表 {data:{list:[...]}}；旧代码直接读公有字段 data、list、lpId
 */
public class HouseBean {
    public DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        public List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * id and lpId are separate fields, and getId and getLpId return each one
             * independently.
             */
            private int id;
            public int lpId;
            private String name;
            private String fm;// 封面图路径
            /**
             * Because this is an int, a missing price also reads as 0.
             */
            private int price;// 均价，0 为待定
            private String lpAddress;
            private String houseStatusName;
            private String saleStatusName;
            private int yt;// 1 住宅 2 商铺 3 写字楼
            /**
             * Commission values arrive as text and are kept as received.
             */
            private String rentValJf;// 二手经纪人佣金
            private String rentValQd;// 新房置业顾问佣金

            public int getId() {
                return id;
            }

            public int getLpId() {
                return lpId;
            }

            public String getName() {
                return name;
            }

            public String getFm() {
                return fm;
            }

            public int getPrice() {
                return price;
            }

            public String getLpAddress() {
                return lpAddress;
            }

            public String getHouseStatusName() {
                return houseStatusName;
            }

            public String getSaleStatusName() {
                return saleStatusName;
            }

            public int getYt() {
                return yt;
            }

            public String getRentValJf() {
                return rentValJf;
            }

            public String getRentValQd() {
                return rentValQd;
            }
        }
    }
}
