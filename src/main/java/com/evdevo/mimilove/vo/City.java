/*
 * Holds one city's name, codes, index letter and label, plus an optional list of sub-cities, and
 * is the entry type for the indexablerv list. The library reads name through getFieldIndexBy and
 * writes back through the two setters.
 */
package com.evdevo.mimilove.vo;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Indexed by name in the city list; word is the index letter.
 */
public class City implements IndexableEntity {
	private String name = "";
	private String adcode = "";
	private String citycode = "";
	private String word = "";
	private String label = "";
	private String pinyin = "";
	/**
	 * Starts null, unlike the text fields, so a city without sub-cities must be checked for null
	 * before iterating.
	 */
	private List<City> subcitylist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<City> getSubcitylist() {
		return subcitylist;
	}

	public void setSubcitylist(List<City> subcitylist) {
		this.subcitylist = subcitylist;
	}

	@Override
	public String getFieldIndexBy() {
		return name;
	}

	@Override
	public void setFieldIndexBy(String indexField) {
		// Whatever the library passes here replaces name, which is also the text
		// CYBChangeCityGridViewAdapter shows.
		this.name = indexField;
	}

	@Override
	public void setFieldPinyinIndexBy(String pinyin) {
		this.pinyin = pinyin;
	}
}
