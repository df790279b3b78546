// Stand-in for the app's copy of the okhttplib OkHttp wrapper (kept only under its R8 names g.c.e.*, no artifact):
// turns the exception that ended a request into the message the callback gets.
package g.c.e.i;

public interface ExceptionInterceptor {
    String intercept(Exception e);
}
