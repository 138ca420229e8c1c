/*
 * A logged-in account: numeric uid, token, login type, name, and a UserInfo created with it. The
 * constructor records the login type as bound in userInfo. Calling setLoginType later does not
 * update that bound set.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * 用户唯一标识
	 */
	private long appUid;
	private String appToken;
	private LoginType loginType;
	private String name;
	/**
	 * The reference is final, but the UserInfo it points to can still be changed.
	 */
	public final UserInfo userInfo = new UserInfo();

	public User(long uid, String appToken, LoginType type) {
		this.appUid = uid;
		this.appToken = appToken;
		this.loginType = type;
		// Ignored by UserInfo when the type is null or TYPE_NONE.
		userInfo.addBoundLoginType(type);
	}

	public String getAppToken() {
		return appToken;
	}

	public long getAppUid() {
		return appUid;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public String getName() {
		return name;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setAppUid(long appUid) {
		this.appUid = appUid;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public void setName(String name) {
		this.name = name;
	}
}
