package com.evmelix.im.server.network.async;

import com.evmelix.im.server.network.http.HttpException;

/**
 * 异步处理结果回调接口
 */
public interface OnDataListener {
	
	/**
	 * doInBackground执行成功,即解析成功返回通知
	 * @param requestCode
	 * @param result
	 */
    public void onSuccess(int requestCode, Object result);

	/**
	 * doInBackground执行失败，即解析失败返回通知
	 * @param requestCode
	 * @param state
	 * @param result
	 */
    public void onFailure(int requestCode, int state, Object result);


	/**
	 * 耗时操作异步执行
	 * @param requestCode
	 * @param id
	 * @throws HttpException
	 */
    public Object doInBackground(int requestCode, String id) throws HttpException;


}
