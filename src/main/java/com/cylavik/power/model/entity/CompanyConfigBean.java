/*
 * Serializable settings holder with private fields exposed only through getter and setter pairs
 * and no logic of its own. serialVersionUID is pinned to 1, so instances written before a
 * compatible field change still deserialize. A different nested class with this same simple name
 * lives inside CompanyConfigInfo and has other fields.
 */
package com.cylavik.power.model.entity;

import java.io.Serializable;

public class CompanyConfigBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private boolean isComboChange;
	private String comboVersion;
	private String comboType;
	private String configVersion;
	/**
	 * The four show flags are boxed Booleans, so they stay null until set, and assigning an unset
	 * one to a primitive boolean throws NullPointerException; isComboChange is primitive and
	 * defaults to false.
	 */
	private Boolean isCarAlbumShow;
	private Boolean isCarPhotoShow;
	private Boolean isCardAlbumShow;
	private Boolean isCardPhotoShow;

	public boolean isComboChange() {
		return isComboChange;
	}

	public void setComboChange(boolean comboChange) {
		isComboChange = comboChange;
	}

	public String getComboVersion() {
		return comboVersion;
	}

	public void setComboVersion(String comboVersion) {
		this.comboVersion = comboVersion;
	}

	public String getComboType() {
		return comboType;
	}

	public void setComboType(String comboType) {
		this.comboType = comboType;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	public Boolean getCarAlbumShow() {
		return isCarAlbumShow;
	}

	public void setCarAlbumShow(Boolean carAlbumShow) {
		isCarAlbumShow = carAlbumShow;
	}

	public Boolean getCarPhotoShow() {
		return isCarPhotoShow;
	}

	public void setCarPhotoShow(Boolean carPhotoShow) {
		isCarPhotoShow = carPhotoShow;
	}

	public Boolean getCardAlbumShow() {
		return isCardAlbumShow;
	}

	public void setCardAlbumShow(Boolean cardAlbumShow) {
		isCardAlbumShow = cardAlbumShow;
	}

	public Boolean getCardPhotoShow() {
		return isCardPhotoShow;
	}

	public void setCardPhotoShow(Boolean cardPhotoShow) {
		isCardPhotoShow = cardPhotoShow;
	}
}
