/*
 * Serializable holder for a user's five capability values (art, science, space, math, engineering)
 * plus experience, score, level and progress figures, all filled through setters. Two derived
 * queries read only the five capability fields: one counts how many are positive, the other
 * reports whether any is exactly zero.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import java.io.Serializable;

public class AbValue implements Serializable {
    /**
     * The five cap* fields are the only inputs to getUpgradeCount and hasZeroValue. The remaining
     * fields are carried values that no method here combines.
     */
    private int capArt;
    private int exp ;
    private int capScience ;
    private int capSpace ;
    private int capMath ;
    private int score ;
    private int capEngineering ;
    private int userId ;
    private int level;
    //升到下一级需要的经验值
    private int levelMaxValue ;
    //经验进度
    private int curExp;
    //经验进度上限
    private int expLength;
    //是否验证邮件地址
    private int emailValid;

    public int getEmailValid() {
        return emailValid;
    }

    public void setEmailValid(int emailValid) {
        this.emailValid = emailValid;
    }

    public int getLevelMaxValue() {
        return levelMaxValue;
    }

    public void setLevelMaxValue(int levelMaxValue) {
        this.levelMaxValue = levelMaxValue;
    }

    public int getCapArt() {
        return capArt;
    }

    public void setCapArt(int capArt) {
        this.capArt = capArt;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getCapScience() {
        return capScience;
    }

    public void setCapScience(int capScience) {
        this.capScience = capScience;
    }

    public int getCapSpace() {
        return capSpace;
    }

    public void setCapSpace(int capSpace) {
        this.capSpace = capSpace;
    }

    public int getCapMath() {
        return capMath;
    }

    public void setCapMath(int capMath) {
        this.capMath = capMath;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCapEngineering() {
        return capEngineering;
    }

    public void setCapEngineering(int capEngineering) {
        this.capEngineering = capEngineering;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCurExp() {
        return curExp;
    }

    public void setCurExp(int curExp) {
        this.curExp = curExp;
    }

    public int getExpLength() {
        return expLength;
    }

    public void setExpLength(int expLength) {
        this.expLength = expLength;
    }

    /**
     * Counts capabilities above zero, so the result is 0 to 5, and negative values are not
     * counted. Example: capArt=3, capMath=1 and the other three 0 gives 2.
     */
    public int getUpgradeCount() {
        int count = 0;
        if (capArt > 0) count++;
        if (capScience > 0) count++;
        if (capSpace > 0) count++;
        if (capMath > 0) count++;
        if (capEngineering > 0) count++;
        return count;
    }

    /**
     * True when at least one of the five capabilities is exactly zero. A negative value does not
     * count, so all five at -1 gives false even though getUpgradeCount() is 0. The two queries
     * agree only when no value is negative.
     */
    public boolean hasZeroValue() {
        return capArt == 0 || capScience == 0 || capSpace == 0 || capMath == 0 || capEngineering == 0;
    }

    /**
     * Debug text covering the five capabilities, exp, score, userId, level and levelMaxValue, in
     * that order.
     */
    @Override
    public String toString() {
        return "AbValue{" +
                "capArt=" + capArt +
                ", exp=" + exp +
                ", capScience=" + capScience +
                ", capSpace=" + capSpace +
                ", capMath=" + capMath +
                ", score=" + score +
                ", capEngineering=" + capEngineering +
                ", userId=" + userId +
                ", level=" + level +
                ", levelMaxValue=" + levelMaxValue +
                '}';
    }
}
