/*
 * Holds the code, msg and data fields of a JSON reply.
 */
package com.draralor.brasphone.errors;

import com.draralor.brasphone.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData
{
  private String code;
  private String msg;
  private Object data;

  /**
   * code and msg are read through JsonUtils; data is null when the key is absent, since
   * JSONObject.get throws JSONException then.
   */
  public static ResponseData parse(JSONObject json)
  {
    String code = JsonUtils.getString(json, "code");
    String msg = JsonUtils.getString(json, "msg");
    Object data;
    try
    {
      data = json.get("data");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      data = null;
    }
    ResponseData responseData = new ResponseData();
    responseData.code = code;
    responseData.msg = msg;
    responseData.data = data;
    return responseData;
  }

  public String getCode()
  {
    return this.code;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public Object getData()
  {
    return this.data;
  }
}
