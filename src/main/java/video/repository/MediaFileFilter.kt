/*
 * Accepts only non-empty, non-hidden files that are not a .nomedia marker, for use as a FileFilter
 * when listing media.
 */
package video.repository

import android.text.TextUtils
import java.io.File
import java.io.FileFilter

class MediaFileFilter : FileFilter {
    override fun accept(pathname: File?): Boolean {
        return pathname != null && pathname.length() > 0 && !pathname.isHidden && !TextUtils.equals(
            ".nomedia", pathname.name
        )
    }
}
