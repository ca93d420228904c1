/*
 * Role data the game reports through uploadUserData: action type, server, role identity and level,
 * party, VIP level, balance, career level, power, and creation and update times. Values are stored
 * as given, with no checks. Unset strings stay null and unset numbers stay 0. toString lists all
 * fourteen fields. In the example game, action types 2 and 1 are sent in turn, and the creation
 * time is in seconds.
 */
package prj.chameleon.entity;

public class UserUploadParam {
    private int actionType;
    private String serverId;
    private String serverName;
    /**
     * Kept apart from serverId; the example game leaves it null.
     */
    private String specificServerId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;
    /**
     * The snake-case name carries into the accessors getCareer_level and setCareer_level.
     */
    private int career_level;
    /**
     * A String, while the level and balance fields are ints.
     */
    private String rolePower;
    /**
     * A long; the example passes seconds, the millisecond clock divided by 1000.
     */
    private long roleCreateTime;
    /**
     * Left at 0 by the example game.
     */
    private long roleUpdateTime;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCareer_level() {
        return career_level;
    }

    public void setCareer_level(int career_level) {
        this.career_level = career_level;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    @Override
    public String toString() {
        return "UserUploadParam{actionType=" + actionType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", specificServerId=" + specificServerId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", partyName=" + partyName + ", vipLevel=" + vipLevel
                + ", balance=" + balance + ", career_level=" + career_level + ", rolePower=" + rolePower
                + ", roleCreateTime=" + roleCreateTime + ", roleUpdateTime=" + roleUpdateTime + "}";
    }
}
