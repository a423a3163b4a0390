/*
 * Parses server JSON into history records. parse reads each key through JsonUtils and copies the
 * values into a new record through the setters, and parseList does this for every element of an
 * array, keeping positions. A record keeps the heart rate, the four index values tired, jsyl, kynl
 * and ylzs, a timestamp, a type tag and a file id. getHrv derives from those four indices whether
 * HRV data is present.
 */
package com.draralor.brasphone.model;

import com.draralor.brasphone.util.JsonUtils;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新历史数据
 * 
 */
public class HistoryMeasurement implements Serializable{
    private int hr; // 心率
    private int tired; // 疲劳
    private long date;
    private int jsyl; // 精神压力
    private int ylzs;
    private int kynl;
    
    public static int TYPE_TWO = 2;
    public static int TYPE_ONE = 1;
    /**
     * Has a setter but no getter; only toString reads it back.
     */
    private int type;

    private long fid;

    /**
     * @param jsonObj
     *            jsonObj
     * @return 实体
     */
    public static HistoryMeasurement parse(JSONObject jsonObj) {
        // A null or empty object yields null, never a record with default values.
        if (jsonObj == null || jsonObj.length() == 0) {
            return null;
        }

        // 用户名
        String userName = JsonUtils.getString(jsonObj, "username");
        // 设备id
        int device = JsonUtils.getInt(jsonObj, "device");
        long sysTime = JsonUtils.getLong(jsonObj, "sts");
        long date = JsonUtils.getLong(jsonObj, "mdate");
        // 血氧
        int saturation = JsonUtils.getInt(jsonObj, "saturation");
        // 脉率
        int pulse = JsonUtils.getInt(jsonObj, "pulse");
        // 疲劳
        int tired = JsonUtils.getInt(jsonObj, "tired");
        // 精神压力
        int jsyl = JsonUtils.getInt(jsonObj, "jsyl");
        int kynl = JsonUtils.getInt(jsonObj, "kynl");
        int ylzs = JsonUtils.getInt(jsonObj, "ylzs");
        // 心率
        int hr = JsonUtils.getInt(jsonObj, "hr");
        long time = JsonUtils.getLong(jsonObj, "time");
        String hrs = JsonUtils.getString(jsonObj, "rtFile");
        String category = JsonUtils.getString(jsonObj, "category");
        // 文件id
        long fid = JsonUtils.getLong(jsonObj, "fid");
        
        HistoryMeasurement record = new HistoryMeasurement();

        // The setters store values as given, with no range or sign check.
        record.setHr(hr);

        // The date field holds the "sts" value.
        record.setDate(sysTime);
        record.setJsyl(jsyl);
        record.setKynl(kynl);
        record.setTired(tired);
        record.setYlzs(ylzs);
        // Every record built by parse is tagged TYPE_TWO.
        record.setType(TYPE_TWO);
        record.setFid(fid);
        return record;
    }

    /**
     * @param jsonArr
     *            jsonArr
     * @return 实体列表
     */
    public static LinkedList<HistoryMeasurement> parseList(JSONArray jsonArr) {

        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (jsonArr == null || jsonArr.length() == 0) {
            return null;
        }
        // LinkedList keeps the array's order, since each record is appended at the end.
        LinkedList<HistoryMeasurement> lst = new LinkedList<HistoryMeasurement>();
        // A JSONException ends the loop early; the records gathered before the failing element are
        // still returned.
        try {
            // getJSONObject throws JSONException for an element that is not an object, such as a
            // number or JSON null, and that is what ends the loop.
            for (int i = 0; i < jsonArr.length(); i++) {
                // Elements that are empty objects parse to null and are added as null entries,
                // keeping list positions aligned with the array.
                HistoryMeasurement record = parse(jsonArr.getJSONObject(i));
                // E.g. [{"hr":70}, {}, {"hr":80}] gives three entries, the middle one null.
                lst.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getHr() {
        return hr;
    }

    public void setTired(int tired) {
        this.tired = tired;
    }

    public int getTired() {
        return tired;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setJsyl(int jsyl) {
        this.jsyl = jsyl;
    }

    public int getJsyl() {
        return jsyl;
    }

    public void setYlzs(int ylzs) {
        this.ylzs = ylzs;
    }

    public int getYlzs() {
        return ylzs;
    }

    public void setKynl(int kynl) {
        this.kynl = kynl;
    }

    public int getKynl() {
        return kynl;
    }

    /**
     * Non-zero when the record carries HRV values, that is when any of its four indices is set.
     */
    public int getHrv() {
        // Only the four indices count, not hr: e.g. hr 72 with tired, jsyl, kynl and ylzs all 0
        // gives 0, while jsyl 35 alone gives 1.
        return (tired != 0 || jsyl != 0 || kynl != 0 || ylzs != 0) ? 1 : 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Covers every stored field except fid.
        return " date:" + date + " hr:" + hr + " tired:" + tired + " jsyl:" + jsyl + " ylzs:" + ylzs + " kynl:" + kynl + " type:" + type;
    }
}
