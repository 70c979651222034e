package unnamed;

import java.io.Serializable;

/**
 * A choice in a list: the key sent to the server and the label shown.
 */
public class OptionItem implements Serializable {
	public String key;
	public String label;

	public OptionItem(String key, String label) {
		this.key = key;
		this.label = label;
	}
}
