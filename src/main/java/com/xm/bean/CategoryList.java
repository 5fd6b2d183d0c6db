/*
 * Holds a category id, name and image string. The fields are public, so they can be changed
 * directly even though getters exist.
 */
package com.xm.bean;

public class CategoryList {
	public int cid;
    public String name ;
    public String img ;
    public CategoryList(int cid, String name, String img) {
        this.cid = cid;
        this.name = name;
        this.img = img;
    }
    
    public int getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	
}
