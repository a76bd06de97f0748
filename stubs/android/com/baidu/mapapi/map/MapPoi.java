// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a point of interest on the map's base layer (the stand-in draws none, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
