// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): what an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
