package com.rallemex.shoot;

/** One payment option: its PayId and its display name. */
public class UserInfo {

    /**
     * PayId is kept as text, the same form as QueryStringBuilder.historyPayId.
     */
    private String payId;
    private String name;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
