/*
 * Holds a title, an image string, a url and the int is_whoes. The constructor fixes them, and the
 * getters return them unchanged with no checks.
 */
package com.xm.bean;

public class EntryData {
    private String title ;
    private String img ;
    private String url;
    private int is_whoes;
    public EntryData(String title,String img,String url, int is_whoes){
        this.title = title;
        this.img = img;
        this.url = url;
        this.is_whoes = is_whoes;
    }
    public String getTitle() {
        return title;
    }
    public String getImg() {
        return img;
    }
    public String getUrl() {
        return url;
    }
    public int getIs_whoes() {
        return is_whoes;
    }
    
}
