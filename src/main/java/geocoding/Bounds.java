/*
 * Immutable rectangle given by its lower-left and upper-right corners as latitude and longitude.
 * The fields are boxed Doubles, so any corner may be null. The constructor stores the values as
 * given and checks no order between the corners.
 */
package geocoding;

public final class Bounds {
    public final Double lowerLeftLatitude;
    public final Double lowerLeftLongitude;
    public final Double upperRightLatitude;
    public final Double upperRightLongitude;

    public Bounds(Double lowerLeftLatitude, Double lowerLeftLongitude,
                  Double upperRightLatitude, Double upperRightLongitude) {
        this.lowerLeftLatitude = lowerLeftLatitude;
        this.lowerLeftLongitude = lowerLeftLongitude;
        this.upperRightLatitude = upperRightLatitude;
        this.upperRightLongitude = upperRightLongitude;
    }
}
