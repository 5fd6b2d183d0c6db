/*
 * Holds seven int counts, named wait, review, mail, ready, refuse, online and out. The constructor
 * sets them together, and they never change afterwards since there are no setters.
 */
package com.xm.bean;

public class GoodCount {
    private int wait;
    private int review;
    private int mail;
    private int ready;
    private int refuse;
    private int online;
    private int out;
    
    /**
     * All seven parameters are ints in this exact order. Swapping two still compiles and mislabels
     * the counts, and no negative or overflow check is made.
     */
    public GoodCount(int wait, int review, int mail, int ready, int refuse, int online, int out) {
        this.wait = wait;
        this.review = review;
        this.mail = mail;
        this.ready = ready;
        this.refuse = refuse;
        this.online = online;
        this.out = out;
    }
    public int getWait() {
        return wait;
    }
    public int getReview() {
        return review;
    }
    public int getMail() {
        return mail;
    }
    public int getReady() {
        return ready;
    }
    public int getRefuse() {
        return refuse;
    }
    public int getOnline() {
        return online;
    }
    public int getOut() {
        return out;
    }
    
}
