/*
 * Names the two picture encodings, JPG and PNG, as constants.
 */
package com.yunos.tvbuyview.util;

public enum PictureType {
	JPG, PNG
}
