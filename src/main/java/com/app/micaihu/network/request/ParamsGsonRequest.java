/*
 * A Volley POST request that carries a form parameter map and parses its response with Gson. It
 * sends headers describing the app, the device and the signed-in user. The cache key includes the
 * parameters, so different bodies sent to one URL are cached apart. When there is no connection,
 * deliverError reuses that cached entry. Parsing works as in GsonRequest, but the body is logged
 * as JSON.
 */
package com.app.micaihu.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.utils.ChannelInfo;
import com.app.utils.NetStateUtils;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.blankj.utilcode.util.LogUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ParamsGsonRequest<T> extends Request<T>
{
  private final Gson gson;
  private final Response.Listener<T> listener;
  private Map<String, String> params;
  private final Type type;

  public ParamsGsonRequest(@NonNull String url, @NonNull Map<String, String> params, @NonNull Type type, @NonNull Gson gson, @NonNull Response.Listener<T> listener, @NonNull Response.ErrorListener errorListener)
  {
    // Method 1 is Volley's POST. The params map is held by reference and returned as the form
    // body.
    super(1, url, errorListener);
    this.gson = gson;
    this.type = type;
    this.listener = listener;
    this.params = params;
    LogUtils.i("url", url + " mParms->" + this.params);
  }

  /**
   * Joins a leading 1, the version name, IMEI, channel (no_channel when absent), network type, OS
   * version and device model with '#'. The joined string goes to NumberUtils.encode and the result
   * is trimmed.
   */
  public String buildMsValue()
  {
    if (TextUtils.isEmpty(""))
      return NumberUtils.encode("1#" + AppUtils.getVersionName() + "#" + AppUtils.getImei() + "#" + ChannelInfo.getChannel(AppApplication.getContext(), "no_channel") + "#" + NetStateUtils.getNetworkType() + "#" + AppUtils.getOsVersion() + "#" + AppUtils.getDeviceModel()).trim();
    return "";
  }

  // Hands the parsed result to the listener.
  @Override
  protected void deliverResponse(T response)
  {
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  // Request headers.
  @Override
  public Map<String, String> getHeaders()
    throws AuthFailureError
  {
    // Built fresh on each call. token and uid are sent only when a user is loaded and has a
    // non-empty token.
    Map<String, String> headers = new HashMap<>();
    headers.put("ms", buildMsValue());
    headers.put("cv", AppUtils.getVersionName());
    headers.put("referer", "http://api.example");
    if ((UserInfoManager.getInstance().getUserInfo() != null) && (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getToken())))
    {
      headers.put("token", UserInfoManager.getInstance().getUserInfo().getToken());
      headers.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
    }
    return headers;
  }

  // POST parameters.
  @Override
  protected Map<String, String> getParams()
    throws AuthFailureError
  {
    return this.params;
  }

  // URL with the parameters appended as a query string.
  @Override
  public String getCacheKey()
  {
    // Example: base key K and params {page=2, id=null} give K?page=2&id=null&, with pairs in the
    // map's iteration order. A null or empty map falls back to the base key.
    if (this.params != null)
    {
      Object[] keys = this.params.keySet().toArray();
      if ((keys != null) && (keys.length != 0))
      {
        StringBuffer buffer = new StringBuffer(super.getCacheKey() + "?");
        for (int i = 0; i < keys.length; i++)
        {
          if (this.params.get(keys[i]) != null)
            buffer.append(keys[i] + "=" + this.params.get(keys[i]).toString() + "&");
          else
            buffer.append(keys[i] + "=null" + "&");
        }
        return buffer.toString();
      }
    }
    return super.getCacheKey();
  }

  // On a no-connection error, delivers the cached response if there is one.
  @Override
  public void deliverError(VolleyError error)
  {
    // Only NoConnectionError falls back to the cache. The cached bytes are parsed again and the
    // result goes straight to the listener instead of the error listener. Other errors, or a
    // missing cache entry, go to the error listener.
    if ((error instanceof NoConnectionError))
    {
      Cache.Entry entry = getCacheEntry();
      if (entry != null)
      {
        deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
        return;
      }
    }
    super.deliverError(error);
  }

  // Parses the body into the target type; an empty body falls back to the default JSON.
  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse networkResponse)
  {
    try
    {
      // Decoded with the platform default charset. An empty body is replaced by DataBean's default
      // JSON before logging and parsing.
      String str = new String(networkResponse.data);
      if (TextUtils.isEmpty(str))
        str = DataBean.getDefaultJson();
      Gson parser = this.gson;
      Type responseType = this.type;
      com.app.utils.common.LogUtils.logJson("result", str);
      return Response.success(parser.fromJson(str, responseType), HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
    catch (JsonSyntaxException e)
    {
      return Response.error(new ParseError(e));
    }
  }
}
