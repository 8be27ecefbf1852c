/*
 * Retries a request once when the app's own server answers 403. It logs in again with the phone
 * and region from the saved user info and the stored password, saves the returned token into that
 * user info, and sends the original request again. For GET and POST, the synchronous login
 * callback fills a one-slot array with the retry request; if the slot stays empty, login failed
 * and the 403 response is returned. A login error with code 1000 broadcasts "EXIT" instead.
 */
package com.evmelix.im.config;

import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.App;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.config.HttpConfig;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class ExpiredInterceptor implements Interceptor {

    /**
     * Content type given to the re-sent POST body, whatever type the original body had.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * 对本服务返回403的请求，重新登录刷新token后再重发一次
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String itemAddress = request.url().url().toString();
        Response response = chain.proceed(request);
        // A 403 from any other host passes through untouched, as does any other status from this
        // server.
        if (response.code() == 403&&itemAddress.startsWith(HttpConfig.BASE_URL)) {
            switch (request.method()) {
                case "GET":
                    // Holder the anonymous callback can write into, since it cannot assign a local
                    // variable.
                    Request[] requests = new Request[1];
                    refreshGetCookie(request, requests);
                    // Relies on syncRequest(true) having run the callback before execute returned;
                    // null here means login did not succeed.
                    if (requests[0] == null) {
                        return response;
                    }
                    // Releases the 403 response before the retry; the retry's response is returned
                    // as is, so a second 403 is not retried again.
                    response.close();
                    return chain.proceed(requests[0]);
                case "POST":
                    Request[] postRequests = new Request[1];
                    RequestBody requestBody = request.body();
                    // The body is copied into memory so it can be rebuilt for the retry; this
                    // assumes the POST carries a body.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    String postParmas = buffer.readUtf8();
                    refreshPostCookie(request, postParmas, postRequests);
                    if (postRequests[0] == null) {
                        return response;
                    }
                    response.close();
                    return chain.proceed(postRequests[0]);
                // Methods other than GET and POST, such as PUT or DELETE, keep the 403.
                default:
                    break;
            }
        }

        return response;
    }

    /**
     * Logs in synchronously and, on success, puts a copy of the original GET request into
     * newReqeust[0]; on failure the slot stays null.
     */
    private void refreshGetCookie(Request request, Request[] newReqeust) {
        UserLocalInfo userLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        String password= MMKVUtils.getInstance().getString("password", "xxx");
        Map<String,Object>map=new HashMap<>();
        map.put("password",password);
        map.put("phone",userLocalInfo.getPhone());
        map.put("region",userLocalInfo.getRegion());
        MmChatHttpManager.post("/user/login").upJson(new JSONObject(map).toString())
                .syncRequest(true)
                .execute(new SimpleCallBack<UserLocalInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        // Only this error code leads to the exit broadcast; other login errors
                        // just leave the slot empty.
                        if (e.getCode() == 1000) {
                            needLogin();
                        }
                    }

                    @Override
                    public void onSuccess(UserLocalInfo info) {
                        newReqeust[0] = request.newBuilder().get()
                              .build();
                        // Only the token field is replaced; the rest of the stored user info is
                        // kept and written back under the same "userinfo" key.
                        userLocalInfo.setToken(info.getToken());
                        MMKVUtils.getInstance().putObject("userinfo",userLocalInfo);
                    }
                });
    }

    /**
     * Same login as refreshGetCookie, but the copy gets params back as a JSON body.
     */
    private void refreshPostCookie(Request request, String params, Request[] newReqeust) {
        UserLocalInfo userLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        String password= MMKVUtils.getInstance().getString("password", "xxx");
        Map<String,Object>map=new HashMap<>();
        map.put("password",password);
        map.put("phone",userLocalInfo.getPhone());
        map.put("region",userLocalInfo.getRegion());
        MmChatHttpManager.post("/user/login").upJson(new JSONObject(map).toString())
                .syncRequest(true)
                .execute(new SimpleCallBack<UserLocalInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        if (e.getCode() == 1000) {
                            needLogin();
                        }
                    }

                    @Override
                    public void onSuccess(UserLocalInfo info) {
                        newReqeust[0] = request.newBuilder().post(RequestBody
                                .create(JSON, params))
                                .build();
                        userLocalInfo.setToken(info.getToken());
                        MMKVUtils.getInstance().putObject("userinfo",userLocalInfo);
                    }
                });
    }

    /**
     * Uses the application context, so the broadcast does not depend on any screen being open.
     */
    private void needLogin() {
        BroadcastManager.getInstance(App.getAppContext()).sendBroadcast("EXIT");
    }
}
