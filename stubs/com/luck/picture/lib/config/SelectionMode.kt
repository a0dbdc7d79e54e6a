// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): one or many.
package com.luck.picture.lib.config

enum class SelectionMode { SINGLE, MULTIPLE }
