/*
 * A plain bean whose strings start as "" and whose ints start as 0. fomf_SubmitExtendData sends
 * every field as a form value, turning the ints into decimal strings.
 */
package com.valratec.mobile.net.model;

/**
 * 角色数据, submitted through Loml_Platform.fomf_SubmitExtendData.
 */
public class Loml_UserExtraData {
    private int dataType;
    /**
     * The strings start as "" rather than null, so an unset field still has a value when the form
     * is built.
     */
    private String roleId = "";
    private String roleName = "";
    private int roleLevel;
    private int serverId;
    private String serverName = "";
    private int moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
