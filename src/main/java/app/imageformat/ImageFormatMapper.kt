/*
 * Converts an ImageFormatsResponse into ImageFormats. Footprint sizes come from the circular and
 * rectangular groups with a ".png" extension. User image sizes come from the squarish and portrait
 * groups. One extra entry comes from the original group. Each size URL is the group's baseUrl
 * followed by "WIDTHxHEIGHT/", so base "b/" with 200 by 300 gives "b/200x300/".
 */
package app.imageformat

import com.evberio.android.app.core.data.settings.model.FootprintImageFormats
import com.evberio.android.app.core.data.settings.model.ImageFormats
import com.evberio.android.app.core.data.settings.model.ImageFormatsResponse
import com.evberio.android.app.core.data.settings.model.ImageSize
import com.evberio.android.app.core.data.settings.model.UserImageFormats

class ImageFormatMapper {

    private fun toUserImageSizes(formats: UserImageFormats): List<ImageSize> {
        // Squarish sizes come first, then portrait. distinct() drops entries that are equal under
        // ImageSize equality, keeping the first. No extension is passed, so ImageSize's default
        // extension applies.
        return (formats.squarish.sizeResponseList.map {
            ImageSize(
                width = it.width,
                height = it.height,
                imageUrl = "${formats.squarish.baseUrl}${it.width}x${it.height}/"
            )
        } +
                formats.portrait.sizeResponseList.map {
                    ImageSize(
                        width = it.width,
                        height = it.height,
                        imageUrl = "${formats.portrait.baseUrl}${it.width}x${it.height}/"
                    )
                }).distinct()
    }

    private fun toImageSizes(formats: FootprintImageFormats): List<ImageSize> {
        // Same merge and dedup as the user sizes, but every entry is given the ".png" extension.
        return (formats.circular.sizeResponseList.map {
            ImageSize(
                width = it.width,
                height = it.height,
                imageUrl = "${formats.circular.baseUrl}${it.width}x${it.height}/",
                extension = ".png"
            )
        } +
                formats.rectangular.sizeResponseList.map {
                    ImageSize(
                        width = it.width,
                        height = it.height,
                        imageUrl = "${formats.rectangular.baseUrl}${it.width}x${it.height}/",
                        extension = ".png"
                    )
                }).distinct()
    }

    private fun createOriginalImageSize(formats: UserImageFormats): ImageSize {
        // Uses -1 for both width and height and a fixed "1x1/" path segment rather than a size
        // from the response.
        return ImageSize(
            width = -1,
            height = -1,
            imageUrl = "${formats.original.baseUrl}1x1/"
        )
    }

    fun toImageFormats(imageFormatsResponse: ImageFormatsResponse): ImageFormats {
        // Footprint and user sizes are both built from the same response object. The original
        // entry reuses the user image formats.
        return ImageFormats(
            footprints = toImageSizes(imageFormatsResponse.footprintImageFormat),
            userImages = toUserImageSizes(imageFormatsResponse.userImageFormat),
            original = createOriginalImageSize(imageFormatsResponse.userImageFormat)
        )
    }
}
