/*
 * View model behind the sign-up, login, code verification and account-binding screens. Setter
 * consumers store form fields and push a validity flag into one shared BehaviorSubject, so its
 * latest value reflects only the check run by the most recently changed field. Each network method
 * sends a JSON body or query to a server path through MmChatHttpManager and hands the outcome to a
 * caller-supplied Consumer, mostly dismissing the loading dialog in onCompleted or onError. A
 * typical sequence is: send a code, verify it to get a verification token, then pass that token to
 * registerUser, resetPassword, bindEmail or bindPhone.
 */
package com.evmelix.im.ui.register;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.LoginResponse;
import com.evmelix.im.server.response.RegisterResponse;
import com.evmelix.im.server.response.VerifyCodeResponse;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.bean.BaseBean;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.evmelix.util.utils.ValidUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class SignUpViewModel extends BaseViewModel {
    private String phone;
    private String email;
    private String code;
    private String nickName;
    private String password;

    /**
     * Shared by every field validator below; as a BehaviorSubject it replays the latest flag to a
     * new subscriber, so a view that subscribes late still gets the current state.
     */
    private final BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();

    public SignUpViewModel(Object activity) {
        super(activity);
    }

    /**
     * Returns a Consumer to subscribe to phone text changes; each emitted string is stored and the
     * validity flag is recomputed at once.
     */
    public Consumer<String> setPhone() {
        return phone -> {
            this.phone = phone;
            setDataValid();
        };
    }

    /**
     * Only checks that the phone is non-empty, so null or "" gives false; format and length are
     * not checked here.
     */
    private void setDataValid() {
        boolean dataValid = !TextUtils.isEmpty(phone);
        this.dataValid.onNext(dataValid);
    }

    /**
     * onNext is called only from onSuccess, with the server's availability flag; on error nothing
     * reaches onNext, and the loading dialog is closed through onCompleted.
     */
    public void checkPhoneNum(String region, String phone, Consumer<Boolean> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("phone", phone);
        object.addProperty("region", region);
        MmChatHttpManager.post("/user/check_phone_available")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<Boolean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Boolean bean) {
                        // Observable.just followed by subscribe delivers the value to the consumer
                        // on the calling thread; the returned Disposable is discarded, which is
                        // why CheckResult is suppressed.
                        Observable.just(bean).subscribe(onNext);
                    }

                });
    }

    /**
     * Unlike checkPhoneNum, a failed request reports false, so the caller sees a network or server
     * error the same way as an address that is not available.
     */
    public void checkEmail(String email, Consumer<Boolean> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("email", email);
        MmChatHttpManager.post("/user/check_email_available")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<Boolean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just(false).subscribe(onNext);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Boolean bean) {
                        Observable.just(bean).subscribe(onNext);
                    }
                });
    }

    /**
     * onNext receives either 200 for success or the ApiException code on failure, so the caller
     * tells them apart by comparing with 200. The loading dialog is dismissed here only in
     * onError.
     */
    public void registerUser(String nickName, String password, String verificationToken, Consumer<Integer> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("nickname", nickName);
        object.addProperty("password", password);
        object.addProperty("verification_token", verificationToken);
        MmChatHttpManager.post("/user/register")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<RegisterResponse.ResultEntity>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just(e.getCode()).subscribe(onNext);
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(RegisterResponse.ResultEntity bean) {
                        // The response body is not used; the fixed value 200 stands for success in
                        // this class's Integer callback convention, also used by resetPassword and
                        // changePassword.
                        Observable.just(200).subscribe(onNext);
                    }
                });
    }

    /**
     * Requests a code by email; onNext gets true only after a successful response, whose string
     * content is ignored, and errors are left to the base callback.
     */
    public void sendEmailCode(String email, Consumer<Boolean> onNext) {
        // The email is encoded before it is put into the query, so characters such as '+' or
        // '&' do not change the query.
        MmChatHttpManager.get("/user/send/email?email=" + Uri.encode(email))
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String bean) {
                        Observable.just(true).subscribe(onNext);
                    }
                });
    }

    /**
     * Requests an SMS code for the region and phone pair; as with sendEmailCode, only success
     * reaches onNext, always as true.
     */
    public void sendSMS(String regionCode, String phone, Consumer<Boolean> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("region", regionCode);
        object.addProperty("phone", phone);
        MmChatHttpManager.post("/user/send_code")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String bean) {
                        Observable.just(true).subscribe(onNext);
                    }
                });
    }


    /**
     * Success passes the server's verification token to onNext, and failure passes the error code
     * to the separate onError consumer. The token is what registerUser, resetPassword and
     * bindPhone later send as verification_token.
     */
    public void verifyCode(String regionCode, String phoneNum, String code, Consumer<String> onNext, Consumer<Integer> onError) {
        JsonObject object = new JsonObject();
        object.addProperty("region", regionCode);
        object.addProperty("phone", phoneNum);
        object.addProperty("code", code);
        MmChatHttpManager.post("/user/verify_code")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<VerifyCodeResponse.ResultEntity>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just(e.getCode()).subscribe(onError);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(VerifyCodeResponse.ResultEntity bean) {
                        Observable.just(bean.getVerification_token()).subscribe(onNext);
                    }

                });
    }

    /**
     * Email counterpart of verifyCode, with the same split between a token on success and an error
     * code on failure.
     */
    public void verifyEmailCode(String email, String code, Consumer<String> onNext, Consumer<Integer> onError) {
        JsonObject object = new JsonObject();
        object.addProperty("email", email);
        object.addProperty("code", code);
        MmChatHttpManager.post("/user/verify_code_email")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<VerifyCodeResponse.ResultEntity>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just(e.getCode()).subscribe(onError);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(VerifyCodeResponse.ResultEntity bean) {
                        Observable.just(bean.getVerification_token()).subscribe(onNext);
                    }

                });
    }

    /**
     * The sessionToken argument is sent under the verification_token key; results follow the
     * 200-or-error-code convention, and no loading dialog is dismissed in this method.
     */
    public void resetPassword(String password, String sessionToken, Consumer<Integer> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("verification_token", sessionToken);
        object.addProperty("password", password);
        MmChatHttpManager.post("/user/reset_password")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just(e.getCode()).subscribe(onNext);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String bean) {
                        Observable.just(200).subscribe(onNext);
                    }

                });
    }

    /**
     * The body carries the current user's id from UserInfoManager, the verification token and the
     * isForce flag. The response arrives as a raw string and is parsed into a BaseBean, so the
     * outcome depends on its ok flag and code rather than on the HTTP layer alone.
     */
    public void bindEmail(String verificationToken, boolean isForce, Consumer<Integer> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("userId", UserInfoManager.getInstance().getId());
        object.addProperty("verification_token", verificationToken);
        object.addProperty("isForce", isForce);
        MmChatHttpManager.post("/user/connect/email")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String responseContent) {
                        BaseBean bean = GsonUtil.fromJson(responseContent, BaseBean.class);
                        // When the bean reports ok, its own code is forwarded to onNext rather
                        // than a fixed 200.
                        if (bean.isOk()) {
                            Observable.just(bean.getCode()).subscribe(onNext);
                        } else {
                            // Codes 10051 and 10052 are forwarded to onNext before the error is
                            // also raised; any other non-ok code reaches only the base error
                            // handler, never onNext.
                            if (bean.getCode() == 10051) {
                                Observable.just(bean.getCode()).subscribe(onNext);
                            } else if (bean.getCode() == 10052) {
                                Observable.just(bean.getCode()).subscribe(onNext);
                            }
                            // Every non-ok result, including the two forwarded codes, is also
                            // reported to the base onError wrapped in an ApiException carrying the
                            // bean's code.
                            super.onError(new ApiException(new HttpException(), bean.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as bindEmail, except no user id is sent and the codes forwarded to onNext on a
     * non-ok response are 10061 and 10062.
     */
    public void bindPhone(String verificationToken, boolean isForce, Consumer<Integer> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("verification_token", verificationToken);
        object.addProperty("isForce", isForce);
        MmChatHttpManager.post("/user/connect/phone")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String responseContent) {
                        BaseBean bean = GsonUtil.fromJson(responseContent, BaseBean.class);
                        if (bean.isOk()) {
                            Observable.just(bean.getCode()).subscribe(onNext);
                        } else {
                            if (bean.getCode() == 10061) {
                                Observable.just(bean.getCode()).subscribe(onNext);
                            } else if (bean.getCode() == 10062) {
                                Observable.just(bean.getCode()).subscribe(onNext);
                            }
                            super.onError(new ApiException(new HttpException(), bean.getCode()));
                        }
                    }
                });
    }

    /**
     * Results use the 200-or-error-code convention; on failure the exception message is also
     * written to the debug log before the code is forwarded.
     */
    public void changePassword(String newPassword, Consumer<Integer> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("newPassword", newPassword);
        MmChatHttpManager.post("/user/change_password")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LoadDialog.dismiss(getActivity());
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Log.d("Debug", "<CHANGING_PASSWORD>:" + e.getMessage());
                        Observable.just(e.getCode()).subscribe(onNext);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String responseContent) {
                        Observable.just(200).subscribe(onNext);
                    }

                });
    }

    /**
     * The body is built from a HashMap through fastjson's JSONObject. Failures are never passed to
     * onNext: the user gets a toast, with code 1000 mapped to the phone-or-password message and
     * every other code to the generic login error.
     */
    public void loginByPhone(String phone, String password, String region, Consumer<UserLocalInfo> onNext) {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("password", password);
        stringObjectHashMap.put("phone", phone);
        stringObjectHashMap.put("region", region);
        MmChatHttpManager.post("/user/login")
                .upJson(new JSONObject(stringObjectHashMap).toString())
                .execute(new SimpleApiExceptionCallback<UserLocalInfo>() {

                    @Override
                    public void onError(ApiException e) {
                        // The dialog is dismissed in both onError and onSuccess here, since
                        // onCompleted is not overridden in this callback.
                        LoadDialog.dismiss(getActivity());
                        ToastUtils.showShort(e.getCode() == 1000 ? R.string.phone_or_psw_error : R.string.login_error);
                    }

                    @Override
                    public void onSuccess(UserLocalInfo bean) {
                        LoadDialog.dismiss(getActivity());
                        Observable.just(bean).subscribe(onNext);
                    }
                });
    }

    /**
     * Chains two requests: the email login returns a token and user id, then flatMap fetches that
     * user's profile, and onNext receives the profile with the login token copied into it.
     */
    public void loginByEmail(String email, String password, Consumer<UserLocalInfo> onNext) {
        // A one-element array holds the token because a lambda can only capture effectively final
        // locals; it is filled in flatMap before the second request runs, so it is set by the time
        // onNext fires.
        final String[] token = {""};
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("email", email);
        stringObjectHashMap.put("password", password);
        MmChatHttpManager.post("/user/login/email")
                .upJson(new JSONObject(stringObjectHashMap).toString())
                .execute(LoginResponse.ResultEntity.class)
                .flatMap(login -> {
                    token[0] = login.getToken();
                    return MmChatHttpManager.get("user/" + login.getId())
                            .execute(UserLocalInfo.class);
                })
                .subscribe(new BaseSubscriber<UserLocalInfo>() {
                    // A failure in either request ends up here; code 1000 shows the
                    // email-or-password message, any other code the generic login error, and
                    // onNext is not called.
                    @Override
                    public void onError(ApiException e) {
                        LoadDialog.dismiss(getActivity());
                        ToastUtils.showShort(e.getCode() == 1000 ? R.string.email_or_psw_error : R.string.login_error);
                    }

                    @Override
                    public void onNext(UserLocalInfo userInfo) {
                        super.onNext(userInfo);
                        LoadDialog.dismiss(getActivity());
                        userInfo.setToken(token[0]);
                        Observable.just(userInfo).subscribe(onNext);
                    }
                });
    }

    /**
     * All phone numbers travel as one string under phone_numbers. onNext receives the raw response
     * on success and "" on failure, so the caller gets exactly one value on either path.
     */
    public void addPhoneContactFriendShip(String phoneNumbers, Consumer<Object> onNext) {
        JsonObject object = new JsonObject();
        object.addProperty("phone_numbers", phoneNumbers);
        MmChatHttpManager.post("/friendship/phone/addAll")
                .upJson(object.toString())
                .execute(new SimpleApiExceptionCallback<String>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String bean) {
                        Observable.just(bean).subscribe(onNext);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just("").subscribe(onNext);
                    }
                });
    }

    /**
     * On success the consumer gets the user id passed to onSuccess; an incorrect token and any
     * other error both give "", so callers test for an empty string to detect failure.
     */
    public void RongIMConnect(String token, Consumer<String> userIdConsumer) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Observable.just("").subscribe(userIdConsumer);
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(s).subscribe(userIdConsumer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Observable.just("").subscribe(userIdConsumer);

            }
        });
    }


    /**
     * Exposes the subject itself so a view can subscribe, for example to enable a submit button
     * while the latest check holds.
     */
    public BehaviorSubject<Boolean> getDataValid() {
        return dataValid;
    }

    /**
     * Stores the typed code and recomputes validity with the code-length rule below.
     */
    public Consumer<String> setCode() {
        return c -> {
            this.code = c;
            setCodeDataValid();
        };
    }

    private void setCodeDataValid() {
        // Valid only at exactly six characters: "12345" gives false, "123456" true, "1234567"
        // false; the characters themselves are not checked to be digits.
        boolean dataValid = !TextUtils.isEmpty(code) && code.length() == 6;
        this.dataValid.onNext(dataValid);
    }


    /**
     * Both password and nickname setters run the same combined check, so changing either one
     * re-evaluates both fields.
     */
    public Consumer<String> setPassword() {
        return p -> {
            this.password = p;
            setUserDataValid();
        };
    }

    public Consumer<String> setNickName() {
        return n -> {
            this.nickName = n;
            setUserDataValid();
        };
    }

    private void setUserDataValid() {
        // Password length must lie in 8 to 16 inclusive: a 7-character password gives false, 8 or
        // 16 give true, 17 false; the nickname only has to be non-empty.
        boolean dataValid = !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(password) && password.length() >= 8 && password.length() <= 16;
        this.dataValid.onNext(dataValid);
    }

    /**
     * Stores the typed email and recomputes validity with the email rule below.
     */
    public Consumer<String> setEmail() {
        return e -> {
            this.email = e;
            setEmailDataValid();
        };
    }

    private void setEmailDataValid() {
        // The empty check runs first and && short-circuits, so ValidUtils.validEmail is never
        // called with null or "".
        boolean dataValid = !TextUtils.isEmpty(email) && ValidUtils.validEmail(email);
        this.dataValid.onNext(dataValid);
    }


}
