/*
 * Read-only holder for a result's status, info text, level, score string and a times count, each
 * set once by the constructor and exposed through getters.
 */
package com.solbedor.yaoqianshu;

/**
 *
 * 功能：      摇钱树Bean
 */
class YaoBean {

  private int status;
  private String info;
  private int level;
  private String score;
  private int times;

  public YaoBean(int status
    , String info
    , int level
    , String score
    , int times
    , String state
    , int error_code) {
    super();
    this.status = status;
    this.info = info;
    this.level = level;
    this.score = score;
    this.times = times;
  }

  public int getStatus() {
    return status;
  }

  public String getInfo() {
    return info;
  }

  public int getLevel() {
    return level;
  }

  public String getScore() {
    return score;
  }

  public int getTimes() {
    return times;
  }
}
