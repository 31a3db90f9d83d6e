package com.xl.sdk

import android.app.Activity
import android.util.Log
import java.io.File

/** Kotlin helpers: the game's log file, and a check that Kotlin code runs. */
class kotlinUtil {
    /** GetQueryData 999: answers the data it was given, from Kotlin. */
    fun test(data: String): String = "kotlin:$data"

    companion object {
        /** Appends data to the log file in the app's log folder; returns its path. */
        fun saveLog(activity: Activity, fileName: String, data: String): String {
            val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "log")
            dir.mkdirs()
            val file = File(dir, fileName)
            file.appendText(data)
            return file.absolutePath
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            Log.i("kotlinUtil", "onRequestPermissionsResult: $requestCode ${permissions.joinToString()} ${grantResults.joinToString()}")
        }
    }
}
