package com.alvarix.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** The app's FileProvider (manifest authority com.alvarix.fileprovider, paths in res/xml/file_paths.xml). */
class ComposeFileProvider : FileProvider() {
    companion object {
        /** A content Uri for a new, empty picture file in the cache, for the camera to write into. */
        fun getImageUri(context: Context): Uri {
            val directory = File(context.cacheDir, "images").apply { mkdirs() }
            val file = File.createTempFile("selected_image_", ".jpg", directory)
            return FileProvider.getUriForFile(context, "com.alvarix.fileprovider", file)
        }
    }
}
