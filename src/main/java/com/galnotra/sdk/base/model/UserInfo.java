/*
 * Holds extra account details: a new-registration flag, the linked phone and email, the set of
 * bound login types, and string extras. Writes to the two collections lock on the collection
 * itself. Their getters return copies, so callers cannot change the internal state. from() builds
 * an independent copy of the collections, while the stored values are shared.
 */
package com.galnotra.sdk.base.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInfo implements Serializable {

	private boolean newReg = false;
	private String associatePhone;
	private String associateEmail;
	/**
	 * Entries are added only through addBoundLoginType, which rejects null and TYPE_NONE.
	 */
	private final Set<LoginType> boundLoginTypes = new HashSet<LoginType>();
	private final Map<String, String> userExtra = new HashMap<String, String>();
	
	/**
	 * <p>产生use对象的副本，这个不是深拷贝，仅仅是浅拷贝</p>
	 * */
	public static final UserInfo from(final UserInfo u) {

		UserInfo ret = null;
		
		if (u == null) {
			return ret;
		}
		
		ret = new UserInfo();
		ret.associatePhone = u.associatePhone;
		ret.associateEmail = u.associateEmail;
		ret.newReg = u.newReg;

		// The contents are copied into this instance's own collections, so later changes to one
		// object do not reach the other.
		ret.boundLoginTypes.addAll(u.boundLoginTypes);
		ret.userExtra.putAll(u.userExtra);

		return ret;
	}

	public void addBoundLoginType(LoginType type) {
		if (type == null || type == LoginType.TYPE_NONE) {
			return;
		}

		synchronized (this.boundLoginTypes) {
			this.boundLoginTypes.add(type);
		}
	}

	public void addBoundLoginTypes(Collection<LoginType> types) {
		if (types == null || types.isEmpty()) {
			return;
		}

		// Each type passes through the single-type filter. For example, [TYPE_NONE, X, X] adds
		// only X once.
		for (LoginType _type : types) {
			addBoundLoginType(_type);
		}
	}

	public boolean containsLoginType(LoginType type) {
		return boundLoginTypes.contains(type);
	}

	public String getAssociateEmail() {
		return associateEmail;
	}

	public String getAssociatePhone() {
		return associatePhone;
	}

	public Set<LoginType> getBoundLoginTypes() {
		Set<LoginType> _types = new HashSet<LoginType>();
		_types.addAll(boundLoginTypes);
		return _types;
	}

	public Map<String, String> getUserExtra() {
		Map<String, String> retMap = new HashMap<String, String>();
		retMap.putAll(userExtra);
		return retMap;
	}

	/**
	 * Returns null both when the key is absent and when a null value was stored.
	 */
	public String getUserExtraValue(String key) {
		return userExtra.get(key);
	}

	public boolean isNewReg() {
		return newReg;
	}

	/**
	 * Keys that are empty are skipped, and so are null values. Other values are stored as their
	 * toString(), so an int 5 becomes "5". Existing keys are overwritten.
	 */
	public void putUserExtra(Bundle extra) {
		if (extra == null || extra.isEmpty())
			return;

		synchronized (userExtra) {
			for (String _key : extra.keySet()) {
				if (TextUtils.isEmpty(_key))
					continue;
				Object _val = extra.get(_key);
				if (_val != null) {
					userExtra.put(_key, _val.toString());
				}
			}
		}
	}

	/**
	 * Unlike the Bundle overload, this one does no filtering; HashMap accepts null keys and
	 * values.
	 */
	public void putUserExtra(String key, String value) {
		synchronized (userExtra) {
			userExtra.put(key, value);
		}
	}
	
	/**
	 * putAll overwrites values for keys that already exist.
	 */
	public void putUserExtra(Map<String, String> map) {
		if (map == null || map.isEmpty()){
			return;
		}
		
		synchronized (userExtra) {
			userExtra.putAll(map);
		}
	}

	public void setAssociateEmail(String associateEmail) {
		this.associateEmail = associateEmail;
	}

	public void setAssociatePhone(String associatePhone) {
		this.associatePhone = associatePhone;
	}

	public void setNewReg(boolean newReg) {
		this.newReg = newReg;
	}

}
