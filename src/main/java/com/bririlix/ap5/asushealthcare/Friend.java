/*
 * Plain data holder with no logic of its own: a nullable Long id, two customer id strings, a
 * nickname, a picture string and three status or type numbers, each with a getter and setter.
 */
package com.bririlix.ap5.asushealthcare;

public class Friend {

    /**
     * A nullable Long, so an instance can exist before a key is assigned.
     */
    private Long id;
    private String loginCusId;
    private String cusId;
    private String nickName;
    private String pic;
    /**
     * The two int fields default to 0 when unset, while profile_Type is an Integer and can stay
     * null.
     */
    private int active_status;
    private int tbc_status;
    private Integer profile_Type;

    public Friend() {
    }

    /**
     * Sets only the id; every other field keeps its default of null or 0.
     */
    public Friend(Long id) {
        this.id = id;
    }

    public Friend(Long id, String loginCusId, String cusId, String nickName, String pic, int active_status, int tbc_status, Integer profile_Type) {
        this.id = id;
        this.loginCusId = loginCusId;
        this.cusId = cusId;
        this.nickName = nickName;
        this.pic = pic;
        this.active_status = active_status;
        this.tbc_status = tbc_status;
        this.profile_Type = profile_Type;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getActive_status() {
        return active_status;
    }

    public void setActive_status(int active_status) {
        this.active_status = active_status;
    }

    public int getTbc_status() {
        return tbc_status;
    }

    public void setTbc_status(int tbc_status) {
        this.tbc_status = tbc_status;
    }

    public Integer getProfile_Type() {
		return profile_Type;
	}

	public void setProfile_Type(Integer profile_Type) {
		this.profile_Type = profile_Type;
	}

}
