/*
 * Callback receiving an API status, a parsed bean, or a failure.
 */
package com.elrinia.xiaoqu.notify;

import org.velvolix.web.apps.cab.api.entity.ApiStatus;

public interface OnBeanReady<T> {
    public void onBeanReady(ApiStatus status, T bean, Throwable throwable);
}
