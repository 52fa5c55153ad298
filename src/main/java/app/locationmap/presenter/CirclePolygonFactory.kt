/*
 * Builds a map overlay that shades the whole world except a circular area. A world-sized polygon
 * is filled with a translucent colour, and the circle is cut out of it as a hole.
 * createCirclePolygon combines worldMaskPoints with circlePoints, which turns a centre and a
 * radius in kilometres into a ring of points computed by destinationPoint on a sphere.
 */
package app.locationmap.presenter

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.evberio.android.app.R
import javax.inject.Inject
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class CirclePolygonFactory @Inject constructor() : CirclePolygonProvider {

    override fun createCirclePolygon(
        context: Context,
        center: LatLng,
        radius: Double
    ): PolygonOptions {
        val strokeColor = ContextCompat.getColor(context, R.color.orange)
        val shadeColor = ContextCompat.getColor(context, R.color.white_70)
        val strokeWidth = 10f // In screen pixels

        val worldPoints = worldMaskPoints()
        val circleHolePoints = circlePoints(center, radius)

        // The stroke is drawn along every outline, the hole's included, so the circle's edge shows
        // in orange.
        return PolygonOptions()
            .fillColor(shadeColor)
            .addAll(worldPoints)
            .addHole(circleHolePoints)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
    }

    fun circlePoints(center: LatLng, radius: Double): List<LatLng> {
        // 75 points give bearings 4.8 degrees apart (0, 4.8, 9.6 … 355.2), so the ring stops one
        // step short of returning to 0.
        val coordinates = 75
        val arcPart = 360.0 / coordinates
        return (0 until coordinates).map {
            destinationPoint(center.latitude, center.longitude, radius, it * arcPart)
        }
    }

    fun worldMaskPoints(): List<LatLng> {
        // The corners sit 0.01 degrees inside the poles and the ±180 meridian, and each edge is
        // split at 0 so that no segment spans more than 179.99 degrees; the first corner is
        // repeated at the end to close the ring.
        val margin = 0.01
        val top: Double = 90 - margin
        val bottom: Double = -90 + margin
        val left: Double = -180 + margin
        val right: Double = +180 - margin
        val centerLon = 0.0
        val centerLat = 0.0
        return listOf(
            LatLng(top, left), // NW
            LatLng(centerLon, left), // W
            LatLng(bottom, left), // SW
            LatLng(bottom, centerLat), // S
            LatLng(bottom, right), // SE
            LatLng(centerLon, right), // E
            LatLng(top, right), // NE
            LatLng(top, centerLat), // N
            LatLng(top, left) // NW
        )
    }

    private fun destinationPoint(
        startLatitude: Double,
        startLongitude: Double,
        kiloMeters: Double,
        bearingAngle: Double
    ): LatLng {
        val startLat = Math.toRadians(startLatitude)
        val startLon = Math.toRadians(startLongitude)
        // Angular distance is arc length over the radius in kilometres. For example, from (0, 0)
        // with 111.19 km at bearing 0 it is about 0.01745 rad, which gives asin(sin 0.01745) = 1
        // degree north and a longitude change of atan2(0, …) = 0.
        val angularDistance = kiloMeters / EARTH_RADIUS
        val bearing = Math.toRadians(bearingAngle)
        val destinationLat = asin(
            sin(startLat) * cos(angularDistance) + cos(startLat) * sin(angularDistance) * cos(
                bearing
            )
        )
        val destinationLon = startLon + atan2(
            sin(bearing) * sin(angularDistance) * cos(startLat),
            cos(angularDistance) - sin(startLat) * sin(destinationLat)
        )
        return LatLng(Math.toDegrees(destinationLat), Math.toDegrees(destinationLon))
    }

    companion object {
        private const val EARTH_RADIUS: Double = 6371.0
    }
}
