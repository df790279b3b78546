// Stand-in for the Getui GTC SDK (com.getui.gtc.base.http.Request): an HTTP request (url and method).
package com.getui.gtc.base.http;

public final class Request {
    final String url;
    final String method;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
    }

    public static final class Builder {
        private String url;
        private String method = "GET";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
