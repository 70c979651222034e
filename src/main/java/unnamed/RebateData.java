package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

/** The rebate records loaded so far (order, money, time) and the last page loaded (0: none). */
public class RebateData {
	public int currentPage;
	public final ArrayList<JSONObject> records = new ArrayList<JSONObject>();
}
