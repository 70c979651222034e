package unnamed;

import java.io.Serializable;

/**
 * A place on the map.
 */
public class LocationPoint implements Serializable {
	public double latitude;
	public double longitude;
}
