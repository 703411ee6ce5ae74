/*
 * Compares dotted version strings numerically, segment by segment, through the companion object
 * Checker.
 */
package app.common.rx

class VersionComparator {
    companion object Checker {

        /**
         * 按段比较版本号,newVersion 大于 current 时返回 true,否则返回 false
         */
        fun isGreaterThan(current: String?, newVersion: String?):Boolean{
            if (current != null && newVersion != null) {
                val currentArray = current.split("\\.".toRegex()).toTypedArray()
                val newArray = newVersion.split("\\.".toRegex()).toTypedArray()
                // The loop walks only newVersion's segments, so extra trailing segments in current
                // are ignored. For example, current 1.2.3 against new 1.2 returns false, and
                // current 1.9 against new 1.10 returns true because 10 > 9.
                for (i in newArray.indices) {
                    // current 缺少的段按 0 计算
                    val currentPart = if (i < currentArray.size) Integer.valueOf(currentArray[i]) else 0
                    // A segment that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    val newPart = Integer.valueOf(newArray[i])
                    if (newPart > currentPart) {
                        return true
                    }
                    if (newPart < currentPart) {
                        return false
                    }
                }
                return false
            }
            // Reached when either argument is null.
            return false
        }
    }
}
