/*
 * A PRUserLocation built with the fixed argument "SENSOR" that adds an integer accuracy.
 */
package com.evberio.android.app.content.model;

public class PRSensorLocation extends PRUserLocation {

	/**
	 * the accuracy of the location
	 */
	public int accuracy;
	
	/**
	 * Default constructor
	 */
	public PRSensorLocation() {
		super("SENSOR");
	}
	/**
	 * Copy constructor
	 */
	public PRSensorLocation(PRUserLocation location) {
		// Copies eight fields from the source location, while accuracy stays 0 and the superclass
		// argument is always "SENSOR", whatever the source held.
		super("SENSOR");
		this.activated = location.activated;
		this.created = location.created;
		this.latitude = location.latitude;
		this.longitude = location.longitude;
		this.name = location.name;
		this.radar = location.radar;
		this.regionId = location.regionId;
		this.sensor = location.sensor;
	}

}
