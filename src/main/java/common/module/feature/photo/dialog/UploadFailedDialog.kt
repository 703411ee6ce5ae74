package common.module.feature.photo.dialog

import android.content.Context

/** Shown when saving, compressing or uploading a photo failed. */
class UploadFailedDialog(context: Context) : TextPopup(context, "处理失败", "照片上传处理失败，请检查网络后重试")
