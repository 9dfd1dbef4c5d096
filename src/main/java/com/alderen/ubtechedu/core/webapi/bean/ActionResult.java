/*
 * Serializable result of an action that carries capability gains in two forms: flat capability,
 * exp and score fields, and two nested AbValue snapshots for course and task. It also holds five
 * per-role int flags and an inner AUser with the user's level, experience, score, title and
 * capability totals. getChangedCount tallies the role flags that are exactly 1. The KEY_*
 * constants are the capability field names as strings.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import java.io.Serializable;

public class ActionResult implements Serializable {
    /**
     * course and task stay null until set, and their getters return whatever reference was stored.
     */
    private AbValue course;
    /**
     * Five role flags read by getChangedCount, which counts only the value 1. Any other value,
     * such as 2 or -1, is not counted.
     */
    private int architect ;
    private int programmer ;
    private int scientist ;
    private int engineer ;
    private int artist ;
    private AbValue task ;
    private AUser user;
    /**
     * Flat capability values kept apart from those inside course, task and user. No method here
     * links, compares or sums the three sets.
     */
    private int capArt ;
    private int exp ;
    private int capScience ;
    private int capSpace ;
    private int capMath ;
    private int score ;
    private int capEngineering ;
    /**
     * Int flag stored and returned as given. No method in this class reads it.
     */
    private int isUpgrate ;


    public AbValue getCourse() {
        return course;
    }

    public void setCourse(AbValue course) {
        this.course = course;
    }

    public AUser getUser() {
        return user;
    }

    public void setUser(AUser user) {
        this.user = user;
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

    public int getIsUpgrate() {
        return isUpgrate;
    }

    public void setIsUpgrate(int isUpgrate) {
        this.isUpgrate = isUpgrate;
    }

    public int getArchitect() {
        return architect;
    }

    public void setArchitect(int architect) {
        this.architect = architect;
    }

    public int getProgrammer() {
        return programmer;
    }

    public void setProgrammer(int programmer) {
        this.programmer = programmer;
    }

    public int getEngineer() {
        return engineer;
    }

    public int getScientist() {
        return scientist;
    }

    public void setEngineer(int engineer) {
        this.engineer = engineer;
    }

    public void setScientist(int scientist) {
        this.scientist = scientist;
    }

    public int getArtist() {
        return artist;
    }

    public void setArtist(int artist) {
        this.artist = artist;
    }

    public AbValue getTask() {
        return task;
    }

    public void setTask(AbValue task) {
        this.task = task;
    }

    /**
     * Each constant equals the name of a cap* field declared in this class, in AbValue and in
     * AUser. For example, KEY_MATH is "capMath".
     */
    public static final String KEY_ART = "capArt";
    public static final String KEY_SCIENCE = "capScience";
    public static final String KEY_SPACE = "capSpace";
    public static final String KEY_MATH = "capMath";
    public static final String KEY_ENGINEER = "capEngineering";

    /**
     * Result ranges from 0 to 5. Example: architect=1, engineer=1, artist=2 and the rest 0 gives
     * 2, because artist is not exactly 1.
     */
    public int getChangedCount() {
        int count = 0;
        if (architect == 1) count++;
        if (programmer == 1) count++;
        if (engineer == 1) count++;
        if (scientist == 1) count++;
        if (artist == 1) count++;
        return count;
    }

    /**
     * Inner class that is not static, so creating one with new needs an enclosing ActionResult
     * instance, as in result.new AUser(). Its fields are package-private, so classes in this
     * package can reach them without the getters.
     */
    public class AUser implements Serializable {
        int level ;
        int levelMaxValue ;
        int userExp ;
        int userScore ;
        /**
         * userTitle is the only reference-type field in AUser and stays null until setUserTitle is
         * called. Every other field defaults to 0.
         */
        String userTitle ;
        int levelExtraScore ;
        int capArt ;
        int capScience ;
        int capSpace ;
        int capMath ;
        int capEngineering ;

        public int getLevelMaxValue() {
            return levelMaxValue;
        }

        public void setLevelMaxValue(int levelMaxValue) {
            this.levelMaxValue = levelMaxValue;
        }

        public int getLevel() {

            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getUserExp() {
            return userExp;
        }

        public void setUserExp(int userExp) {
            this.userExp = userExp;
        }

        public int getUserScore() {
            return userScore;
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }

        public int getLevelExtraScore() {
            return levelExtraScore;
        }

        public void setLevelExtraScore(int levelExtraScore) {
            this.levelExtraScore = levelExtraScore;
        }

        public int getCapArt() {
            return capArt;
        }

        public void setCapArt(int capArt) {
            this.capArt = capArt;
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
    }


}
