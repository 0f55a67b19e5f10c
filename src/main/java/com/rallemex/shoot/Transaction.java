/*
 * Holds one recharge request's fields as Strings, set one at a time and shown unchanged by
 * TransactionAdapter; time is the text shown in the date column.
 */
package com.rallemex.shoot;

/** One recharge request of the history list. */
public class Transaction {

    private String amount;
    private String mobile;
    private String status;
    private String time;
    /**
     * Name of the payment method, shown in the method column.
     */
    private String methodName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
