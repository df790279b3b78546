// Stand-in for the Getui GTC SDK (com.getui.gtc.base.http.Response): an HTTP response whose body can be saved.
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Response {
    private final Body body;

    Response(Body body) {
        this.body = body;
    }

    public Body body() {
        return body;
    }

    public static final class Body {
        private final InputStream in;

        Body(InputStream in) {
            this.in = in;
        }

        /** Writes the whole body to {@code file}. */
        public void file(File file) throws IOException {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = input.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
