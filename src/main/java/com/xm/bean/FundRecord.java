/*
 * Holds one record of five text fields: type, name, money, logs and create_time. They are set once
 * and read through getters.
 */
package com.xm.bean;

public class FundRecord {
    private String type ;
    private String name ;
    private String money;
    private String logs;
    /**
     * money and create_time are text, so this class computes no numeric totals and parses no
     * dates.
     */
    private String create_time;
    public FundRecord(String type, String name, String money, String logs, String create_time) {
        this.type = type;
        this.name = name;
        this.money = money;
        this.logs = logs;
        this.create_time = create_time;
    }
    public String getType() {
        return type;
    }
    public String getName() {
        return name;
    }
    public String getMoney() {
        return money;
    }
    public String getLogs() {
        return logs;
    }
    
    public String getCreate_time() {
        return create_time;
    }
    
}
