package com.alvarix.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Shares files the app writes in its cache (res/xml/file_paths.xml), such as a photo the camera is to fill. */
class ComposeFileProvider : FileProvider() {
    companion object {
        /** A new, empty image file in the cache, as a content Uri another app may write to. */
        fun getImageUri(context: Context): Uri {
            val directory = File(context.cacheDir, "images").apply { mkdirs() }
            val file = File.createTempFile("selected_image_", ".jpg", directory)
            return getUriForFile(context, context.packageName + ".fileprovider", file)
        }
    }
}
