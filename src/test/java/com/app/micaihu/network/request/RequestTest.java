/*
 * Tests the request classes behind the app's Volley calls without a network. A ParamsGsonRequest
 * is built against a channel URL with a Gson parser and two lists that catch what it delivers and
 * the errors it reports. The tests call parseNetworkResponse, deliverError and getCacheKey
 * directly, and check the signing done by RequestHelper against an MD5 computed here.
 */
package com.app.micaihu.network.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request layer the Volley endpoints rest on: signing, parsing, the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Each request from request() adds its results here and its errors to the list below; JUnit
     * makes a new instance per test, so both start empty.
     */
    private final List<DataBean<String>> delivered = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();

    private ParamsGsonRequest<DataBean<String>> request(Map<String, String> params) {
        return new ParamsGsonRequest<>("http://api.app.example/sys/channel", params,
                new TypeToken<DataBean<String>>() {
                }.getType(), new Gson(), delivered::add, errors::add);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads with leading zeros, which BigInteger drops, so the hex is always 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signatureCoversEveryParameterInReverseKeyOrderWithTheSalt() throws Exception {
        EncodedParams params = new EncodedParams();
        params.put("uid", "7");
        params.put("page", "2");
        // Adds a timestamp and a verifyMsg to the map.
        RequestHelper.signParams(params);

        String timestamp = params.get("timestamp");
        assertTrue(Long.parseLong(timestamp) > 0);
        // Keys from last to first in sort order (uid, timestamp, page), each as key=value&, then
        // the fixed salt; with timestamp 1700 the text hashed is uid=7&timestamp=1700&page=2&
        // followed by the salt.
        assertEquals(md5("uid=7&timestamp=" + timestamp + "&page=2&X0uouBpmEW1zul6F"), params.get("verifyMsg"));
    }

    @Test
    public void bodyIsParsedAndAnEmptyBodyFallsBackToTheDefault() {
        ParamsGsonRequest<DataBean<String>> request = request(null);

        DataBean<String> ok = request.parseNetworkResponse(new NetworkResponse(
                "{\"code\":\"0\",\"msg\":\"\",\"data\":\"hello\"}".getBytes(StandardCharsets.UTF_8))).result;
        assertTrue(ok.noErrorData());
        assertEquals("hello", ok.getData());

        // An empty body yields a default DataBean carrying the shared error message, not a failed
        // response.
        DataBean<String> empty = request.parseNetworkResponse(new NetworkResponse(new byte[0])).result;
        assertFalse(empty.noError());
        assertEquals(DataBean.getErrorMsg(), empty.getMsg());

        // Malformed JSON gives an error Response instead of throwing.
        Response<DataBean<String>> broken = request.parseNetworkResponse(new NetworkResponse("{".getBytes()));
        assertFalse(broken.isSuccess());
    }

    @Test
    public void withoutConnectionTheCachedAnswerIsDelivered() {
        ParamsGsonRequest<DataBean<String>> request = request(null);
        Cache.Entry entry = new Cache.Entry();
        entry.data = "{\"code\":\"0\",\"data\":\"cached\"}".getBytes(StandardCharsets.UTF_8);
        entry.responseHeaders = Collections.emptyMap();
        request.setCacheEntry(entry);

        // With no connection and a cache entry set, deliverError parses the cached bytes and
        // delivers them as a result.
        request.deliverError(new NoConnectionError());

        assertEquals("cached", delivered.get(0).getData());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withoutConnectionOrCacheTheErrorIsDelivered() {
        ParamsGsonRequest<DataBean<String>> request = request(new HashMap<>());
        request.deliverError(new NoConnectionError());
        assertTrue(delivered.isEmpty());
        assertEquals(1, errors.size());
        // No entry was set, so the error goes through and nothing is cached.
        assertNull(request.getCacheEntry());
    }

    @Test
    public void cacheKeyCarriesTheParameters() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", "1");
        params.put("type", null);
        // Each parameter is appended as key=value& in map order, a null value written as the text
        // null; the LinkedHashMap keeps page before type.
        assertTrue(request(params).getCacheKey().endsWith("sys/channel?page=1&type=null&"));
    }
}
