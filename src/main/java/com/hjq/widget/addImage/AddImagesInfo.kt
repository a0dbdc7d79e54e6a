package com.hjq.widget.addImage

/**
 * 待上传的图片：dist 是本地路径，type 是图片类型
 */
data class AddImagesInfo(val dist: String, val type: String)
