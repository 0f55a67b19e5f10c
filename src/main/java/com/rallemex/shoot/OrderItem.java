/*
 * A plain holder filled field by field through its setters; every value, the member count
 * included, is a String that RecordAdapter puts into its row unchanged.
 */
package com.rallemex.shoot;

/** One network member row: user name, first name, member count and user id. */
public class OrderItem {

    private String userName;
    private String firstName;
    /**
     * Kept as text, so the count is shown exactly as received.
     */
    private String childMembers;
    private String userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getChildMembers() {
        return childMembers;
    }

    public void setChildMembers(String childMembers) {
        this.childMembers = childMembers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
