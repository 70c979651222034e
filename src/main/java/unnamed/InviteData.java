package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

/** The invite records (uid, phone, role, sum) loaded so far and the last page loaded (0: none). */
public class InviteData {
	public int currentPage;
	public final ArrayList<JSONObject> records = new ArrayList<JSONObject>();
}
