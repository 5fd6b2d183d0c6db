/*
 * Groups a phone, a new password and a code, fixed by the constructor and only read back through
 * getters.
 */
package com.xm.bean;

public class FindPassword {

    private String phone;
    private String newpassword;
    private String code;
    public FindPassword(String phone, String newpassword, String code) {
        this.phone = phone;
        this.newpassword = newpassword;
        this.code = code;
    }
    public String getPhone() {
        return phone;
    }
    public String getNewpassword() {
        return newpassword;
    }
    public String getCode() {
        return code;
    }
}
