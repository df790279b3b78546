// Stand-in for the app's copy of the okhttplib OkHttp wrapper (no artifact):
// looks at (and may correct) the outcome of a request before the callback gets it.
package com.app.okhttplib.interceptor;

public interface ResultInterceptor {
    /**
     * @return null when the outcome stands, else the reason it is a failure
     */
    String intercept(boolean successful, String retDetail);
}
