/*
 * Holds one period's summary values from a server response. parse turns one JSON object into a
 * record through JsonUtils getters, and parseList applies parse to each element of a JSON array in
 * order. Both return null for null or empty input rather than an empty result.
 */
package com.draralor.brasphone.model;

import com.draralor.brasphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史数据
 * 
 */
public class HistoryRecord {

    private int maxHr; // 最大心率
    private int minHr; // 最小心率
    private String period; // 日期
    private int jsyl; // 精神压力
    private int tired; // 疲劳
    private int kynl;
    private int ylzs;

    /**
     * @param jsonObj
     *            jsonObj
     * @return 实体
     */
    public static HistoryRecord parse(JSONObject jsonObj) {
        // An empty object is treated like null, so a blank element in an array becomes a null
        // entry in parseList's result.
        if (jsonObj == null || jsonObj.length() == 0) {
            return null;
        }

        int maxhr = JsonUtils.getInt(jsonObj, "maxhr");
        
        int minhr = JsonUtils.getInt(jsonObj, "minhr");
        // period is kept as the raw server string and is not parsed into a date here.
        String perd = JsonUtils.getString(jsonObj, "period");
        
        int jsyl = JsonUtils.getInt(jsonObj, "jsyl");
        int tired = JsonUtils.getInt(jsonObj, "tired");
        int kynl = JsonUtils.getInt(jsonObj, "kynl");
        int ylzs = JsonUtils.getInt(jsonObj, "ylzs");

        HistoryRecord hr = new HistoryRecord();
        hr.setMaxHr(maxhr);
        hr.setMinHr(minhr);
        hr.setPeriod(perd);
        hr.setJsyl(jsyl);
        hr.setKynl(kynl);
        hr.setTired(tired);
        hr.setYlzs(ylzs);
        return hr;
    }

    /**
     * @param jsonArr
     *            jsonArr
     * @return 实体列表
     */
    public static List<HistoryRecord> parseList(JSONArray jsonArr) {

        // An empty array returns null, not an empty list, so callers must check for null.
        if (jsonArr == null || jsonArr.length() == 0) {
            return null;
        }
        List<HistoryRecord> lst = new ArrayList<HistoryRecord>();
        // The try wraps the whole loop, so a JSONException at element i stops parsing and returns
        // the records for elements 0 to i-1. For example, a non-object at index 2 of five elements
        // yields two records.
        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                HistoryRecord hr = parse(jsonArr.getJSONObject(i));
                // A null from parse is added as it is, so every element reached adds exactly one
                // entry, null or not.
                lst.add(hr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public String getPeriod() {
        return period;
    }

    public void setJsyl(int jsyl) {
        this.jsyl = jsyl;
    }

    public int getJsyl() {
        return jsyl;
    }

    public void setTired(int tired) {
        this.tired = tired;
    }

    public int getTired() {
        return tired;
    }

    public void setKynl(int kynl) {
        this.kynl = kynl;
    }

    public int getKynl() {
        return kynl;
    }

    public void setYlzs(int ylzs) {
        this.ylzs = ylzs;
    }

    public int getYlzs() {
        return ylzs;
    }
}
