package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A product line of an order; it travels in an Intent to the remark editor. The price is in hundredths.
 */
public class Item implements Serializable {

    private String productId;
    private String title;
    private String coverIcon;
    private int count;
    /**
     * In hundredths: 1999 is 19.99.
     */
    private long price;
    private String customAttrInfo;
    private int groupId;
    private String remark;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public int getCount() {
        return count;
    }

    public long getPrice() {
        return price;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark is the one field that can change after the item is filled.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
