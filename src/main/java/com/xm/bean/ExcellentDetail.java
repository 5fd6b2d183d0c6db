/*
 * Carries nine String fields for one entry, set once by the constructor and read only through
 * getters.
 */
package com.xm.bean;

public class ExcellentDetail {
    private String title ;
    private String face_img ;
    private String note ;
    private String is_new ;
    private String is_best ;
    private String type ;
    /**
     * arr_params and arr_params_keys are each held as a single raw string. Any list or key
     * structure inside them is not parsed here, so callers get back the exact text passed in.
     */
    private String arr_params ;
    private String arr_params_keys ;
    /**
     * add_time is text as well, so no date parsing or comparison happens in this class.
     */
    private String add_time ;
    public ExcellentDetail(String title, String face_img, String note, String is_new,
            String is_best, String type, String arr_params, String arr_params_keys, String add_time) {
        this.title = title;
        this.face_img = face_img;
        this.note = note;
        this.is_new = is_new;
        this.is_best = is_best;
        this.type = type;
        this.arr_params = arr_params;
        this.arr_params_keys = arr_params_keys;
        this.add_time = add_time;
    }
    public String getTitle() {
        return title;
    }
    public String getFace_img() {
        return face_img;
    }
    public String getNote() {
        return note;
    }
    public String getIs_new() {
        return is_new;
    }
    public String getIs_best() {
        return is_best;
    }
    public String getType() {
        return type;
    }
    public String getArr_params() {
        return arr_params;
    }
    public String getArr_params_keys() {
        return arr_params_keys;
    }
    public String getAdd_time() {
        return add_time;
    }
    
    
}
