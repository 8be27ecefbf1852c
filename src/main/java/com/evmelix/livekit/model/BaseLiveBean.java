/*
 * Adapts a response whose status sits in a nested LiveResult to the ApiResult success, code and
 * message accessors.
 */
package com.evmelix.livekit.model;

import com.zhouyou.http.model.ApiResult;

public class BaseLiveBean<T> extends ApiResult<T> {
    private LiveResult result;


    @Override
    public boolean isOk() {
        return result != null && result.getCode().equals("0");
    }

    @Override
    public int getCode() {

        // Needs result to be set and its code to be numeric text, for example "0" gives 0; other
        // text makes parseInt throw NumberFormatException.
        return Integer.parseInt(result.getCode());
    }

    @Override
    public String getMsg() {

        return result.getMessage();
    }

    public LiveResult getResult() {
        return result;
    }

    public void setResult(LiveResult result) {
        this.result = result;
    }
}
