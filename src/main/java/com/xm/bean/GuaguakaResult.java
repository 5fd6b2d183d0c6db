/*
 * Holds one result of eight fields: four int codes and four strings. Only error_code can change
 * after construction, through its setter; the constructor fixes every other field.
 */
package com.xm.bean;

public class GuaguakaResult {
    private int status ;
    private int is_not_winner ;
    private int is_not_times ;
    private int prize_type ;
    private String prize_des ;
    private String info ;
    private String error_code;
    private String prize_score;
    /**
     * The four ints come first and the four strings after, in the order status, is_not_winner,
     * is_not_times, prize_type, then prize_des, info, error_code, prize_score. Two arguments of
     * the same type can be swapped without a compile error.
     */
    public GuaguakaResult(int status, int is_not_winner, int is_not_times, int prize_type,
            String prize_des, String info,String error_code,String prize_score) {
        this.status = status;
        this.is_not_winner = is_not_winner;
        this.is_not_times = is_not_times;
        this.prize_type = prize_type;
        this.prize_des = prize_des;
        this.info = info;
        this.error_code = error_code;
        this.prize_score = prize_score;
    }
    
    public String getPrize_score() {
        return prize_score;
    }

    public String getError_code() {
        return error_code;
    }

    /**
     * Replaces the stored error_code, and toString shows the new value on its next call.
     */
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public int getStatus() {
        return status;
    }
    public int getIs_not_winner() {
        return is_not_winner;
    }
    public int getIs_not_times() {
        return is_not_times;
    }
    public int getPrize_type() {
        return prize_type;
    }
    public String getPrize_des() {
        return prize_des;
    }
    public String getInfo() {
        return info;
    }
    @Override
    public String toString() {
        return "GuaguakaResult [status=" + status + ", is_not_winner=" + is_not_winner
                + ", is_not_times=" + is_not_times + ", prize_type=" + prize_type + ", prize_des="
                + prize_des + ", info=" + info + ", error_code=" + error_code + ", prize_score="
                + prize_score + "]";
    }
    
    
    
}
