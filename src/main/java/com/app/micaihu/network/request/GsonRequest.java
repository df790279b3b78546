package com.app.micaihu.network.request;

import android.text.TextUtils;

import androidx.annotation.i0;

import com.app.micaihu.base.bean.DataBean;
import com.app.utils.common.LogUtils;

import g.a.a.j_2;
import g.a.a.l_2;
import g.a.a.n_2;
import g.a.a.p;
import g.a.a.w.h_2;
import g.d.a.f_2;
import g.d.a.v;

import java.lang.reflect.Type;

public class GsonRequest<T> extends n_2<T>
{
  private final f_2 gson;
  private final p.b<T> listener;
  private final Type type;

  public GsonRequest(@i0 String url, @i0 Type type, @i0 f_2 gson, @i0 p.b<T> listener, @i0 p.a errorListener)
  {
    super(0, url, errorListener);
    this.gson = gson;
    this.type = type;
    this.listener = listener;
  }

  // Hands the parsed result to the listener.
  @Override
  protected void g(T response)
  {
    if (this.listener != null)
      this.listener.onResponse(response);
  }

  // Parses the body into the target type; an empty body falls back to the default JSON.
  @Override
  protected p<T> K(j_2 networkResponse)
  {
    try
    {
      String str = new String(networkResponse.b);
      if (TextUtils.isEmpty(str))
      {
        LogUtils.logErrorTagged("result", "->" + str);
        str = DataBean.getDefaultJson();
      }
      return p.c(this.gson.o(str, this.type), h_2.a(networkResponse));
    }
    catch (v e)
    {
      return p.a(new l_2(e));
    }
  }
}
