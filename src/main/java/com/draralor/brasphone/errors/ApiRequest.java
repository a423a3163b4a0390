/*
 * Builds the app's server calls on top of BaseRequest. Each public method packs arguments into a
 * string map and/or an array of positional values, then hands them to an inherited helper. The
 * helper also gets a string resource id naming the endpoint and a method code: 1 for reads with no
 * body, 2 for forms and uploads, and 3 once. It further takes a request code echoed to the
 * listener and a response type: 3, which ResponseHandler parses as JSON, or the inherited
 * responseType. Replies reach the ApiListener given to the constructor, and file uploads run on a
 * pool thread in a FileUploadTask.
 */
package com.draralor.brasphone.errors;

import android.text.TextUtils;

import com.draralor.brasphone.R;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.model.MeasureRecord;
import com.framework.core.net.http.HttpConfig;
import com.framework.core.request.BaseRequest;
import com.framework.core.util.Logger;
import com.framework.core.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest extends BaseRequest
{
  private static final String TAG = ApiRequest.class.getSimpleName();
  String tag = null;

  public ApiRequest(ApiListener callback)
  {
    super(callback);
  }

  private void getHistoryTrend(String userId, String dataType, String subType, int requestCode)
  {
    Map map = new HashMap<>();
    Logger.info("jordan", HttpConfig.getServerUrl());
    map.put("stype", String.valueOf(subType));
    // Positional values are user id, sub type, data type and the fixed source "403".
    request(1, R.string.history_data_trends, true, new String[] { userId, subType, dataType, "403" }, null, requestCode, 3, false, false);
  }

  public void uploadHealthData(MeasureRecord record)
  {
    HashMap map = new HashMap<>();
    // Numbers become strings by concatenation, e.g. a start time of 1500 becomes "1500"; the
    // record's pid is the sole positional value.
    map.put("sts", "" + record.getStartTime());
    map.put("ets", "" + record.getStopTime());
    map.put("maxhr", "" + record.getHrmax());
    map.put("minhr", "" + record.getHrmin());
    map.put("hr", "" + record.getHrave());
    map.put("category", record.getMeasureType());
    map.put("data_source", "403");
    map.put("isnormal", "" + record.getIsnormal());
    map.put("dxxl", "" + record.getIsDxxl());
    map.put("xlbq", "" + record.getIsXlbq());
    map.put("xdgs", "" + record.getIsXdgs());
    map.put("xdgh", "" + record.getIsXlgh());
    map.put("status", String.valueOf(record.getStatus()));
    // Uses the inherited responseType rather than 3, and request code 0.
    request(2, R.string.upload_result, true, new String[] { record.getPid() }, map, 0, responseType, false, false);
  }

  public void updateUserInfo(AccountResult account, String userId)
  {
    Map map = new HashMap<>();
    // Names go in as returned and may be null, while sex, birth date, height and weight are
    // stringified.
    map.put("surname", account.getSurname());
    map.put("firstname", account.getFirstname());
    map.put("sex", "" + account.getSex());
    map.put("birthdate", "" + account.getBirthdate());
    map.put("height", "" + account.getHeight());
    map.put("weight", "" + account.getWeight());
    // The only call with method code 3.
    request(3, R.string.update_info, true, new String[] { userId }, map, 0, responseType, false, false);
  }

  public void checkAccount(String account)
  {
    // Request code 0 and JSON reply; the account is the sole positional value.
    request(1, R.string.check_account, true, new String[] { account }, null, 0, 3, false, false);
  }

  public void getHistory(String userId, int start, int size, int requestCode)
  {
    Map map = new HashMap<>();
    map.put("startNum", "" + start);
    map.put("size", "" + size);
    map.put("device", "t4");
    // Positional values are user id, start, size, source "403" and the fixed type "hr".
    request(1, R.string.history, true, new String[] { userId, "" + start, "" + size, "403", "hr" }, null, requestCode, 3, false, false);
  }

  public void uploadPhoto(String userId, String photoPath)
  {
    // Nothing is sent when photoPath is null or empty; otherwise one file goes as the multipart
    // part "file".
    if (!TextUtils.isEmpty(photoPath))
    {
      Map<String, List<String>> files = new HashMap<>();
      List<String> paths = new ArrayList<>();
      paths.add(photoPath);
      files.put("file", paths);
      multipartRequest(2, R.string.upload_photo, true, new String[] { userId }, null, files, null, 0, 3, false, false);
    }
  }

  public void login(String loginName, String password, int requestCode)
  {
    Map<String, String> map = new HashMap<>();
    map.put("loginname", loginName);
    map.put("pswd", password);
    // The login form goes through simpleRequest, which takes no response type argument here.
    simpleRequest(2, R.string.login, true, map, requestCode);
  }

  public void registerUser(String phone, String code, String password)
  {
    Map<String, String> map = new HashMap<>();
    map.put("code", code);
    map.put("password", password);
    map.put("phone", phone);
    // Sends no positional values; the form carries everything.
    paramsRequest(2, R.string.register_user, true, map, 0, responseType, false, false);
  }

  public void uploadFile(String userId, String category, String filePath, long timestamp, int requestCode)
  {
    // Returns at once; hashing and upload happen on a ThreadPool worker, and the reply still
    // carries requestCode.
    ThreadPool.execute(new FileUploadTask(this, filePath, category, timestamp, userId, requestCode));
  }

  public void bindDevice(String userId, String macAddress, String deviceNum, String deviceName)
  {
    // Defaults status to "2", which binds.
    bindDevice(userId, macAddress, deviceNum, deviceName, "2");
  }

  /**
   * Status "2" binds the device to the user; any other status frees it.
   */
  public void bindDevice(String userId, String macAddress, String deviceNum, String deviceName, String status)
  {
    Map<String, String> map = new HashMap<>();
    map.put("macAddress", macAddress);
    map.put("deviceName", deviceName);
    map.put("status", status);
    map.put("deviceNum", deviceNum);
    map.put("data_source", "403");
    request(2, R.string.bind_free_device, true, new String[] { userId }, map, 0, responseType, false, false);
  }

  public void getBindDevice(String userId, int requestCode)
  {
    request(1, R.string.get_bind_device, true, new String[] { userId }, null, requestCode, 3, false, false);
  }

  public void uploadDetailData(MeasureRecord record)
  {
    HashMap map = new HashMap<>();
    // Same fields and endpoint as uploadHealthData, plus jsyl, tired, kynl and ylzs.
    map.put("sts", "" + record.getStartTime());
    map.put("ets", "" + record.getStopTime());
    map.put("jsyl", "" + record.getJsyl());
    map.put("tired", "" + record.getTired());
    map.put("kynl", "" + record.getKynl());
    map.put("ylzs", "" + record.getYlzs());
    map.put("maxhr", "" + record.getHrmax());
    map.put("minhr", "" + record.getHrmin());
    map.put("hr", "" + record.getHrave());
    map.put("category", record.getMeasureType());
    map.put("data_source", "403");
    map.put("isnormal", "" + record.getIsnormal());
    map.put("dxxl", "" + record.getIsDxxl());
    map.put("xlbq", "" + record.getIsXlbq());
    map.put("xdgs", "" + record.getIsXdgs());
    map.put("xdgh", "" + record.getIsXlgh());
    map.put("status", String.valueOf(record.getStatus()));
    request(2, R.string.upload_result, true, new String[] { record.getPid() }, map, 0, responseType, false, false);
  }

  public void forgetAccount(String account)
  {
    request(1, R.string.forget_account, true, new String[] { account }, null, 0, 3, false, false);
  }

  public void getHrvData(String userId, String subType, int requestCode)
  {
    // Wrapper that fixes the data type to "hrv"; getHrData does the same with "hr".
    getHistoryTrend(userId, "hrv", subType, requestCode);
  }

  public void resetPassword(String phone, String code, String password)
  {
    Map<String, String> map = new HashMap<>();
    map.put("code", code);
    map.put("password", password);
    map.put("phone", phone);
    // Same form as registerUser, sent to the forget_user endpoint.
    paramsRequest(2, R.string.forget_user, true, map, 0, responseType, false, false);
  }

  public void getHrData(String userId, String subType, int requestCode)
  {
    getHistoryTrend(userId, "hr", subType, requestCode);
  }

  public void getLastData(String userId, String dataType, int requestCode)
  {
    // Always asks from 0 for 10 items with source "403"; unlike getHistory, the data type comes
    // from the caller.
    request(1, R.string.get_last_data, true, new String[] { userId, "0", "10", "403", dataType }, null, requestCode, responseType, false, false);
  }
}
