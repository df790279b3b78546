/*
 * A Volley GET request that decodes the response body with the supplied Gson into the given type
 * and hands the object to the listener. The response's cache headers are kept so Volley can cache
 * it.
 */
package com.app.micaihu.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.micaihu.base.bean.DataBean;
import com.app.utils.common.LogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonRequest<T> extends Request<T>
{
  private final Gson gson;
  private final Response.Listener<T> listener;
  private final Type type;

  public GsonRequest(@NonNull String url, @NonNull Type type, @NonNull Gson gson, @NonNull Response.Listener<T> listener, @NonNull Response.ErrorListener errorListener)
  {
    // Method 0 is Volley's GET.
    super(0, url, errorListener);
    this.gson = gson;
    this.type = type;
    this.listener = listener;
  }

  // Hands the parsed result to the listener.
  @Override
  protected void deliverResponse(T response)
  {
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  // Parses the body into the target type; an empty body falls back to the default JSON.
  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse networkResponse)
  {
    try
    {
      // Decoded with the platform default charset. An empty body is logged and replaced by
      // DataBean's default JSON, so an empty reply still yields an object.
      String str = new String(networkResponse.data);
      if (TextUtils.isEmpty(str))
      {
        LogUtils.logErrorTagged("result", "->" + str);
        str = DataBean.getDefaultJson();
      }
      return Response.success(this.gson.fromJson(str, this.type), HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
    catch (JsonSyntaxException e)
    {
      // Malformed JSON becomes a ParseError, which Volley passes to the error listener.
      return Response.error(new ParseError(e));
    }
  }
}
