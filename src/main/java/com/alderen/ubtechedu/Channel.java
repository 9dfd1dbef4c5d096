/*
 * Distribution channels. Each has a fixed numeric id and a lowercase name string, both read
 * through getters.
 */
package com.alderen.ubtechedu;

/**
 * 
 * <ul>
 * <strong>说明：</strong>
 * <li>产品渠道标识定义</li>
 * </ul>
 * 
 * <ul>
 * <strong>用法：</strong>
 * <li>各产品在此添加自己的渠道标识。</li>
 * </ul>
 * 
 *
 */

public enum Channel {
    
    GOOGLE_PLAY(1, "google_play"),
    OFFICIAL_WEBSITE(2, "official_website"),
    FIR_CUSTOMERS(3, "fir_customers"),
    FIR_TEST(4, "fir_test"),
    DEV(5, "dev"),
    JIMU_EDU(6, "jimu_edu")
    ;
    
    private int channelId;
    private String channelName;

    public int getChannelId()
    {
        return channelId;
    }

    public String getChannelName()
    {
        return channelName;
    }

    /**
     * The id and name are fixed per constant and cannot change after construction.
     */
    Channel(int id, String name)
    {
        this.channelId = id;
        this.channelName = name;
    }
    
};
