/*
 * Wraps one Integer, starting at 0, so that a number can go where an ApiBase is expected.
 */
package org.velvolix.web.apps.cab.api.entity;

/**
 * A single count.
 */
public class ApiCount extends ApiBase {
    private static final long serialVersionUID = 3167527827920073905L;

    private Integer count = 0;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
