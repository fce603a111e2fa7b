/*
 * Reads the device's system locale and compares strings by raw character codes, with no locale
 * rules.
 */
package de.solrovik.pdea.util

import android.content.res.Resources
import android.os.Build
import java.util.Locale

class LocaleHelper {
    companion object {
        fun getSystemLocale(): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and newer expose a locale list, and its first entry is taken. Older
                // versions read the single locale field.
                Resources.getSystem().configuration.locales[0]
            } else {
                Resources.getSystem().configuration.locale
            }
        }
        /**
         * Returns the code difference at the first differing character, else the length
         * difference. Example: "ab" vs "ac" gives -1, and "ab" vs "abc" gives -1.
         */
        fun compareStrings(str1: String, str2: String): Int {
            for (i in 0 until str1.length.coerceAtMost(str2.length)) {
                if (str1[i] != str2[i]) {
                    return str1[i] - str2[i]
                }
            }
            return if (str1.length < str2.length) {
                str1.length - str2.length
            } else if (str1.length > str2.length) {
                str1.length - str2.length
            } else 0
        }
    }
}
