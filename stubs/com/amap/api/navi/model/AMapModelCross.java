// Stand-in for the AMap navigation SDK (a navigation engine): a navigation event's data; the app reads none of it.
package com.amap.api.navi.model;

public class AMapModelCross {
}
