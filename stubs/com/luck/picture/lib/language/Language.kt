// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): the picker's language (the system picker follows the device's).
package com.luck.picture.lib.language

enum class Language { SYSTEM_LANGUAGE, CHINESE, ENGLISH }
