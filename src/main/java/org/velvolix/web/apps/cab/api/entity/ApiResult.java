/*
 * Generic reply wrapper that carries a status plus either one entity of type T or a list of them.
 * The status starts as ApiStatus.error(), the single entity as null and the list as whatever
 * Lang.factory.list() returns, and each setter replaces its field as given.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiResult<T> extends ApiBase {
    private static final long serialVersionUID = 7205009607910623050L;

    private ApiStatus apiStatus = ApiStatus.error();
    private T apiEntity = null;
    private List<T> apiEntityList = Lang.factory.list();

    public ApiStatus getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(ApiStatus apiStatus) {
        this.apiStatus = apiStatus;
    }

    public T getApiEntity() {
        return apiEntity;
    }

    public void setApiEntity(T apiResult) {
        this.apiEntity = apiResult;
    }

    public List<T> getApiEntityList() {
        return apiEntityList;
    }

    public void setApiEntityList(List<T> apiResultList) {
        this.apiEntityList = apiResultList;
    }
}
