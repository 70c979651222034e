package unnamed;

import java.io.Serializable;

/**
 * The logged-in account: its id and balance (yuan, as the server writes it).
 */
public class Account implements Serializable {
	public String id;
	public String balance;
}
