/*
 * Holds a nested, mutable tree of plain values. A NewHouseDetail carries a message, an Integer
 * status and a DataEntity; that DataEntity links to InfoEntity, LpdpEntity and lists of LpdtEntity
 * and RecomEntity, and InfoEntity leads on to HxEntity lists and an XfEntity, which reaches
 * LpEntity with its album and a list of IntoDateEntity. Apart from HxEntity's parcel code, each
 * class only stores and returns its fields, with no checks and no derived values, so every
 * reference field stays null until set and the few int fields start at 0. Every type is
 * Serializable, so a whole tree can go through Java serialization in one call. HxEntity is the
 * only static nested class and the only Parcelable; all the other nested classes are inner classes
 * tied to an enclosing instance.
 */
package com.galneno.program.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the tree. Getters hand back the stored references themselves, not copies, so a caller
 * that edits the DataEntity or any list inside it changes this object too. No serialVersionUID is
 * declared, so Java serialization uses one computed from the class's shape; adding, removing or
 * renaming members changes it, and bytes written before such a change can no longer be read back
 * into the new class.
 */
public class NewHouseDetail implements Serializable {
    private DataEntity data;
    private String msg;
    /**
     * Boxed Integer, so an unset status reads as null; comparing it with an int using ==, or
     * passing it where an int is expected, unboxes it and throws NullPointerException in that
     * case.
     */
    private Integer status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * May return null when nothing was set. Code that walks down to info, then xf, then lp needs a
     * null check at each link, since every link is an ordinary reference with no default object
     * behind it.
     */
    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Non-static inner class: it can only be created through an existing NewHouseDetail, written
     * as outer.new DataEntity(), and each instance keeps a hidden reference to that outer object.
     * The hidden reference is an ordinary instance field, so serializing a DataEntity on its own
     * also writes its NewHouseDetail. When the root is serialized, the loop from root to
     * DataEntity and back is resolved by Java serialization's back-references, so the root is
     * written only once.
     */
    public class DataEntity implements Serializable {
        private InfoEntity info;
        /**
         * lpdt and recom are lists while info and lpdp are single objects; any of them may be
         * null, and the lists may also be empty, so callers should test both before indexing.
         * Nothing here sorts or de-duplicates entries.
         */
        private List<LpdtEntity> lpdt;
        private LpdpEntity lpdp;
        private List<RecomEntity> recom;

        public void setInfo(InfoEntity info) {
            this.info = info;
        }

        public void setLpdt(List<LpdtEntity> lpdt) {
            this.lpdt = lpdt;
        }

        public void setLpdp(LpdpEntity lpdp) {
            this.lpdp = lpdp;
        }

        public void setRecom(List<RecomEntity> recom) {
            this.recom = recom;
        }

        public InfoEntity getInfo() {
            return info;
        }

        /**
         * Returns the stored list itself; adding or removing entries through it changes this
         * DataEntity for every other holder of the same reference.
         */
        public List<LpdtEntity> getLpdt() {
            return lpdt;
        }

        public LpdpEntity getLpdp() {
            return lpdp;
        }

        public List<RecomEntity> getRecom() {
            return recom;
        }
    }

    /**
     * Inner class bound to a NewHouseDetail like the others. Three of its lists hold plain
     * strings, hx holds HxEntity objects, which can also travel in a Parcel, and xf is a single
     * object rather than a list.
     */
    public class InfoEntity implements Serializable {
        /**
         * A separate feature list of strings also sits on each RecomEntity; the two are
         * independent fields and nothing copies one into the other.
         */
        private List<String> feature;
        private List<HxEntity> hx;
        private List<String> saleCer;
        /**
         * Here subway is a List of strings, while LpEntity.subway is a Map from Integer to String;
         * code moving data from one to the other has to convert between the two shapes.
         */
        private List<String> subway;
        private XfEntity xf;

        public void setFeature(List<String> feature) {
            this.feature = feature;
        }

        public void setHx(List<HxEntity> hx) {
            this.hx = hx;
        }

        public void setSaleCer(List<String> saleCer) {
            this.saleCer = saleCer;
        }

        public void setSubway(List<String> subway) {
            this.subway = subway;
        }

        public void setXf(XfEntity xf) {
            this.xf = xf;
        }

        public List<String> getFeature() {
            return feature;
        }

        /**
         * The declared type is the general List interface. Android's putParcelableArrayList takes
         * an ArrayList, so a list of another implementation has to be copied into one before the
         * HxEntity elements can go into a Bundle that way.
         */
        public List<HxEntity> getHx() {
            return hx;
        }

        public List<String> getSaleCer() {
            return saleCer;
        }

        public List<String> getSubway() {
            return subway;
        }

        public XfEntity getXf() {
            return xf;
        }
    }

    /**
     * Five plain fields. deployTime stays a String, so ordering entries by it or doing date math
     * needs parsing first, and id is a boxed Integer that can be null, so unboxing it needs a null
     * check.
     */
    public class LpdtEntity implements Serializable {
        private String deployTime;
        private String fm;
        private Integer id;
        private String name;
        private String summary;

        public void setDeployTime(String deployTime) {
            this.deployTime = deployTime;
        }

        public void setFm(String fm) {
            this.fm = fm;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getDeployTime() {
            return deployTime;
        }

        public String getFm() {
            return fm;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }
    }

    /**
     * The six values ending in Avg are Strings, not numbers, and nothing here computes them from
     * tracks. total is an int kept apart from tracks, so total and tracks.size() can differ and
     * neither updates the other; for example total may read 0 while tracks holds three entries.
     */
    public class LpdpEntity implements Serializable {
        private String areaAvg;
        private String hjAvg;
        private String hxAvg;
        private String priceAvg;
        private String ptAvg;
        private String scoreAvg;
        /**
         * Primitive int, so it reads 0 when never set rather than null, and a caller cannot tell
         * an unset value from a real 0.
         */
        private int total;
        private List<TracksEntity> tracks;

        public void setAreaAvg(String areaAvg) {
            this.areaAvg = areaAvg;
        }

        public void setHjAvg(String hjAvg) {
            this.hjAvg = hjAvg;
        }

        public void setHxAvg(String hxAvg) {
            this.hxAvg = hxAvg;
        }

        public void setPriceAvg(String priceAvg) {
            this.priceAvg = priceAvg;
        }

        public void setPtAvg(String ptAvg) {
            this.ptAvg = ptAvg;
        }

        public void setScoreAvg(String scoreAvg) {
            this.scoreAvg = scoreAvg;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Replaces the list reference only; total is not recomputed here, so a caller showing both
         * must set total as well.
         */
        public void setTracks(List<TracksEntity> tracks) {
            this.tracks = tracks;
        }

        public String getAreaAvg() {
            return areaAvg;
        }

        public String getHjAvg() {
            return hjAvg;
        }

        public String getHxAvg() {
            return hxAvg;
        }

        public String getPriceAvg() {
            return priceAvg;
        }

        public String getPtAvg() {
            return ptAvg;
        }

        public String getScoreAvg() {
            return scoreAvg;
        }

        public int getTotal() {
            return total;
        }

        public List<TracksEntity> getTracks() {
            return tracks;
        }

        /**
         * Inner class of an inner class: creating one needs an LpdpEntity, written as lpdp.new
         * TracksEntity(), and that LpdpEntity in turn needs a NewHouseDetail. Serializing a
         * TracksEntity on its own therefore also writes its LpdpEntity and that object's
         * NewHouseDetail through the hidden references.
         */
        public class TracksEntity implements Serializable {
            private String content;
            private String headImg;
            /**
             * id is a primitive int here, unlike the boxed Integer ids in the other classes, so it
             * starts at 0 and can never be null.
             */
            private int id;
            private String name;
            /**
             * score is a String, like the averages in LpdpEntity, so summing, averaging or sorting
             * scores needs parsing, and parsing fails on null or non-numeric text.
             */
            private String score;
            private String time;

            public void setContent(String content) {
                this.content = content;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContent() {
                return content;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getTime() {
                return time;
            }
        }
    }

    /**
     * The widest list element type here, with many flat fields and one list. Ids and codes are
     * boxed Integers that can be null, while prices, sizes, hall, room and isShowTotalPrice are
     * Strings, so any arithmetic or flag test must parse them and handle null or non-numeric text
     * first.
     */
    public class RecomEntity implements Serializable {
        private String areaName;
        /**
         * exten is a String here but an Integer in LpEntity, so comparing or copying between the
         * two needs a conversion.
         */
        private String exten;
        private List<String> feature;
        private String fm;
        /**
         * hall and room are Strings here but Integers in HxEntity. Moving a value between them
         * needs Integer.parseInt or String.valueOf, and parseInt throws NumberFormatException on
         * null or on text such as an empty string.
         */
        private String hall;
        private String houseSize;
        private String houseStatusName;
        /**
         * id and lpId are separate boxed Integers and either can be null; unboxing one into an
         * int, for example to pass it to a method taking int, throws NullPointerException in that
         * case.
         */
        private Integer id;
        /**
         * Kept as a String rather than a boolean, in RecomEntity and XfEntity alike, so a caller
         * must compare against the text value the data carries and treat null as a case of its
         * own.
         */
        private String isShowTotalPrice;
        private String lpAddress;
        private Integer lpId;
        private String name;
        private String prentValQd;
        /**
         * price and totalPrice are independent Strings: nothing computes one from the other or
         * from houseSize, and isShowTotalPrice does not change what getTotalPrice returns.
         */
        private String price;
        private String regionName;
        private String rentModeName;
        private String rentValJf;
        private String room;
        private String saleStatusName;
        private Integer siteId;
        private String totalPrice;
        private String tradeStatus;
        private Integer type;
        private String xqAddress;
        private String xqName;
        private String yhInfo;
        private String yhType;
        private Integer yt;

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setExten(String exten) {
            this.exten = exten;
        }

        public void setFeature(List<String> feature) {
            this.feature = feature;
        }

        public void setFm(String fm) {
            this.fm = fm;
        }

        public void setHall(String hall) {
            this.hall = hall;
        }

        public void setHouseSize(String houseSize) {
            this.houseSize = houseSize;
        }

        public void setHouseStatusName(String houseStatusName) {
            this.houseStatusName = houseStatusName;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIsShowTotalPrice(String isShowTotalPrice) {
            this.isShowTotalPrice = isShowTotalPrice;
        }

        public void setLpAddress(String lpAddress) {
            this.lpAddress = lpAddress;
        }

        public void setLpId(Integer lpId) {
            this.lpId = lpId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrentValQd(String prentValQd) {
            this.prentValQd = prentValQd;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setRentModeName(String rentModeName) {
            this.rentModeName = rentModeName;
        }

        public void setRentValJf(String rentValJf) {
            this.rentValJf = rentValJf;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public void setSaleStatusName(String saleStatusName) {
            this.saleStatusName = saleStatusName;
        }

        public void setSiteId(Integer siteId) {
            this.siteId = siteId;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setTradeStatus(String tradeStatus) {
            this.tradeStatus = tradeStatus;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setXqAddress(String xqAddress) {
            this.xqAddress = xqAddress;
        }

        public void setXqName(String xqName) {
            this.xqName = xqName;
        }

        public void setYhInfo(String yhInfo) {
            this.yhInfo = yhInfo;
        }

        public void setYhType(String yhType) {
            this.yhType = yhType;
        }

        public void setYt(Integer yt) {
            this.yt = yt;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getExten() {
            return exten;
        }

        public List<String> getFeature() {
            return feature;
        }

        public String getFm() {
            return fm;
        }

        public String getHall() {
            return hall;
        }

        public String getHouseSize() {
            return houseSize;
        }

        public String getHouseStatusName() {
            return houseStatusName;
        }

        public Integer getId() {
            return id;
        }

        public String getIsShowTotalPrice() {
            return isShowTotalPrice;
        }

        public String getLpAddress() {
            return lpAddress;
        }

        public Integer getLpId() {
            return lpId;
        }

        public String getName() {
            return name;
        }

        public String getPrentValQd() {
            return prentValQd;
        }

        public String getPrice() {
            return price;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getRentModeName() {
            return rentModeName;
        }

        public String getRentValJf() {
            return rentValJf;
        }

        public String getRoom() {
            return room;
        }

        public String getSaleStatusName() {
            return saleStatusName;
        }

        public Integer getSiteId() {
            return siteId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public Integer getType() {
            return type;
        }

        public String getXqAddress() {
            return xqAddress;
        }

        public String getXqName() {
            return xqName;
        }

        public String getYhInfo() {
            return yhInfo;
        }

        public String getYhType() {
            return yhType;
        }

        public Integer getYt() {
            return yt;
        }
    }

    /**
     * Static nested class, unlike the others, so it needs no NewHouseDetail to be created and Java
     * serialization writes no enclosing object with it. It is both Parcelable and Serializable:
     * Java serialization picks up every field on its own, while the Parcel path carries only what
     * the hand-written constructor and writeToParcel list. A field added to the class therefore
     * survives Serializable at once but comes back as null or 0 after a Parcel round trip until
     * both methods are extended.
     */
    public static class HxEntity implements Parcelable, Serializable {
        private Integer hall;
        private Integer saleStatus;
        private Integer infoId;
        /**
         * buildMj is a Double here but a String in XfEntity, so moving a value between them needs
         * parsing or formatting.
         */
        private Double buildMj;
        /**
         * isRecom is a primitive int although its accessors use Integer: the getter boxes it and
         * so never returns null, and the setter unboxes its argument.
         */
        private int isRecom;
        private Integer id;
        private Integer toilet;
        private Integer lpId;
        private Integer room;
        private String ts;
        private String img;
        private String orient;
        private String dpDesc3;
        private String dpDesc4;
        private String dpDesc1;
        private String name;
        private String dpDesc2;
        private String dpType4;
        private String dpType3;
        private String dpType2;
        private String dpType1;

        /**
         * Reads fields in exactly the order writeToParcel writes them: nine numbers from hall to
         * room (boxed values, with isRecom a plain int in fifth place), then thirteen strings from
         * ts to dpType1. A Parcel carries no field names. A read that is added, moved or removed
         * here without the same change to the write shifts every later value into the wrong field.
         */
        protected HxEntity(Parcel in) {
            // The Integer fields and buildMj go through readValue, so a null written comes back
            // null.
            hall = (Integer) in.readValue(Integer.class.getClassLoader());
            saleStatus = (Integer) in.readValue(Integer.class.getClassLoader());
            infoId = (Integer) in.readValue(Integer.class.getClassLoader());
            buildMj = (Double) in.readValue(Double.class.getClassLoader());
            // Read with readInt because writeToParcel uses writeInt for this field; mixing
            // readValue with writeInt, or the reverse, would treat data bytes as a type tag and
            // misread every field after it.
            isRecom = in.readInt();
            id = (Integer) in.readValue(Integer.class.getClassLoader());
            toilet = (Integer) in.readValue(Integer.class.getClassLoader());
            lpId = (Integer) in.readValue(Integer.class.getClassLoader());
            room = (Integer) in.readValue(Integer.class.getClassLoader());
            // readString returns null for a null passed to writeString, so absent text survives
            // the round trip as null rather than turning into an empty string.
            ts = in.readString();
            img = in.readString();
            orient = in.readString();
            dpDesc3 = in.readString();
            dpDesc4 = in.readString();
            dpDesc1 = in.readString();
            name = in.readString();
            dpDesc2 = in.readString();
            dpType4 = in.readString();
            dpType3 = in.readString();
            dpType2 = in.readString();
            dpType1 = in.readString();
        }

        /**
         * Returns 0, telling Android that the written data holds no file descriptors, the only
         * thing this bit mask reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Worked example of the layout: an HxEntity with hall 2, isRecom 1 and every other field
         * null is written as a tagged 2, three null tags for saleStatus, infoId and buildMj, the
         * raw int 1, four null tags for id, toilet, lpId and room, and then twelve null strings
         * from ts to dpType1. The Parcel constructor reads that same sequence back into the same
         * fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue takes null, since the server may leave any of these fields out.
            dest.writeValue(hall);
            dest.writeValue(saleStatus);
            dest.writeValue(infoId);
            dest.writeValue(buildMj);
            dest.writeInt(isRecom);
            dest.writeValue(id);
            dest.writeValue(toilet);
            dest.writeValue(lpId);
            dest.writeValue(room);
            dest.writeString(ts);
            dest.writeString(img);
            dest.writeString(orient);
            dest.writeString(dpDesc3);
            dest.writeString(dpDesc4);
            dest.writeString(dpDesc1);
            dest.writeString(name);
            dest.writeString(dpDesc2);
            dest.writeString(dpType4);
            dest.writeString(dpType3);
            dest.writeString(dpType2);
            dest.writeString(dpType1);
        }

        /**
         * Android's Parcel code finds this field by reflection and needs it public, static, final
         * and named exactly CREATOR, so renaming it or dropping static stops HxEntity from being
         * rebuilt. Creator resolves to Parcelable.Creator because the class implements Parcelable.
         */
        public static final Creator<HxEntity> CREATOR = new Creator<HxEntity>() {
            // Each call reads from the Parcel's current position, so the Parcel must sit at the
            // start of an HxEntity written by writeToParcel.
            @Override
            public HxEntity createFromParcel(Parcel in) {
                return new HxEntity(in);
            }

            // Lets the framework allocate typed HxEntity arrays, filled with nulls, when it reads
            // arrays of this type from a Parcel.
            @Override
            public HxEntity[] newArray(int size) {
                return new HxEntity[size];
            }
        };

        public void setBuildMj(Double buildMj) {
            this.buildMj = buildMj;
        }

        public void setDpDesc1(String dpDesc1) {
            this.dpDesc1 = dpDesc1;
        }

        public void setDpDesc2(String dpDesc2) {
            this.dpDesc2 = dpDesc2;
        }

        public void setDpDesc3(String dpDesc3) {
            this.dpDesc3 = dpDesc3;
        }

        public void setDpDesc4(String dpDesc4) {
            this.dpDesc4 = dpDesc4;
        }

        public void setDpType1(String dpType1) {
            this.dpType1 = dpType1;
        }

        public void setDpType2(String dpType2) {
            this.dpType2 = dpType2;
        }

        public void setDpType3(String dpType3) {
            this.dpType3 = dpType3;
        }

        public void setDpType4(String dpType4) {
            this.dpType4 = dpType4;
        }

        public void setHall(Integer hall) {
            this.hall = hall;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setInfoId(Integer infoId) {
            this.infoId = infoId;
        }

        /**
         * Unboxes into the int field, so a null argument throws NullPointerException before the
         * assignment and the old value stays in place.
         */
        public void setIsRecom(Integer isRecom) {
            this.isRecom = isRecom;
        }

        public void setLpId(Integer lpId) {
            this.lpId = lpId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrient(String orient) {
            this.orient = orient;
        }

        public void setRoom(Integer room) {
            this.room = room;
        }

        public void setSaleStatus(Integer saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setToilet(Integer toilet) {
            this.toilet = toilet;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        /**
         * Returns null when buildMj was never set or was null in the Parcel; unboxing it to a
         * double in that case throws NullPointerException.
         */
        public Double getBuildMj() {
            return buildMj;
        }

        public String getDpDesc1() {
            return dpDesc1;
        }

        public String getDpDesc2() {
            return dpDesc2;
        }

        public String getDpDesc3() {
            return dpDesc3;
        }

        public String getDpDesc4() {
            return dpDesc4;
        }

        public String getDpType1() {
            return dpType1;
        }

        public String getDpType2() {
            return dpType2;
        }

        public String getDpType3() {
            return dpType3;
        }

        public String getDpType4() {
            return dpType4;
        }

        public Integer getHall() {
            return hall;
        }

        public Integer getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public Integer getInfoId() {
            return infoId;
        }

        /**
         * Boxes the int on each call and never returns null. Compare results with equals or
         * intValue rather than ==, since boxed Integers outside the small cached range, for
         * example 1000, are separate objects on each call.
         */
        public Integer getIsRecom() {
            return isRecom;
        }

        public Integer getLpId() {
            return lpId;
        }

        public String getName() {
            return name;
        }

        public String getOrient() {
            return orient;
        }

        public Integer getRoom() {
            return room;
        }

        public Integer getSaleStatus() {
            return saleStatus;
        }

        public Integer getToilet() {
            return toilet;
        }

        public String getTs() {
            return ts;
        }
    }

    /**
     * Within this tree it is reached only through XfEntity.lp. Besides plain text fields it holds
     * a few structured ones: subway as a Map keyed by Integer, album as a list of its own inner
     * AlbumEntity, and lat and lng as boxed Doubles that can be null.
     */
    public class LpEntity implements Serializable {

        private Integer weight;
        private Integer regionId;
        /**
         * lat and lng are separate boxed Doubles that can be set independently, so code building a
         * map position must check both for null before unboxing either.
         */
        private Double lat;
        private String carport;
        private String updateTime;
        private String fmImg;
        private Integer id;
        private String regionName;
        private String visitOffice;
        private String address;
        private Integer cooperateStatus;
        private Integer cooperateType;
        private String fybId;
        private String name;
        private Integer loopId;
        private String saleOffice;
        private String phone;
        private String kfs;
        private String ghImg;
        private Integer siteId;
        /**
         * The map is whatever the setter received, so iteration order depends on that
         * implementation; callers needing entries in key order must sort the keys themselves.
         */
        private Map<Integer, String> subway;
        private Integer status;
        private List<AlbumEntity> album;
        private String loopName;
        private Double lng;
        private Integer exten;
        private String jsImg;
        private String sgImg;
        private String tdImg;
        private String createTime;
        private String about;
        private String floorInfo;
        private String ptBusiness;
        private String ptBank;
        private String ptTraffic;
        private String ptSchool;

        private String ptHospital;
        private String ptPlay;
        private String ptInside;

        /**
         * Inner class of LpEntity, itself inner to NewHouseDetail, so constructing one takes an
         * LpEntity, written as lp.new AlbumEntity(), and serializing one on its own also writes
         * that LpEntity and its NewHouseDetail. type is a boxed Integer beside a String typeName,
         * and nothing here keeps the two consistent.
         */
        public class AlbumEntity implements Serializable {
            private String typeName;
            private String name;
            private Integer type;
            private String text;

            public void setName(String name) {
                this.name = name;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }

            public Integer getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }
        }

        public void setWeight(Integer weight) {
            this.weight = weight;
        }

        public void setRegionId(Integer regionId) {
            this.regionId = regionId;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setCarport(String carport) {
            this.carport = carport;
        }

        public void setFmImg(String fmImg) {
            this.fmImg = fmImg;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setVisitOffice(String visitOffice) {
            this.visitOffice = visitOffice;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCooperateStatus(Integer cooperateStatus) {
            this.cooperateStatus = cooperateStatus;
        }

        public void setCooperateType(Integer cooperateType) {
            this.cooperateType = cooperateType;
        }

        public void setFybId(String fybId) {
            this.fybId = fybId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLoopId(Integer loopId) {
            this.loopId = loopId;
        }

        public void setSaleOffice(String saleOffice) {
            this.saleOffice = saleOffice;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setKfs(String kfs) {
            this.kfs = kfs;
        }

        public void setGhImg(String ghImg) {
            this.ghImg = ghImg;
        }

        public void setSiteId(Integer siteId) {
            this.siteId = siteId;
        }

        public void setSubway(Map<Integer, String> subway) {
            this.subway = subway;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setAlbum(List<AlbumEntity> album) {
            this.album = album;
        }

        public void setLoopName(String loopName) {
            this.loopName = loopName;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public void setExten(Integer exten) {
            this.exten = exten;
        }

        public void setJsImg(String jsImg) {
            this.jsImg = jsImg;
        }

        public void setSgImg(String sgImg) {
            this.sgImg = sgImg;
        }

        public void setTdImg(String tdImg) {
            this.tdImg = tdImg;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setFloorInfo(String floorInfo) {
            this.floorInfo = floorInfo;
        }

        public void setPtBusiness(String ptBusiness) {
            this.ptBusiness = ptBusiness;
        }

        public void setPtBank(String ptBank) {
            this.ptBank = ptBank;
        }

        public void setPtTraffic(String ptTraffic) {
            this.ptTraffic = ptTraffic;
        }

        public void setPtSchool(String ptSchool) {
            this.ptSchool = ptSchool;
        }

        public void setPtHospital(String ptHospital) {
            this.ptHospital = ptHospital;
        }

        public void setPtPlay(String ptPlay) {
            this.ptPlay = ptPlay;
        }

        public void setPtInside(String ptInside) {
            this.ptInside = ptInside;
        }

        public Integer getWeight() {
            return weight;
        }

        public Integer getRegionId() {
            return regionId;
        }

        public Double getLat() {
            return lat;
        }

        public String getCarport() {
            return carport;
        }

        public String getFmImg() {
            return fmImg;
        }

        public Integer getId() {
            return id;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getVisitOffice() {
            return visitOffice;
        }

        public String getAddress() {
            return address;
        }

        public Integer getCooperateStatus() {
            return cooperateStatus;
        }

        public Integer getCooperateType() {
            return cooperateType;
        }

        public String getFybId() {
            return fybId;
        }

        public String getName() {
            return name;
        }

        public Integer getLoopId() {
            return loopId;
        }

        public String getSaleOffice() {
            return saleOffice;
        }

        public String getPhone() {
            return phone;
        }

        public String getKfs() {
            return kfs;
        }

        public String getGhImg() {
            return ghImg;
        }

        public Integer getSiteId() {
            return siteId;
        }

        /**
         * Returns the stored map itself, so changes made through it show up in this LpEntity.
         */
        public Map<Integer, String> getSubway() {
            return subway;
        }

        public Integer getStatus() {
            return status;
        }

        public List<AlbumEntity> getAlbum() {
            return album;
        }

        public String getLoopName() {
            return loopName;
        }

        public Double getLng() {
            return lng;
        }

        public Integer getExten() {
            return exten;
        }

        public String getJsImg() {
            return jsImg;
        }

        public String getSgImg() {
            return sgImg;
        }

        public String getTdImg() {
            return tdImg;
        }

        public String getAbout() {
            return about;
        }

        public String getFloorInfo() {
            return floorInfo;
        }

        public String getPtBusiness() {
            return ptBusiness;
        }

        public String getPtBank() {
            return ptBank;
        }

        public String getPtTraffic() {
            return ptTraffic;
        }

        public String getPtSchool() {
            return ptSchool;
        }

        public String getPtHospital() {
            return ptHospital;
        }

        public String getPtPlay() {
            return ptPlay;
        }

        public String getPtInside() {
            return ptInside;
        }
    }

    /**
     * Largest holder in the tree. Most values, including the price, floor and time fields, are
     * Strings, while statuses, ids and click counts are boxed Integers. No field is derived from
     * another, so pairs such as saleStatus and saleStatusName, or houseStatus and houseStatusName,
     * can disagree when set separately.
     */
    public class XfEntity implements Serializable {
        private String avgPrice;
        private List<String> bank;
        private String buildMj;
        private List<String> buildType;
        private String centType;
        private String createTime;
        private String decorate;
        private String decorateName;
        /**
         * Begin and end times are separate Strings with no parsing here; checking whether a moment
         * falls between djyhBeginTime and djyhEndTime, or within the ptyh pair, needs both parsed
         * in one format and a null check on each.
         */
        private String djyhBeginTime;
        private String djyhDesc;
        private String djyhEndTime;
        private String downFloor;
        private String fineStatus;
        private String firesafe;
        private String floorHeight;
        private String floorMj;
        private Integer gasductStatus;
        private Integer gcStatus;
        private String gcTime;
        private String gdfs;
        private String ghs;
        private String gnfs;
        private String gsfs;
        private Integer houseStatus;
        private String houseStatusName;
        private Integer id;
        /**
         * initClick and realClick are separate Integers and nothing adds them together; a caller
         * showing a combined count must sum them itself and decide what null means.
         */
        private Integer initClick;
        /**
         * May be null or empty; the getter returns this same list, so edits a caller makes through
         * it show up here.
         */
        private List<IntoDateEntity> intoDate;
        private String isShowTotalPrice;
        private String jfMode;
        private String lhl;
        private List<String> loanType;
        /**
         * Links to an LpEntity whose own id and siteId are not tied by any code here to this
         * object's lpId or siteId, so the values can differ.
         */
        private LpEntity lp;
        private Integer lpId;
        private Integer manageStatus;
        private String net;
        private String normalMj;
        private String openLpDate;
        private String openLpDesc;
        private String property;
        private String ptyhBeginTime;
        private String ptyhDesc;
        private String ptyhEndTime;
        private String qdMode;
        private Integer realClick;
        private String rentValJf;
        private String rentValJfInfo;
        private String rentValQd;
        private String rentValQdInfo;
        private String reportRole;
        private String rjl;
        private String safety;
        private Integer saleStatus;
        private String saleStatusName;
        private String scaleType;
        private String sellPoint;
        private Integer siteId;
        private Integer splitStatus;
        private Integer status;
        private String strtus;
        private String syl;
        private String th;
        private String totalFloor;
        private String totalMj;
        private String totalPrice;
        private String upFloor;
        private String updateTime;
        private String validRemark;
        private String wyCompany;
        private String wyDesc;
        private String wyPrice;
        private String wyType;
        private String xzlLevel;
        /**
         * yt1 is an Integer and yt2 a String, while RecomEntity has an Integer yt; they are
         * separate fields with no conversion between them.
         */
        private Integer yt1;
        private String yt2;

        public void setAvgPrice(String avgPrice) {
            this.avgPrice = avgPrice;
        }

        public void setBank(List<String> bank) {
            this.bank = bank;
        }

        public void setBuildMj(String buildMj) {
            this.buildMj = buildMj;
        }

        public void setBuildType(List<String> buildType) {
            this.buildType = buildType;
        }

        public void setCentType(String centType) {
            this.centType = centType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDecorate(String decorate) {
            this.decorate = decorate;
        }

        public void setDecorateName(String decorateName) {
            this.decorateName = decorateName;
        }

        public void setDjyhBeginTime(String djyhBeginTime) {
            this.djyhBeginTime = djyhBeginTime;
        }

        public void setDjyhDesc(String djyhDesc) {
            this.djyhDesc = djyhDesc;
        }

        public void setDjyhEndTime(String djyhEndTime) {
            this.djyhEndTime = djyhEndTime;
        }

        public void setDownFloor(String downFloor) {
            this.downFloor = downFloor;
        }

        public void setFineStatus(String fineStatus) {
            this.fineStatus = fineStatus;
        }

        public void setFiresafe(String firesafe) {
            this.firesafe = firesafe;
        }

        public void setFloorHeight(String floorHeight) {
            this.floorHeight = floorHeight;
        }

        public void setFloorMj(String floorMj) {
            this.floorMj = floorMj;
        }

        public void setGasductStatus(Integer gasductStatus) {
            this.gasductStatus = gasductStatus;
        }

        public void setGcStatus(Integer gcStatus) {
            this.gcStatus = gcStatus;
        }

        public void setGcTime(String gcTime) {
            this.gcTime = gcTime;
        }

        public void setGdfs(String gdfs) {
            this.gdfs = gdfs;
        }

        public void setGhs(String ghs) {
            this.ghs = ghs;
        }

        public void setGnfs(String gnfs) {
            this.gnfs = gnfs;
        }

        public void setGsfs(String gsfs) {
            this.gsfs = gsfs;
        }

        public void setHouseStatus(Integer houseStatus) {
            this.houseStatus = houseStatus;
        }

        public void setHouseStatusName(String houseStatusName) {
            this.houseStatusName = houseStatusName;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setInitClick(Integer initClick) {
            this.initClick = initClick;
        }

        public void setIntoDate(List<IntoDateEntity> intoDate) {
            this.intoDate = intoDate;
        }

        public void setIsShowTotalPrice(String isShowTotalPrice) {
            this.isShowTotalPrice = isShowTotalPrice;
        }

        public void setJfMode(String jfMode) {
            this.jfMode = jfMode;
        }

        public void setLhl(String lhl) {
            this.lhl = lhl;
        }

        public void setLoanType(List<String> loanType) {
            this.loanType = loanType;
        }

        public void setLp(LpEntity lp) {
            this.lp = lp;
        }

        public void setLpId(Integer lpId) {
            this.lpId = lpId;
        }

        public void setManageStatus(Integer manageStatus) {
            this.manageStatus = manageStatus;
        }

        public void setNet(String net) {
            this.net = net;
        }

        public void setNormalMj(String normalMj) {
            this.normalMj = normalMj;
        }

        public void setOpenLpDate(String openLpDate) {
            this.openLpDate = openLpDate;
        }

        public void setOpenLpDesc(String openLpDesc) {
            this.openLpDesc = openLpDesc;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setPtyhBeginTime(String ptyhBeginTime) {
            this.ptyhBeginTime = ptyhBeginTime;
        }

        public void setPtyhDesc(String ptyhDesc) {
            this.ptyhDesc = ptyhDesc;
        }

        public void setPtyhEndTime(String ptyhEndTime) {
            this.ptyhEndTime = ptyhEndTime;
        }

        public void setQdMode(String qdMode) {
            this.qdMode = qdMode;
        }

        public void setRealClick(Integer realClick) {
            this.realClick = realClick;
        }

        public void setRentValJf(String rentValJf) {
            this.rentValJf = rentValJf;
        }

        public void setRentValJfInfo(String rentValJfInfo) {
            this.rentValJfInfo = rentValJfInfo;
        }

        public void setRentValQd(String rentValQd) {
            this.rentValQd = rentValQd;
        }

        public void setRentValQdInfo(String rentValQdInfo) {
            this.rentValQdInfo = rentValQdInfo;
        }

        public void setReportRole(String reportRole) {
            this.reportRole = reportRole;
        }

        public void setRjl(String rjl) {
            this.rjl = rjl;
        }

        public void setSafety(String safety) {
            this.safety = safety;
        }

        public void setSaleStatus(Integer saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setSaleStatusName(String saleStatusName) {
            this.saleStatusName = saleStatusName;
        }

        public void setScaleType(String scaleType) {
            this.scaleType = scaleType;
        }

        public void setSellPoint(String sellPoint) {
            this.sellPoint = sellPoint;
        }

        public void setSiteId(Integer siteId) {
            this.siteId = siteId;
        }

        public void setSplitStatus(Integer splitStatus) {
            this.splitStatus = splitStatus;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setStrtus(String strtus) {
            this.strtus = strtus;
        }

        public void setSyl(String syl) {
            this.syl = syl;
        }

        public void setTh(String th) {
            this.th = th;
        }

        public void setTotalFloor(String totalFloor) {
            this.totalFloor = totalFloor;
        }

        public void setTotalMj(String totalMj) {
            this.totalMj = totalMj;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setUpFloor(String upFloor) {
            this.upFloor = upFloor;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setValidRemark(String validRemark) {
            this.validRemark = validRemark;
        }

        public void setWyCompany(String wyCompany) {
            this.wyCompany = wyCompany;
        }

        public void setWyDesc(String wyDesc) {
            this.wyDesc = wyDesc;
        }

        public void setWyPrice(String wyPrice) {
            this.wyPrice = wyPrice;
        }

        public void setWyType(String wyType) {
            this.wyType = wyType;
        }

        public void setXzlLevel(String xzlLevel) {
            this.xzlLevel = xzlLevel;
        }

        public void setYt1(Integer yt1) {
            this.yt1 = yt1;
        }

        public void setYt2(String yt2) {
            this.yt2 = yt2;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        public List<String> getBank() {
            return bank;
        }

        public String getBuildMj() {
            return buildMj;
        }

        public List<String> getBuildType() {
            return buildType;
        }

        public String getCentType() {
            return centType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDecorate() {
            return decorate;
        }

        public String getDecorateName() {
            return decorateName;
        }

        public String getDjyhBeginTime() {
            return djyhBeginTime;
        }

        public String getDjyhDesc() {
            return djyhDesc;
        }

        public String getDjyhEndTime() {
            return djyhEndTime;
        }

        public String getDownFloor() {
            return downFloor;
        }

        public String getFineStatus() {
            return fineStatus;
        }

        public String getFiresafe() {
            return firesafe;
        }

        public String getFloorHeight() {
            return floorHeight;
        }

        public String getFloorMj() {
            return floorMj;
        }

        public Integer getGasductStatus() {
            return gasductStatus;
        }

        public Integer getGcStatus() {
            return gcStatus;
        }

        public String getGcTime() {
            return gcTime;
        }

        public String getGdfs() {
            return gdfs;
        }

        public String getGhs() {
            return ghs;
        }

        public String getGnfs() {
            return gnfs;
        }

        public String getGsfs() {
            return gsfs;
        }

        public Integer getHouseStatus() {
            return houseStatus;
        }

        public String getHouseStatusName() {
            return houseStatusName;
        }

        public Integer getId() {
            return id;
        }

        public Integer getInitClick() {
            return initClick;
        }

        public List<IntoDateEntity> getIntoDate() {
            return intoDate;
        }

        public String getIsShowTotalPrice() {
            return isShowTotalPrice;
        }

        public String getJfMode() {
            return jfMode;
        }

        public String getLhl() {
            return lhl;
        }

        public List<String> getLoanType() {
            return loanType;
        }

        public LpEntity getLp() {
            return lp;
        }

        public Integer getLpId() {
            return lpId;
        }

        public Integer getManageStatus() {
            return manageStatus;
        }

        public String getNet() {
            return net;
        }

        public String getNormalMj() {
            return normalMj;
        }

        public String getOpenLpDate() {
            return openLpDate;
        }

        public String getOpenLpDesc() {
            return openLpDesc;
        }

        public String getProperty() {
            return property;
        }

        public String getPtyhBeginTime() {
            return ptyhBeginTime;
        }

        public String getPtyhDesc() {
            return ptyhDesc;
        }

        public String getPtyhEndTime() {
            return ptyhEndTime;
        }

        public String getQdMode() {
            return qdMode;
        }

        public Integer getRealClick() {
            return realClick;
        }

        public String getRentValJf() {
            return rentValJf;
        }

        public String getRentValJfInfo() {
            return rentValJfInfo;
        }

        public String getRentValQd() {
            return rentValQd;
        }

        public String getRentValQdInfo() {
            return rentValQdInfo;
        }

        public String getReportRole() {
            return reportRole;
        }

        public String getRjl() {
            return rjl;
        }

        public String getSafety() {
            return safety;
        }

        public Integer getSaleStatus() {
            return saleStatus;
        }

        public String getSaleStatusName() {
            return saleStatusName;
        }

        public String getScaleType() {
            return scaleType;
        }

        public String getSellPoint() {
            return sellPoint;
        }

        public Integer getSiteId() {
            return siteId;
        }

        public Integer getSplitStatus() {
            return splitStatus;
        }

        public Integer getStatus() {
            return status;
        }

        public String getStrtus() {
            return strtus;
        }

        public String getSyl() {
            return syl;
        }

        public String getTh() {
            return th;
        }

        public String getTotalFloor() {
            return totalFloor;
        }

        public String getTotalMj() {
            return totalMj;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getUpFloor() {
            return upFloor;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getValidRemark() {
            return validRemark;
        }

        public String getWyCompany() {
            return wyCompany;
        }

        public String getWyDesc() {
            return wyDesc;
        }

        public String getWyPrice() {
            return wyPrice;
        }

        public String getWyType() {
            return wyType;
        }

        public String getXzlLevel() {
            return xzlLevel;
        }

        public Integer getYt1() {
            return yt1;
        }

        public String getYt2() {
            return yt2;
        }
    }

    /**
     * Element type of XfEntity.intoDate. Its infoId is a Long while HxEntity.infoId is an Integer,
     * so comparing the two with equals returns false even for equal numbers:
     * Long.valueOf(5).equals(Integer.valueOf(5)) is false. Compare through longValue on both sides
     * instead.
     */
    public class IntoDateEntity implements Serializable {
        /**
         * expectDate and sureDate are both Strings and either may be null; nothing here chooses
         * one over the other or parses them.
         */
        private String expectDate;
        private Long infoId;
        private String remark;
        private String sureDate;

        public void setExpectDate(String expectDate) {
            this.expectDate = expectDate;
        }

        public void setInfoId(Long infoId) {
            this.infoId = infoId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSureDate(String sureDate) {
            this.sureDate = sureDate;
        }

        public String getExpectDate() {
            return expectDate;
        }

        public Long getInfoId() {
            return infoId;
        }

        public String getRemark() {
            return remark;
        }

        public String getSureDate() {
            return sureDate;
        }
    }

}
