/*
 * Plain holder for a role snapshot. submitExtraData sends each of its seven fields, under
 * snake_case names, as one cl_role_data event.
 */
package com.dranodex.clsdk.bean;

/**
 * Role data the game submits through CLSingleJoint.submitExtraData.
 */
public class UserExtraData {
    /**
     * Sent unchanged as data_type. Nothing in this code gives its values any meaning.
     */
    private int dataType;
    private String roleId;
    private String roleName;
    /**
     * An int, so a level the game never set goes out as 0.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Free-form string, passed through as ext_data.
     */
    private String extData;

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

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
