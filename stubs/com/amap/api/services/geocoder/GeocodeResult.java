// Stand-in for the AMap search SDK (the vendor's server): the answer to a forward geocode (never asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
