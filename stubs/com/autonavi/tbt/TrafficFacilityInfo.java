// Stand-in for the AMap navigation SDK (a navigation engine): a traffic-facility event's data; the app reads none of it.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
