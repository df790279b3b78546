package com.app.micaihu.network.request;

import android.text.TextUtils;

import androidx.annotation.i0;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.utils.ChannelInfo;
import com.app.utils.NetStateUtils;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.blankj.utilcode.util.k0;

import g.a.a.j_2;
import g.a.a.k_2;
import g.a.a.l_2;
import g.a.a.n_2;
import g.a.a.p;
import g.a.a.u;
import g.a.a.w.h_2;
import g.d.a.f_2;
import g.d.a.v;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ParamsGsonRequest<T> extends n_2<T>
{
  private final f_2 gson;
  private final p.b<T> listener;
  private Map<String, String> params;
  private final Type type;

  public ParamsGsonRequest(@i0 String url, @i0 Map<String, String> params, @i0 Type type, @i0 f_2 gson, @i0 p.b<T> listener, @i0 p.a errorListener)
  {
    super(1, url, errorListener);
    this.gson = gson;
    this.type = type;
    this.listener = listener;
    this.params = params;
    k0.o("url", url + " mParms->" + this.params);
  }

  public String buildMsValue()
  {
    if (TextUtils.isEmpty(""))
      return NumberUtils.encode("1#" + AppUtils.getVersionName() + "#" + AppUtils.getDeviceId() + "#" + ChannelInfo.getChannel(AppApplication.getContext(), "no_channel") + "#" + NetStateUtils.getNetworkType() + "#" + AppUtils.getOsVersion() + "#" + AppUtils.getDeviceModel()).trim();
    return "";
  }

  // Hands the parsed result to the listener.
  @Override
  protected void g(T response)
  {
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  // Request headers.
  @Override
  public Map<String, String> p()
    throws g.a.a.a
  {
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
  protected Map<String, String> s()
    throws g.a.a.a
  {
    return this.params;
  }

  // URL with the parameters appended as a query string.
  @Override
  public String n()
  {
    if (this.params != null)
    {
      Object[] keys = this.params.keySet().toArray();
      if ((keys != null) && (keys.length != 0))
      {
        StringBuffer buffer = new StringBuffer(super.n() + "?");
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
    return super.n();
  }

  // On a no-connection error, delivers the cached response if there is one.
  @Override
  public void f(u error)
  {
    if ((error instanceof k_2))
    {
      g.a.a.b.a entry = m();
      if (entry != null)
      {
        g(K(new j_2(entry.a, entry.g)).a);
        return;
      }
    }
    super.f(error);
  }

  // Parses the body into the target type; an empty body falls back to the default JSON.
  @Override
  protected p<T> K(j_2 networkResponse)
  {
    try
    {
      String str = new String(networkResponse.b);
      if (TextUtils.isEmpty(str))
        str = DataBean.getDefaultJson();
      f_2 parser = this.gson;
      Type responseType = this.type;
      k0.o("result", g.c.c.h.b.e.a(str));
      return p.c(parser.o(str, responseType), h_2.a(networkResponse));
    }
    catch (v e)
    {
      return p.a(new l_2(e));
    }
  }
}
