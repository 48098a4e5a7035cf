/*
 * Mutable holder for two id strings, loginCusId and cusId, plus a nickname, login, type and
 * isHealthCareFriend flag; the constructors and accessors only copy values in and out.
 */
package com.bririlix.ap5.asushealthcare;

public class AsusFriend {

    private Long id;
    private String loginCusId;
    private String cusId;
    private String nickName;
    private String login;
    /**
     * Boxed Boolean, so it may be null; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean isHealthCareFriend;
    private String type;

    public AsusFriend() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public AsusFriend(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the same-named field with no checks.
     */
    public AsusFriend(Long id, String loginCusId, String cusId, String nickName, String login, Boolean isHealthCareFriend, String type) {
        this.id = id;
        this.loginCusId = loginCusId;
        this.cusId = cusId;
        this.nickName = nickName;
        this.login = login;
        this.isHealthCareFriend = isHealthCareFriend;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginCusId() {
        return loginCusId;
    }

    public void setLoginCusId(String loginCusId) {
        this.loginCusId = loginCusId;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Boolean getIsHealthCareFriend() {
        return isHealthCareFriend;
    }

    public void setIsHealthCareFriend(Boolean isHealthCareFriend) {
        this.isHealthCareFriend = isHealthCareFriend;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
