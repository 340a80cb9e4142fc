package com.alvarix.utils

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies content picked by Uri into the app's cache, for upload. */
object FileUtils {
    fun from(context: Context, uri: Uri?): File? {
        if (uri == null) return null
        val file = File(context.cacheDir, "upload_${System.currentTimeMillis()}.jpg")
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return null
        return file
    }
}
