/*
 * Immutable pair of account and password, read back from the account table by AccountDao.
 */
package com.belralin.sportshoe.entity;

/**
 * 本地保存的登录账号
 */
public class User {
	private String account;
	private String password;

	public User(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
