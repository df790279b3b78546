// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// turns the exception that ended a request into the message the callback gets.
package com.app.okhttplib.interceptor;

public interface ExceptionInterceptor {
    String intercept(Exception e);
}
