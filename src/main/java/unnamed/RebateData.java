package unnamed;

/** One user's rebate records (order, money, time) loaded so far and the last page loaded. */
public class RebateData extends InviteData {
}
