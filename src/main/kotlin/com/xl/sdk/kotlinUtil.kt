package com.xl.sdk

import android.app.Activity
import android.util.Log
import java.io.File

/** Kotlin helpers: the log file the game saves, and a check that Kotlin code runs. */
class kotlinUtil {
    /** GetQueryData 999: answers the data it was given, from Kotlin. */
    fun test(data: String): String {
        Log.i(TAG, "test: $data")
        return "kotlin:$data"
    }

    companion object {
        private const val TAG = "kotlinUtil"

        /** Appends data to the log file in the app's log folder; its path, or "" on failure. */
        fun saveLog(activity: Activity, fileName: String, data: String): String {
            return try {
                val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "log")
                dir.mkdirs()
                val file = File(dir, fileName)
                file.appendText(data)
                file.absolutePath
            } catch (e: Exception) {
                Log.e(TAG, "saveLog failed: ${e.localizedMessage}")
                ""
            }
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            Log.i(TAG, "onRequestPermissionsResult: $requestCode ${permissions.joinToString()} ${grantResults.joinToString()}")
        }
    }
}
