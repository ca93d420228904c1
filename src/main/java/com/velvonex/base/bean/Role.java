/*
 * Holds one game role's state for ChannelApi.uploadRoleInfo, which passes it with an action type
 * to Channel.uploadRoleInfo. Setters store values as given, with no checks. Rebirth level, update
 * time, specific server id, server start time and extra params can be set, but here they are read
 * back only through toString.
 */
package com.velvonex.base.bean;

import org.json.JSONObject;

public class Role {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numeric fields stay 0 and strings stay null until set, and nothing here rejects negative
     * values.
     */
    private int roleLevel;
    private int rebirthLevel;
    private int vipLevel;
    private int balance;
    private String partyName;
    /**
     * The time fields are stored as plain longs, with no unit conversion here.
     */
    private long roleCreateTime;
    private long roleUpdateTime;
    private String specificServerId;
    private long serverStartTime;
    /**
     * Stored by reference, so later changes to the caller's object show up in toString.
     */
    private JSONObject roleExtraParams;
    private long combatPower;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public void setRoleExtraParams(JSONObject roleExtraParams) {
        this.roleExtraParams = roleExtraParams;
    }

    public void setCombatPower(long combatPower) {
        this.combatPower = combatPower;
    }

    public long getCombatPower() {
        return combatPower;
    }

    @Override
    public String toString() {
        // Concatenation prints unset strings and an unset roleExtraParams as null, and a set
        // roleExtraParams as its JSON text.
        return "Role{" + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "rebirthLevel=" + rebirthLevel + ", " + "vipLevel=" + vipLevel + ", " + "balance=" + balance + ", " + "partyName=" + partyName + ", " + "roleCreateTime=" + roleCreateTime + ", " + "roleUpdateTime=" + roleUpdateTime + ", " + "specificServerId=" + specificServerId + ", " + "serverStartTime=" + serverStartTime + ", " + "roleExtraParams=" + roleExtraParams + ", " + "combatPower=" + combatPower + "}";
    }
}
