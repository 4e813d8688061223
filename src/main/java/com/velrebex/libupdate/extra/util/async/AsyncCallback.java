package com.velrebex.libupdate.extra.util.async;

/**
 * 异步逻辑回调接口
 */
public interface AsyncCallback {
    /**
     * 请在此方法内编写要执行异步任务的并将返回结果作为返回值
     * @return 返回结果
     */
    public Object compute();

    /**
     * 在主线程接收异步任务的返回结果
     * @param result compute()的返回值
     */
    public void onResult(Object result);
}
