/*
 * Holds one game role's server, identity, balance, VIP and level values as plain strings, with
 * getters and setters that store whatever they are given, null included. ParamCheckerTest shows
 * checkRoleInfo rewriting these fields to defaults when a value is null, empty, the word null, or
 * not a positive whole number.
 */
package com.galnetra.entity;

/**
 * A game role as the channel SDK reports it. Every field is text, numbers included.
 */
public class GameRoleInfo {
    /**
     * checkRoleInfo replaces a non-numeric or non-positive server id, such as abc or -5, with
     * 9999.
     */
    private String serverID;
    private String serverName;
    private String gameRoleName;
    /**
     * checkRoleInfo replaces an empty role id, or the word null, with 1.
     */
    private String gameRoleID;
    /**
     * Balance, VIP level and role level fall back to 0 unless they are positive whole numbers, so
     * 12.5 and -5 both become 0.
     */
    private String gameBalance;
    private String vipLevel;
    private String gameRoleLevel;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }
}
