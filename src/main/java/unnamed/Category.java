package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category (or region) with its sub-categories; children is null when it has none.
 */
public class Category implements Serializable {
	public String id;
	public String name;
	public ArrayList<Category> children;
}
