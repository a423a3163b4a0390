/*
 * Checks that ResponseHandler turns a body that is not JSON, here an HTML page, into state 1006
 * for the request's callback.
 */
package com.draralor.brasphone.errors;

import static org.junit.Assert.assertEquals;

import com.draralor.brasphone.R;
import com.framework.core.net.http.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {
    private final int[] got = new int[1];
    /**
     * The callback keeps only the state; a one-element array lets the lambda write a value the
     * test can read.
     */
    private final Request request = new Request((state, data, urlId, code) -> got[0] = state, 2, R.string.login, null, null, null, null, true, 0, 3);

    @Test
    public void malformedJsonIsReportedAs1006() {
        new ResponseHandler().handleResponse(request, "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        assertEquals(1006, got[0]);
    }
}
