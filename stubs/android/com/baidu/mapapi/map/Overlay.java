// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
