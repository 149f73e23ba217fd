/*
 * Mutable holder for one class entry: integer id, pid, flag and index, a name, and a list of
 * entries of the same type, so entries nest into a tree of any depth through child.
 */
package com.evdevo.mimilove.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One industry class; child is never null.
 */
public class PaimingClass {
	private int id;
	private int pid;
	private int flag;
	private int index;
	private String name = "";
	private List<PaimingClass> child = new ArrayList<PaimingClass>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PaimingClass> getChild() {
		return child;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getChild.
	 */
	public void setChild(List<PaimingClass> child) {
		this.child = child;
	}
}
