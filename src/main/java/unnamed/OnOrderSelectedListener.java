/*
 * Callback for a chosen sort: its label, its sort key and newBranch.
 */
package unnamed;

public interface OnOrderSelectedListener {
	void onOrderSelected(String name, String sort, boolean newBranch);
}
