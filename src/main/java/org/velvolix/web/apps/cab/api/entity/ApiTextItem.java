package org.velvolix.web.apps.cab.api.entity;

/**
 * A text with an id and a count, as the home grid shows it.
 */
public class ApiTextItem extends ApiBase {
    /**
     * Fixed, so serialized instances stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -4459231621733570648L;

    /**
     * Only id starts null; text starts as "" and count at 0.
     */
    private Integer id = null;
    private String text = "";
    private Integer count = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
