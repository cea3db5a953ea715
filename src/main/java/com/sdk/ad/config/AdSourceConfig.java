/*
 * Holds the settings for one ad request: provider, scene, code id and template id, plus the ad
 * count and size that a provider reads when it builds its request.
 */
package com.sdk.ad.config;

public class AdSourceConfig {
    private String mAdProvider;
    private String mScene;
    private String mCodeId;
    private int mTemplateId;
    /**
     * Defaults to 1 and has no setter here, so only subclasses or same-package code change it.
     */
    protected int mAdCount = 1; // 广告数量
    /**
     * Width and height have no setters here and stay 0 unless a subclass or same-package code
     * assigns them.
     */
    protected int mAdWidth;
    protected int mAdHeight;


    public AdSourceConfig(String adProvider, String sceneId, String codeId) {
        mAdProvider = adProvider;
        mScene = sceneId;
        mCodeId = codeId;
    }

    public String getAdProvider() {
        return mAdProvider;
    }

    public String getSceneId() {
        return mScene;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount(){return mAdCount;}
    public int getAdWidth(){return mAdWidth;}
    public int getAdHeight(){return mAdHeight;}

    public int getTemplateId() {
        return mTemplateId;
    }

    /**
     * Template id is the only value here that can change after construction.
     */
    public void setTemplateId(int templateId) {
        mTemplateId = templateId;
    }

    @Override
    public String toString() {
        return "AdSourceConfigBase{" +
                "mAdProvider='" + mAdProvider + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mCodeId='" + mCodeId + '\'' +
                ", mTemplateId=" + mTemplateId +
                ", mAdCount=" + mAdCount +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                '}';
    }
}
