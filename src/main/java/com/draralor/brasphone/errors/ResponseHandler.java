/*
 * Routes raw reply bytes to the request's ResponseListener according to the request's response
 * type. Type 3 decodes UTF-8 JSON into ResponseData and turns the server code into a listener
 * status. Type 4 parses XML through ParserFactory, and other types are ignored. Both success paths
 * call onDataParsed before the listener, and replies whose Activity, or whose Fragment's Activity,
 * is finishing are dropped.
 */
package com.draralor.brasphone.errors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.framework.core.net.http.BaseResponseHandler;
import com.framework.core.net.http.Request;
import com.framework.core.parser.ParsedData;
import com.framework.core.parser.ParserFactory;
import com.framework.core.request.ResponseListener;
import com.framework.core.util.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler extends BaseResponseHandler
{
  static final String TAG = ResponseHandler.class.getSimpleName();

  @Override
  @SuppressLint("NewApi")
  public void handleResponse(Request request, byte[] body)
  {
    ResponseListener listener = request.getListener();
    // Responses for a closing screen are dropped
    if (listener instanceof Activity)
    {
      Activity activity = (Activity)listener;
      if (activity.isFinishing())
        return;
    }
    if (listener instanceof Fragment)
    {
      Activity activity = ((Fragment)listener).getActivity();
      // A Fragment with no Activity is not dropped.
      if (activity != null && activity.isFinishing())
        return;
    }
    switch (request.getResponseType())
    {
    case 3:
      try
      {
        String text = new String(body, "utf-8");
        JSONObject json = new JSONObject(text);
        Logger.info(TAG, "RES_TYPE_JSON_OBJECT data:" + text);
        ResponseData responseData = ResponseData.parse(json);
        String code = responseData.getCode();
        String msg = responseData.getMsg();
        if (TextUtils.isEmpty(code))
        {
          // A missing or empty code gives status 999 with msg, or a fixed fallback text when msg
          // is empty too.
          listener.onResponse(999, TextUtils.isEmpty(msg) ? "未知错误" : msg, request.getUrlId(), request.getRequestCode());
          break;
        }
        // A non-numeric code throws NumberFormatException, which neither catch below handles.
        int status = Integer.parseInt(code);
        // Only codes 0 and 4 pass data to the listener; any other code passes msg instead, e.g.
        // code "2" gives status 2 with msg.
        if (status == 0)
        {
          Object data = responseData.getData();
          onDataParsed(request, data);
          listener.onResponse(0, data, request.getUrlId(), request.getRequestCode());
          break;
        }
        if (status == 4)
        {
          Object data = responseData.getData();
          onDataParsed(request, data);
          listener.onResponse(status, data, request.getUrlId(), request.getRequestCode());
          break;
        }
        listener.onResponse(status, msg, request.getUrlId(), request.getRequestCode());
      }
      catch (UnsupportedEncodingException e)
      {
      }
      catch (JSONException e)
      {
        Logger.error(TAG, "json解析失败", e);
        // Malformed JSON reaches onError with 1006 and the listener is not called from here.
        onError(1006, request, "解析数据失败");
      }
      break;
    case 4:
      try
      {
        Logger.info(TAG, "Request.RES_TYPE_TREE_MAP response data:" + new String(body, Charset.forName("utf-8")));
        ParsedData result = ParserFactory.create(ParserFactory.XML).parse(body);
        Logger.info(TAG, "parse data: " + result);
        onDataParsed(request, result);
        // Only this branch checks for a null listener.
        if (listener != null)
          listener.onResponse(0, result, request.getUrlId(), request.getRequestCode());
      }
      catch (Exception e)
      {
        Logger.error(TAG, "XML解析失败", e);
        // Any exception here, including one thrown by the listener, goes to onRawError with the
        // raw body.
        onRawError(1006, request, body);
      }
      break;
    default:
      break;
    }
  }
}
