package net.jalvovia;

import java.util.Map;

/**
 * 响应回调接口
 */
public interface ResponseCallback {
    /**
     * 成功响应回调
     *
     * @param headers 响应头
     * @param statusCode 状态码
     * @param body 响应体
     */
    void onResponse(Map headers, int statusCode, String body);

    /**
     * 错误回调
     *
     * @param e 异常
     */
    void onError(Exception e);
}
