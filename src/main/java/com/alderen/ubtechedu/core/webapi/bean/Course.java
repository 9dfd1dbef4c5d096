/*
 * Course record stored in an xUtils database table named Course, and also serializable. Fields
 * annotated with @Column map to table columns. The five capability values, score and exp have no
 * @Column, so the mapping skips them and they live only in memory. Two derived getters turn string
 * fields into small int codes: getCourseType maps finishedFlag to 0 or 1, and getCurrentStatus
 * maps status to 0, 1 or 2. Empty or unknown text falls back to 0 in both.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Course")
public class Course implements Serializable {
    /**
     * The only status texts getCurrentStatus recognizes, mapped to 0, 1 and 2 in this order.
     */
    public static final String STATUS_WAITING = "waiting";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_COMPLETED = "completed";

    /**
     * Compared against finishedFlag, not against any separate type field, by getCourseType, which
     * maps them to 0 and 1.
     */
    public static final String TYPE_BUILD = "build";
    public static final String TYPE_BLOCKLY = "code";

    @Column(autoGen = true, name="id", isId = true)
     private int t_id;

    @Column(name="c_id")
    private int id;
    @Column(name="courseName")
    private String courseName;
    @Column(name = "lan")
    private String lan;
    @Column(name = "resourceZip")
    private String resourceZip;
    @Column(name = "courseThumbnail")
    private String courseThumbnail;
    @Column(name = "courseThumbnailLock")
    private String courseThumbnailLock;

    /**
     * getCourseType compares finishedFlag against TYPE_BUILD and TYPE_BLOCKLY, so this column
     * holds one of those texts or something that reads as 0.
     */
    @Column(name="finishedFlag")
    private String finishedFlag;
    @Column(name = "createdBy")
    private int createdBy;
    @Column(name="createdTime")
    private long createdTime;
    @Column(name="updatedBy")
    private int updatedBy;
    @Column(name="updatedTime")
    private long updatedTime;
    @Column(name="isDeleted")
    private String isDeleted;
    @Column(name="userId")
    private int userId;
    @Column(name="downloadTime")
    private long downloadTime;

    //是否可用
    @Column(name="isAvailable")
    private int isAvailable;

    private int capScience ;
    private int capSpace ;
    private int capMath ;

    /**
     * Read by getCurrentStatus. Values outside the STATUS_* constants are stored as given and
     * report 0.
     */
    @Column(name = "status")
    private String status;

    private int capEngineering ;
    private int capArt ;

    /**
     * The four-argument constructor sets useable to true. The no-argument constructor leaves it
     * false.
     */
    @Column(name="useable")
    private boolean useable ;

    @Column(name="storyName")
    private String storyName;

    @Column(name="nameKey")
    private String nameKey;

    @Column(name="descKey")
    private String descKey;

    @Column(name="taskDescKey")
    private String taskDescKey;

    @Column(name="modelId")
    private int modelId ;

    @Column(name="level")
    private int level;

    @Column(name="nextCourse")
    private String nextCourse;

    @Column(name="download")
    private boolean download;

    private int score ;
    private int exp;

    @Column(name="answerPath")
    private String answerPath;

    //公共资源路径
    @Column(name="commonResource")
    private String commonResource;
    //公共资源更新时间
    @Column(name="commonResUpdatedTime")
    private long commonResUpdatedTime;
    //语言资源路径
    @Column(name="languageResource")
    private String languageResource;
    //语言资源更新时间
    @Column(name="langResUpdatedTime")
    private long langResUpdatedTime;




    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    /**
     * Every field keeps its Java default: null for strings, 0 for numbers and false for booleans.
     */
    public Course() {
    }

    /**
     * The second argument sets nameKey, so getCourseName stays null. id and finishedFlag are taken
     * as given, useable becomes true, and every other field keeps its default.
     */
    public Course(int id, String courseName,String finishedFlag,String courseImage) {
        this.id = id;
        this.nameKey = courseName;
        this.finishedFlag = finishedFlag;
        this.useable =true;

    }

    public String getCourseThumbnail() {
        return courseThumbnail;
    }

    public void setCourseThumbnail(String courseThumbnail) {
        this.courseThumbnail = courseThumbnail;
    }

    public String getCourseThumbnailLock() {
        return courseThumbnailLock;
    }

    public void setCourseThumbnailLock(String courseThumbnailLock) {
        this.courseThumbnailLock = courseThumbnailLock;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setResourceZip(String resourceZip) {
        this.resourceZip = resourceZip;
    }

    public int getId() {
        return id;
    }

    public boolean isUseable() {
        return useable;
    }

    public void setUseable(boolean useable) {
        this.useable = useable;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getDescKey() {
        return descKey;
    }

    public String getTaskDescKey() {
        return taskDescKey;
    }

    public int getModelId() {
        return modelId;
    }

    public int getLevel() {
        return level;
    }

    public String getNextCourse() {
        return nextCourse;
    }

    public String getResourceZip() {
        return resourceZip;
    }

    public String getFinishedFlag() {
        return finishedFlag;
    }

    public void setFinishedFlag(String finishedFlag) {
        this.finishedFlag = finishedFlag;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDownload() {
        return download;
    }

    /**
     * Examples: finishedFlag null, "" or "build" gives 0, and "code" gives 1. Any other text, such
     * as "Build", gives 0 because equals is case-sensitive. The isEmpty check runs first, so
     * equals is never called on null.
     */
    public int getCourseType() {
        if (TextUtils.isEmpty(finishedFlag) || finishedFlag.equals(TYPE_BUILD)) return 0;
        if (finishedFlag.equals(TYPE_BLOCKLY)) {
            return 1;
        }
        return 0;
    }
    /**
     * null, "", "waiting" and any unrecognized text give 0, "running" gives 1, and "completed"
     * gives 2. The TextUtils.isEmpty test comes first, so status.equals is never reached with
     * null.
     */
    public int getCurrentStatus(){
        if (TextUtils.isEmpty(status) || status.equals(STATUS_WAITING)) return 0;
        if ( status.equals(STATUS_RUNNING)) {
            return 1;
        }else if ( status.equals(STATUS_COMPLETED)) {
            return 2;
        }
        return 0;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public int getCapEngineering() {
        return capEngineering;
    }

    public void setCapEngineering(int capEngineering) {
        this.capEngineering = capEngineering;
    }

    public int getCapArt() {
        return capArt;
    }

    public void setCapArt(int capArt) {
        this.capArt = capArt;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    /**
     * isAvailable is an int column separate from the boolean useable. Neither setter changes the
     * other.
     */
    public int getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getCommonResource() {
        return commonResource;
    }

    public void setCommonResource(String commonResource) {
        this.commonResource = commonResource;
    }

    public long getCommonResUpdatedTime() {
        return commonResUpdatedTime;
    }

    public void setCommonResUpdatedTime(long commonResUpdatedTime) {
        this.commonResUpdatedTime = commonResUpdatedTime;
    }

    public String getLanguageResource() {
        return languageResource;
    }

    public void setLanguageResource(String languageResource) {
        this.languageResource = languageResource;
    }

    public long getLangResUpdatedTime() {
        return langResUpdatedTime;
    }

    public void setLangResUpdatedTime(long langResUpdatedTime) {
        this.langResUpdatedTime = langResUpdatedTime;
    }
}
