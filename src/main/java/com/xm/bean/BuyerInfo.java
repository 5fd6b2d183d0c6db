/*
 * Holds a buyer's sex code, birth text and email. The constructor sets them once and the getters
 * only read them back.
 */
package com.xm.bean;

public class BuyerInfo {

	private int sex ;
	private String birth ;
	private String email ;
	
	
	public  BuyerInfo(int sex, String birth, String email){
		this.sex = sex ;
		this.birth = birth;
		this.email = email;
	}
	
	public int getSex() {
		return sex;
	}
	public String getBirth() {
		return birth;
	}
	public String getEmail() {
		return email;
	}
	
}
