/*
 * Serializable description of one photo: its id, thumbnail path, full image path and a selection
 * flag that starts false. The fields are public, and each setter only assigns its field.
 */
package com.bribetor.jzfp.photo;

import java.io.Serializable;

/**
 * 一张照片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
