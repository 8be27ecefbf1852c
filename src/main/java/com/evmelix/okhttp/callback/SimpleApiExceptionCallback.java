/*
 * Base callback whose onError turns known error codes into short toast messages, leaving success
 * handling to subclasses. Codes with no case here, and REQUEST_ERROR_CODE, show nothing.
 */
package com.evmelix.okhttp.callback;

import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.R;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public abstract class SimpleApiExceptionCallback<T> extends SimpleCallBack<T> {
    public static final int REQUEST_SUCCESS_CODE = 200;
    public static final int REQUEST_ERROR_CODE = -999;
    public static final int HTTP_ERROR_CODE = -200;
    public static final int HTTP_NULL_CODE = -400;

    @Override
    public void onError(ApiException e) {
        // No default branch: any unlisted code ends here with no toast, so a subclass overriding
        // onError must call super to keep these messages.
        switch (e.getCode()) {
            case HTTP_ERROR_CODE:
                ToastUtils.showShort("Network problem please try again later");
                break;
            case REQUEST_ERROR_CODE:
                // no toast for a failed request
                break;
            case HTTP_NULL_CODE:
            // Falls through so that 1002 shows the same unavailable-network text as
            // HTTP_NULL_CODE.
            case 1002:
                ToastUtils.showShort("Current network is unavailable");
                break;
            // From here on the messages come from string resources rather than the fixed English
            // text used above, so adding a code means adding a resource too.
            case 5000:
                ToastUtils.showShort(R.string.txt_frequency_limit);
                break;
            case 91002:
                ToastUtils.showShort(R.string.txt_verification_expired);
                break;
            case 10061:
                ToastUtils.showShort(R.string.txt_phone_connect_another);
                break;
            case 10051:
                ToastUtils.showShort(R.string.txt_email_connect_another);
                break;
            case 10052:
                ToastUtils.showShort(R.string.txt_email_id_another_account);
                break;
            case 10062:
                ToastUtils.showShort(R.string.txt_phone_id_another);
                break;
        }

    }
}
