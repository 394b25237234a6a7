/*
 * Serializable bean for one family-number entry, holding the name, relation, phone number, sort
 * position and owning user id. Because it is Serializable it can travel in an Intent or Bundle;
 * RecyclerListFragment shows the name, relation and phone of each entry.
 */
package com.belralin.sportshoe.entity;

import java.io.Serializable;

/**
 * 亲情号
 */
public class Family implements Serializable {
	private static final long serialVersionUID = 1L;
	private String family_name;
	private String family_relation;
	private String family_phoneNum;
	private int sort;
	private int userId;

	public String getFamily_name() {
		return family_name;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	public String getFamily_relation() {
		return family_relation;
	}

	public void setFamily_relation(String family_relation) {
		this.family_relation = family_relation;
	}

	public String getFamily_phoneNum() {
		return family_phoneNum;
	}

	public void setFamily_phoneNum(String family_phoneNum) {
		this.family_phoneNum = family_phoneNum;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
