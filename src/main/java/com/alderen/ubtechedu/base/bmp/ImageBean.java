package com.alderen.ubtechedu.base.bmp;

/**
 * 已选图片（DialogSelectPhoto 的列表元素）
 */
public class ImageBean {
}
