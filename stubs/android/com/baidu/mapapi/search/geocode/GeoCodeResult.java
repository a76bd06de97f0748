// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): an address turned into a point (not asked for by the app).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
