package org.velvolix.web.apps.cab.api.helper;

/**
 * API常量
 */
public class ApiConstantHelper {
    // 请求参数-页码
    public static final String PAGE = "page";
    // 请求参数-每页返回数
    public static final String PAGE_SIZE = "page_size";
    // 请求参数-客户端时间戳
    public static final String TIMESTAMP = "ts";
}
