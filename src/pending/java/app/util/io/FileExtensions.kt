/*
 * Returns a file name's text after its last dot, for example "a.tar.gz" gives "gz" and "README"
 * gives "".
 */
package app.util.io

import java.io.File

internal open class FileExtensions : FileNameSupport() {

    companion object {

        @JvmStatic
        fun File.getExtension(): String = name.substringAfterLast('.', "")
    }
}
