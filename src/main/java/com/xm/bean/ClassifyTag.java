/*
 * Holds an int tag id and its tag text, fixed at construction and exposed only through getters.
 */
package com.xm.bean;

public class ClassifyTag {
    private int tagid ;
    private String tag ;
    public ClassifyTag(int tagid, String tag){
        this.tagid = tagid ;
        this.tag = tag;
    }
    public int getTagid() {
        return tagid;
    }
    public String getTag() {
        return tag;
    }
    
}
