// Stand-in for the in-house "common.util.key" module (not in the tree, no artifact): UrlKeyUtils turns a
// download URL into the key under which its download is tracked (MD5 of the URL, lower-case hex).
package common.util.key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UrlKeyUtils {

    public static String toKey(String url) {
        if (url == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
