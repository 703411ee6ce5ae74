package common.module.feature.photo.dialog

import android.content.Context

/** How to take an ID photo, opened from the camera screen's help button. */
class ShootingHelpDialog(context: Context) :
    TextPopup(context, "拍摄说明", "请在光线均匀处、纯色背景前拍摄，正对镜头，露出眉毛和双耳，保持头部居中。")
