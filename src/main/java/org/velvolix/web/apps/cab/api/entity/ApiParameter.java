/*
 * Each field is bound by @Column to a column of t_parameter. A row pairs a code with a text value
 * and the time it was made.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Mapped to the t_parameter table and to JSON at once.
 */
@Entity(name="t_parameter")
public class ApiParameter extends ApiBase {
    private static final long serialVersionUID = -3158841959142198206L;

    /**
     * Primary key; null until it is assigned or loaded.
     */
    @Id
    @Column(name="id")
    private Integer id = null;

    @Column(name="code")
    private String code = "";

    /**
     * Kept as text whatever the value means, so callers parse it themselves.
     */
    @Column(name="value")
    private String value = "";

    /**
     * Null until it is loaded or set.
     */
    @Column(name="create_time")
    private Date createTime = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
