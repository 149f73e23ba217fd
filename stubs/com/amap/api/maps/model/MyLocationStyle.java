// Stand-in for the AMap maps SDK (a map renderer): the look of the my-location layer (the default look).
package com.amap.api.maps.model;

public class MyLocationStyle {
}
