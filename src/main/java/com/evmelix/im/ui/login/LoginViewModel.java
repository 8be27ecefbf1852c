/*
 * Drives the login screen: it fetches a Facebook profile through the Graph API, trades it or a
 * phone and password for a user record from the app server, and connects a token to RongIM.
 * Results go back through Consumer callbacks wrapped in Observable.just, so each consumer runs
 * synchronously on the thread of the SDK or HTTP callback that produced it. The loading dialog is
 * dismissed in the success and error callbacks. Input setters update shared phone, email and
 * password fields and publish a validity flag through one BehaviorSubject, which replays its
 * latest value to late subscribers.
 */
package com.evmelix.im.ui.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.FbUserInfo;
import com.evmelix.im.server.response.LoginResponse;
import com.evmelix.imkit.RongIM;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginViewModel extends BaseViewModel {


    public LoginViewModel(Object activity) {
        super(activity);
    }

    // 这是一个通知被观察者  订阅的观察者  是否切换开启状态
    private final BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();
    //验证手机号
    private String phone;
    //密码
    private String password;


    /**
     * Read only by the email rule; the password field is shared with the phone rule, so both forms
     * judge the same password.
     */
    private String email;

    /**
     * 获取facebook第三方账户信息
     */
    public void getFacebookAccountInfo(AccessToken accessToken, Consumer<FbUserInfo> onNext) {
        // The callback turns the returned JSON object into an FbUserInfo; the fields parameter set
        // below limits the response to id, name and email.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                (object, response) -> {
                    // A null object means the request produced no profile, so the dialog is
                    // closed, an error toast is shown and onNext is not called.
                    if (object == null) {
                        LoadDialog.dismiss(LoginViewModel.this.getActivity());
                        ToastUtils.showShort(R.string.login_facebook_error);
                        return;
                    }
                    try {
                        String name = object.getString("name");
                        // Email may be absent, so optString falls back to an empty string, while
                        // name and id use getString and throw JSONException when missing.
                        String email = object.optString("email", "");
                        String id = object.getString("id");
                        // The avatar URL is built from the Graph picture endpoint with the user id
                        // and type=normal, so no extra request is made.
                        String avatarUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";
                        Observable.just(new FbUserInfo(id, name, email, avatarUrl)).subscribe(onNext);
                    } catch (JSONException e) {
                        // On a parse error only the stack trace is printed and onNext is not
                        // called.
                        e.printStackTrace();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Returns at once; the callback above runs later when the response arrives.
        request.executeAsync();
    }

    /**
     * 第三方登录
     */
    public void loginByFaceBook(FbUserInfo fbUserInfo, Consumer<UserLocalInfo> userLocalInfoConsumer) {
        // A one-element array lets the lambda below store the login token, since captured locals
        // must be effectively final.
        final String[] token = {""};
        Map<String, Object> params = new HashMap<>();
        params.put("facebook_id", fbUserInfo.getId());
        params.put("facebook_email", fbUserInfo.getEmail());
        params.put("username", fbUserInfo.getName());
        params.put("portraitUri", fbUserInfo.getPicture());
        // The params map is serialized with fastjson and sent as the JSON body.
        PostRequest req = MmChatHttpManager.post("/user/login/facebook").upJson(new com.alibaba.fastjson.JSONObject(params).toString());
        // Two chained requests: the login response supplies token and id, then flatMap fetches the
        // user record by that id, holding the token aside for the step below.
        req.execute(LoginResponse.ResultEntity.class).flatMap(resultEntity -> {
            token[0] = resultEntity.getToken();
            return MmChatHttpManager.get("user/" + resultEntity.getId()).execute(UserLocalInfo.class);
        }).subscribe(new BaseSubscriber<UserLocalInfo>() {
            @Override
            public void onError(ApiException e) {
                // A failure in either request ends here; userLocalInfoConsumer is not called.
                LoadDialog.dismiss(LoginViewModel.this.getActivity());
                ToastUtils.showShort(R.string.login_facebook_error);
            }

            @Override
            public void onNext(UserLocalInfo userLocalInfo) {
                super.onNext(userLocalInfo);
                LoadDialog.dismiss(LoginViewModel.this.getActivity());
                // Copies the token from the first response onto the fetched profile so the
                // consumer receives both together.
                userLocalInfo.setToken(token[0]);
                Observable.just(userLocalInfo).subscribe(userLocalInfoConsumer);
            }
        });

    }

    /**
     * Posts phone, password and region as JSON; on success the returned UserLocalInfo goes
     * straight to userLocalInfoConsumer. Errors always close the dialog, but only error code 1000
     * is passed on, as false, to consumer; any other code leaves both consumers uncalled.
     */
    public void loginByPhone(String phone, String password, String region, Consumer<Boolean> consumer, Consumer<UserLocalInfo> userLocalInfoConsumer) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phone", phone);
        params.put("region", region);
        PostRequest phonePost = MmChatHttpManager.post("/user/login").upJson(new com.alibaba.fastjson.JSONObject(params).toString());
        phonePost.execute(new SimpleApiExceptionCallback<UserLocalInfo>() {
            @Override
            public void onError(ApiException e) {
                LoadDialog.dismiss(LoginViewModel.this.getActivity());
                if (e.getCode() == 1000) {
                    Observable.just(false).subscribe(consumer);
                }
            }

            @Override
            public void onSuccess(UserLocalInfo userLocalInfo) {
                LoadDialog.dismiss(LoginViewModel.this.getActivity());
                Observable.just(userLocalInfo).subscribe(userLocalInfoConsumer);
            }
        });
    }


    public void RongIMConnect(String token, Consumer<String> uidConsumer) {

        // Token rejection and other errors both emit an empty string, so callers tell failure from
        // success by an empty uid.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Observable.just("").subscribe(uidConsumer);
            }

            @Override
            public void onSuccess(String userId) {
                Observable.just(userId).subscribe(uidConsumer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Observable.just("").subscribe(uidConsumer);
            }
        });
    }

    /**
     * Each setter returns a Consumer meant to be subscribed to a text-change stream; every
     * emission stores the value and republishes validity.
     */
    public Consumer<String> setPhone() {
        return phone -> {
            this.phone = phone;
            setDataValid();
        };
    }

    public Consumer<String> setEmail() {
        return email -> {
            this.email = email;
            setEmailDataValid();
        };

    }

    //发布它
    private void setDataValid() {
        // Example: phone "138" with password "" publishes false; once password becomes "x" it
        // publishes true.
        boolean isValid = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password);
        dataValid.onNext(isValid);
    }

    private void setEmailDataValid() {
        // Same rule keyed on email; both rules write into dataValid, so the last one evaluated
        // decides the published value.
        boolean isValid = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
        dataValid.onNext(isValid);
    }

    /**
     * Pairs with setPhone; the email form uses setEmailPassWord so the email rule is evaluated
     * instead.
     */
    public Consumer<String> setPassWord() {
        return password -> {
            this.password = password;
            setDataValid();
        };
    }

    public Consumer<String> setEmailPassWord() {
        return password -> {
            this.password = password;
            setEmailDataValid();
        };
    }

    public BehaviorSubject<Boolean> getDataValid() {
        return dataValid;
    }


}
