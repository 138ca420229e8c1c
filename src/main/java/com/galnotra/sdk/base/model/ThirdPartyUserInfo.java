/*
 * Mutable holder for a user profile taken from an external account: open id, access token, name,
 * nickname, email, avatar URL and a gender code. copy() copies each field into a new instance. All
 * fields are strings or an int, so the copy shares no mutable state with the original.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

public class ThirdPartyUserInfo implements Serializable {
	/**
	 * Gender codes. setGender does not check its argument, so any int can be stored.
	 */
	public static final int GENDER_UNKNOWN = 0;

	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_MALE = 2;

	private String openId;
	private String accessToken;
	private String name;
	/**
	 * Stays GENDER_UNKNOWN until setGender is called.
	 */
	private int gender = GENDER_UNKNOWN;
	private String email;
	private String nickName;
	private String avatarUrl;

	public ThirdPartyUserInfo copy() {
		ThirdPartyUserInfo ret = new ThirdPartyUserInfo();
		ret.openId = openId;
		ret.accessToken = accessToken;
		ret.gender = gender;
		ret.name = name;
		ret.nickName = nickName;
		ret.avatarUrl = avatarUrl;
		ret.email = email;
		return ret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getEmail() {
		return email;
	}

	public int getGender() {
		return gender;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * 设置用户邮箱
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 设置性别
	 * 
	 * @param gender
	 *            Example{@link #GENDER_MALE}
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * 设置用户姓名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param nickname
	 */
	public void setNickName(final String nickname) {
		this.nickName = nickname;
	}

	/**
	 * 设置用户唯一id
	 * 
	 * @param openid
	 */
	public void setOpenId(final String openid) {
		this.openId = openid;
	}
}
