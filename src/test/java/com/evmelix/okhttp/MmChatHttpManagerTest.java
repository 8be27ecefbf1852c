/*
 * Tests MmChatHttpManager's get, post and delete requests and SimpleApiExceptionCallback's
 * handling of errors under Robolectric. Requests run asynchronously, so Result stores whatever
 * arrives first and await polls with idleUntil until it is set. The tests check that an envelope
 * error code, an HTTP status and an unreachable server each become an ApiException with the
 * expected code. They also check that String data gets the raw envelope and which error codes show
 * a toast. The last test calls onError directly, without a request.
 */
package com.evmelix.okhttp;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.R;
import com.evmelix.okhttp.bean.BaseBean;
import com.evmelix.okhttp.bean.ParamInfo;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The BaseBean envelope as the MmChat requests unwrap it, and the errors that reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class MmChatHttpManagerTest {

    /**
     * Holds the success value or the ApiException in an AtomicReference, since the callback may
     * run on another thread than the polling test.
     */
    private static class Result<T> extends SimpleApiExceptionCallback<T> {
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            // A null success is stored as the string null so that await still sees a non-null
            // outcome and returns.
            outcome.set(t == null ? "null" : t);
        }

        @Override
        public void onError(ApiException e) {
            // Calling super keeps SimpleApiExceptionCallback's toasts, which the network and 404
            // tests check.
            super.onError(e);
            outcome.set(e);
        }

        Object await() throws Exception {
            idleUntil(() -> outcome.get() != null);
            return outcome.get();
        }
    }

    @Test
    public void envelopeErrorCodeReachesTheCallback() throws Exception {
        // The empty anonymous subclass records ParamInfo in its generic superclass, where code
        // reading the callback's type argument can find it; a plain new Result<ParamInfo>() would
        // lose it to erasure.
        Result<ParamInfo> result = new Result<ParamInfo>() {
        };
        // The upload is posted without a file, so the reply envelope carries code 400 with the
        // message file is missing, which become the exception's code and message.
        MmChatHttpManager.post("/file/upload").params("note", "no file").execute(result);
        ApiException e = (ApiException) result.await();
        assertEquals(400, e.getCode());
        assertEquals("file is missing", e.getMessage());
    }

    @Test
    public void stringDataGetsTheWholeEnvelope() throws Exception {
        Result<String> result = new Result<String>() {
        };
        // The proxy asks for BaseBean<String> with String data; the whole envelope then arrives as
        // a JSON string, which the test parses itself.
        MmChatHttpManager.post("/file/upload").execute(new CallBackProxy<BaseBean<String>, String>(result) {
        });
        BaseBean<?> bean = com.evmelix.base.util.GsonUtil.fromJson((String) result.await(), BaseBean.class);
        assertEquals(400, bean.getCode());
        assertTrue(!bean.isOk());
    }

    @Test
    public void unreachableServerShowsTheNetworkToast() throws Exception {
        Result<ParamInfo> result = new Result<ParamInfo>() {
        };
        // Nothing listens on port 1 of localhost, so the connection fails and the error is a
        // network error with its toast.
        MmChatHttpManager.get("http://127.0.0.1:1/user/1").execute(result);
        assertEquals(ApiException.ERROR.NETWORK_ERROR, ((ApiException) result.await()).getCode());
        assertEquals("Current network is unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpStatusBecomesTheErrorCode() throws Exception {
        Result<ParamInfo> result = new Result<ParamInfo>() {
        };
        // The HTTP 404 status becomes the error code, and for it the callback shows no toast.
        MmChatHttpManager.delete("/no/such/path").execute(result);
        assertEquals(404, ((ApiException) result.await()).getCode());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void serverCodesShowTheirMessages() {
        SimpleApiExceptionCallback<String> callback = new SimpleApiExceptionCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }
        };
        // Code 5000 maps to the frequency-limit text.
        callback.onError(new ApiException(5000, "too often"));
        assertEquals(BaseApplication.getAppContext().getString(R.string.txt_frequency_limit),
                ShadowToast.getTextOfLatestToast());
        // Code 91002 maps to the verification-expired text.
        callback.onError(new ApiException(91002, "expired"));
        assertEquals(BaseApplication.getAppContext().getString(R.string.txt_verification_expired),
                ShadowToast.getTextOfLatestToast());
        callback.onError(new ApiException(-999, "failed"));
        // Code -999 shows no toast, so only the two toasts above have been shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
