// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): the kinds of media to pick.
package com.luck.picture.lib.config

enum class MediaType(val mime: String) { ALL("*/*"), IMAGE("image/*"), VIDEO("video/*"), AUDIO("audio/*") }
