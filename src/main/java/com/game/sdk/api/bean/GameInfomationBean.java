/*
 * Holds appId, gameId and gamePackage as strings. appId and gameId have getters and setters, while
 * gamePackage has only a setter.
 */
package com.game.sdk.api.bean;

/**
 * 游戏信息
 */
public class GameInfomationBean {
    private String appId;
    private String gameId;
    private String gamePackage;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }
}
