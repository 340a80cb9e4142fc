/*
 * Converts colour spaces in both directions between this library's ColorSpace values and Android's
 * framework ColorSpace. toColorSpace compares the input against each named ColorSpaces constant.
 * Any other Rgb is rebuilt through ColorSpaceCompat, using transfer parameters when it has them
 * and its oetf and eotf functions when it does not. Anything else maps to sRGB. fromColorSpace
 * compares the framework space's id against the id of each named space. When a_2.n accepts an
 * unmatched space, it builds a new Rgb from the framework data; otherwise it returns Srgb.
 */
package app.colorspace

import colorspaces.ColorSpace
import colorspaces.ColorSpaces
import colorspaces.Rgb
import colorspaces.TransferParameters
import colorspaces.WhitePoint
import okhttp3.a_2

/**
 * Maps a [ColorSpace] to an Android [android.graphics.ColorSpace] and back.
 * Color spaces that cannot be mapped fall back to sRGB.
 */
internal object ColorSpaceMapper {

    /**
     * @param colorSpace: The [ColorSpace] to convert.
     * @return The resulting [android.graphics.ColorSpace].
     */
    @JvmStatic
    fun toColorSpace(colorSpace: ColorSpace): android.graphics.ColorSpace {
        // The named constants are checked before the is Rgb branch, so a value equal to one of
        // them takes its named mapping instead of being rebuilt.
        return when (colorSpace) {
            ColorSpaces.Srgb -> a_2.k(a_2.g())
            ColorSpaces.Aces -> a_2.k(a_2.v())
            ColorSpaces.Acescg -> a_2.k(a_2.z())
            ColorSpaces.AdobeRgb -> a_2.k(a_2.B())
            ColorSpaces.Bt2020 -> a_2.k(a_2.C())
            ColorSpaces.Bt709 -> a_2.k(a_2.D())
            ColorSpaces.CieLab -> a_2.k(android.graphics.ColorSpace.Named.CIE_LAB)
            ColorSpaces.CieXyz -> a_2.k(android.graphics.ColorSpace.Named.CIE_XYZ)
            ColorSpaces.DciP3 -> a_2.k(android.graphics.ColorSpace.Named.DCI_P3)
            ColorSpaces.DisplayP3 -> a_2.k(android.graphics.ColorSpace.Named.DISPLAY_P3)
            ColorSpaces.ExtendedSrgb -> a_2.k(android.graphics.ColorSpace.Named.EXTENDED_SRGB)
            ColorSpaces.LinearExtendedSrgb -> a_2.k(android.graphics.ColorSpace.Named.LINEAR_EXTENDED_SRGB)
            ColorSpaces.LinearSrgb -> a_2.k(android.graphics.ColorSpace.Named.LINEAR_SRGB)
            ColorSpaces.Ntsc1953 -> a_2.k(a_2.r())
            ColorSpaces.ProPhotoRgb -> a_2.k(a_2.t())
            ColorSpaces.SmpteC -> a_2.k(a_2.x())
            // Custom RGB spaces are rebuilt from their transfer parameters, or from their transfer functions when they have none.
            is Rgb -> {
                // The framework constructors take the white point as a float array, taken here
                // from toXyz().
                val whitePoint: FloatArray = colorSpace.whitePoint.toXyz()

                val transferParameters: TransferParameters? = colorSpace.transferParameters
                // This is non-null exactly when the source space has transfer parameters, and the
                // later branch keys on it.
                val androidTransferParameters: android.graphics.ColorSpace.Rgb.TransferParameters? = if (transferParameters != null) {
                    ColorSpaceCompat.ensureTransferParametersApi()
                    ColorSpaceCompat.newTransferParameters(
                        transferParameters.a,
                        transferParameters.b,
                        transferParameters.c,
                        transferParameters.d,
                        transferParameters.e,
                        transferParameters.f,
                        transferParameters.gamma
                    )
                } else null

                // Both branches call ensureRgbApi before constructing. The parametric form needs
                // no min or max, while the function form passes the source's min and max
                // explicitly.
                val androidColorSpace: android.graphics.ColorSpace.Rgb = if (androidTransferParameters != null) {
                    ColorSpaceCompat.ensureRgbApi()
                    ColorSpaceCompat.newRgb(
                        colorSpace.name,
                        colorSpace.primaries,
                        whitePoint,
                        androidTransferParameters
                    )
                } else {
                    ColorSpaceCompat.ensureRgbApi()
                    // The first TransferOperator wraps the source's oetf and the second wraps its
                    // eotf, each with its own selector value.
                    ColorSpaceCompat.newRgbWithTransferFunctions(
                        colorSpace.name,
                        colorSpace.primaries,
                        whitePoint,
                        TransferOperator(0, colorSpace.oetf),
                        TransferOperator(1, colorSpace.eotf),
                        colorSpace.min,
                        colorSpace.max,
                    )
                }
                // The rebuilt space goes through a_2.l, unlike the named cases, which go through
                // a_2.k.
                a_2.l(androidColorSpace)
            }

            else -> a_2.k(a_2.g())
        }
    }

    /**
     * @param androidColorSpace: The [android.graphics.ColorSpace] to convert.
     * @return The matching [ColorSpace].
     */
    @JvmStatic
    fun fromColorSpace(androidColorSpace: android.graphics.ColorSpace): ColorSpace {
        // One id is read once and compared against each named space's id in the listed order; the
        // first equal id wins.
        val id: Int = a_2.c(androidColorSpace)

        return when (id) {
            a_2.b(a_2.g()) -> ColorSpaces.Srgb
            a_2.b(a_2.v()) -> ColorSpaces.Aces
            a_2.b(a_2.z()) -> ColorSpaces.Acescg
            a_2.b(a_2.B()) -> ColorSpaces.AdobeRgb
            a_2.b(a_2.C()) -> ColorSpaces.Bt2020
            a_2.b(a_2.D()) -> ColorSpaces.Bt709
            a_2.b(android.graphics.ColorSpace.Named.CIE_LAB) -> ColorSpaces.CieLab
            a_2.b(android.graphics.ColorSpace.Named.CIE_XYZ) -> ColorSpaces.CieXyz
            a_2.b(android.graphics.ColorSpace.Named.DCI_P3) -> ColorSpaces.DciP3
            a_2.b(android.graphics.ColorSpace.Named.DISPLAY_P3) -> ColorSpaces.DisplayP3
            a_2.b(android.graphics.ColorSpace.Named.EXTENDED_SRGB) -> ColorSpaces.ExtendedSrgb
            a_2.b(android.graphics.ColorSpace.Named.LINEAR_EXTENDED_SRGB) -> ColorSpaces.LinearExtendedSrgb
            a_2.b(android.graphics.ColorSpace.Named.LINEAR_SRGB) -> ColorSpaces.LinearSrgb
            a_2.b(a_2.r()) -> ColorSpaces.Ntsc1953
            a_2.b(a_2.t()) -> ColorSpaces.ProPhotoRgb
            a_2.b(a_2.x()) -> ColorSpaces.SmpteC
            else -> {
                when {
                    // Spaces a_2.n does not accept, and any space with an unlisted id, fall back
                    // to Srgb.
                    a_2.n(androidColorSpace) -> {
                        val transformParameters: android.graphics.ColorSpace.Rgb.TransferParameters? = a_2.h(a_2.i(androidColorSpace))
                        val whitePoint: FloatArray = a_2.o(a_2.i(androidColorSpace))
                        // A three-entry white point is scaled to two chromaticity values by
                        // dividing by the entries' sum. For example, (0.9505, 1.0, 1.089) sums to
                        // 3.0395, giving roughly (0.3127, 0.3290). Any other size uses its first
                        // two entries as they are.
                        val singleWhitePoint: WhitePoint = if (whitePoint.size == 3) {
                            val sum: Float = whitePoint[0] + whitePoint[1] + whitePoint[2]
                            WhitePoint(whitePoint[0] / sum, whitePoint[1] / sum)
                        } else {
                            WhitePoint(whitePoint[0], whitePoint[1])
                        }
                        // This stays null when the framework space has no transfer parameters,
                        // leaving the Rgb to rely on the two FrameworkTransferFunction wrappers.
                        val transferParameters: TransferParameters? = transformParameters?.let {
                            TransferParameters(
                                a_2.a(it),
                                a_2.p(it),
                                a_2.s(it),
                                a_2.u(it),
                                a_2.w(it),
                                a_2.y(it),
                                a_2.A(it)
                            )
                        }
                        // The new Rgb reuses the framework space's name, primaries, transform and
                        // id. Its transfer functions wrap androidColorSpace itself rather than
                        // copying the curves.
                        Rgb(
                            a_2.m(a_2.i(androidColorSpace)),
                            a_2.i(androidColorSpace).primaries,
                            singleWhitePoint,
                            a_2.i(androidColorSpace).transform,
                            FrameworkTransferFunction(androidColorSpace, 0),
                            FrameworkTransferFunction(androidColorSpace, 1),
                            ColorSpaceCompat.getMinValue(androidColorSpace),
                            ColorSpaceCompat.getMaxValue(androidColorSpace),
                            transferParameters,
                            a_2.i(androidColorSpace).id
                        )
                    }
                    else -> ColorSpaces.Srgb
                }
            }
        }
    }
}
