/*
 * Builds the request addresses for the shop's HTTP API. There are two kinds of method. The "Url"
 * methods return a complete address: the host, the route in the r parameter, the app code and the
 * current token, sometimes with the stored city, fixed field lists or caller parameters added. The
 * "Path" methods return only the route and leave the rest of the address to the caller. tokenUrl
 * is the one full address that carries a time-based signature in place of a token.
 */
package unnamed;

import android.content.Context;

import desire.MD5Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiUrls {

	/**
	 * 统一管理App应用的所有API的URL
	 */
	private static ApiUrls instance = null;
	/**
	 * Only used to reach ConfigStore for the token and the city.
	 */
	private Context context = null;

	public ApiUrls(Context context) {
		this.context = context;
	}

	/**
	 * The instance is created on the first call with that call's context. Later calls return the
	 * same object and ignore their own context argument.
	 */
	public static ApiUrls getInstance(Context context) {
		if (ApiUrls.instance == null) {
			ApiUrls.instance = new ApiUrls(context);
		}
		return ApiUrls.instance;
	}

	// 把参数以 &name=value 的形式拼接到url后面
	private String appendParams(final List<NameValuePair> params, String url) {
		// A null or empty list gives back the url unchanged, so callers may pass null.
		if (params == null || params.isEmpty()) {
			return url;
		}
		String appendUrl = "";
		for (int i=0; i<params.size(); i++) {
			// Only the value is URL-encoded and the name is appended as given. For example, a pair
			// (note, "a b") adds "&note=a+b" to the end of the url.
			appendUrl += "&" + params.get(i).getName() 
					+ "=" + URLEncoder.encode(params.get(i).getValue());
		}
		return url + appendUrl;
	}

	/**
	 * The token is read from ConfigStore on every call, so a URL built after the token changes
	 * carries the new one. A URL string built earlier keeps the old token.
	 */
	private String getToken() {
		return ConfigStore.getInstance(this.context).getToken();
	}

	private String getCity() {
		return ConfigStore.getInstance(this.context).getCity();
	}

	/**
	 * Full URLs follow a single pattern: the route in r, then appcode, then token.
	 */
	public String memberInfoUrl() {
		return "http://shop.example/api.php?r=" + "/member/info&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	/**
	 * Path methods return only the route, with no host, app code or token.
	 */
	public String signinPath() {
		return "/signin/signin";
	}

	public String addressListPath() {
		return "/address/mine";
	}

	public String addressInfoPath() {
		return "/address/info";
	}

	public String addressSavePath() {
		return "/address/save";
	}

	public String addressDeletePath() {
		return "/address/delete";
	}

	public String expressAllPath() {
		return "/express/all";
	}

	public String couponMinePath() {
		return "/coupon/mine";
	}

	public String couponInfoPath() {
		return "/coupon/info";
	}

	public String couponCheckUrl() {
		return "http://shop.example/api.php?r=" + "/coupon/ckcoupon&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String vcodeGetUrl() {
		return "http://shop.example/api.php?r=" + "/prize/getvcode&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String accountVerifySendPath() {
		return "/account/vfsend";
	}

	public String vcodeCheckUrl() {
		return "http://shop.example/api.php?r=" + "/prize/checkvcode&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String prizeInitUrl() {
		return "http://shop.example/api.php?r=" + "/prize/iniz&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String prizeResultUrl() {
		return "http://shop.example/api.php?r=" + "/prize/presult&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String prizeListUrl() {
		return "http://shop.example/api.php?r=" + "/prize/plist&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String paymentAllPath() {
		return "/payment/all";
	}

	public String codPaymentPath() {
		return "/payment/cod";
	}

	public String kuaibillPath() {
		return "/payment/kuaibillmobile";
	}

	public String yeepayPath() {
		return "/payment/yeepay";
	}

	public String adPath() {
		return "/ad/d0";
	}

	public String paymentVerifyUrl() {
		return "http://shop.example/api.php?r=" + "/payment/verify&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String orderInfoPath() {
		return "/order/info";
	}

	/**
	 * Adds a fixed build number alongside the token.
	 */
	public String versionQueryUrl() {
		return "http://shop.example/api.php?r=" + "/version/query&appcode="
				+ "APP_CODE" + "&token=" + this.getToken()
				+ "&build=20150715";
	}

	public String feedbackPath() {
		return "/feedback/dofeedback";
	}

	// 联系我们
	public String contactInfoUrl() {
		return "http://shop.example/api.php?r=" + "/contact/info&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String tokenUrl() {
		// The timestamp is taken once and used for both the signature and the time parameter, so
		// the two always match.
		long time = System.currentTimeMillis();
		// Converts milliseconds to whole seconds. For example, 12345678 ms becomes 12345.
		time = time / 1000;
		// 签名为 "秒级时间戳:appcode/密钥" 的小写MD5
		String source = time + ":" + "APP_CODE" + "/" + "APP_SECRET";
		String validate = MD5Util.md5(source);
		// Lowercasing makes the sign lowercase whatever case MD5Util returns.
		validate = validate.toLowerCase();
		// Carries no token; the seconds value and the signature identify the request instead.
		return "http://shop.example/api.php?r=" + "/token/get&appcode=" + "APP_CODE"
				+ "&time=" + time + "&sign=" + validate;
	}

	/**
	 * The whole JSON string is URL-encoded into one order parameter, so any quotes, braces or '&'
	 * in it cannot split the query.
	 */
	public String walletUrl(String walletOrderJson) {
		return "http://shop.example/api.php?r=" + "/payment/wallet&appcode=" + "APP_CODE"
				+ "&token=" + this.getToken() + "&order=" + URLEncoder.encode(walletOrderJson);
	}

	/**
	 * The rps-fields list fixes which product fields are requested. The city comes from
	 * ConfigStore at call time.
	 */
	public String productListUrl(List<NameValuePair> params) {
		return "http://shop.example/api.php?r=" + "/product/all&appcode=" + "APP_CODE"
				+ "&token=" + this.getToken()
				+ "&rps-fields=cuts,id,category,city,rebate_money,limit_level,city_place_region,city_place_street,"
				+ "name,flag,price,nowprice,img,imgs,intro,tags,begintime,overtime,time_remain,type,discount,sells_count,"
				+ "succ_buyers,surplus,gdistance,favorite,time_remain,is_countdown"
				+ "&city=" + this.getCity();
	}

	public String paymentHelpUrl() {
		return "http://shop.example/api.php?r=" + "/payment/help&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String rebatePercentPath() {
		return "/rebate/getpercent";
	}

	public String rebateSumListPath() {
		return "/rebate/getsumlist";
	}

	public String rebateAnybodyListPath() {
		return "/rebate/getanybodylist";
	}

	public String catalogMixedUrl() {
		return "http://shop.example/api.php?r=" + "/catalog/mixed&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	/**
	 * Requests the image at 450x268. smallImageUrl asks for the same route at 265x160.
	 */
	public String largeImageUrl(final String id) {
		return "http://shop.example/api.php?r=" + "/image/get&appcode="
				+ "APP_CODE" + "&token=" + this.getToken()
				+ "&width=450&height=268&view=image&id=" + id;
	}

	/**
	 * Caller parameters go after the token through appendParams, so a null list gives the bare
	 * create URL.
	 */
	public String orderCreateUrl(List<NameValuePair> params) {
		return appendParams(params, "http://shop.example/api.php?r=" + "/order/create&appcode="
				+ "APP_CODE" + "&token=" + this.getToken());
	}

	public String catalogHotPath() {
		return "/catalog/hot";
	}

	public String smallImageUrl(final String id) {
		return "http://shop.example/api.php?r=" + "/image/get&appcode="
				+ "APP_CODE" + "&token=" + this.getToken()
				+ "&width=265&height=160&view=image&id=" + id;
	}

	public String orderPutUrl(List<NameValuePair> params) {
		return appendParams(params, "http://shop.example/api.php?r=" + "/order/put&appcode="
				+ "APP_CODE" + "&token=" + this.getToken());
	}

	public String specialAllPath() {
		return "/special/all";
	}

	public String paymentGatewayUrl(List<NameValuePair> params) {
		return appendParams(params, "http://shop.example/api.php?r=" + "/payment/gateway&appcode="
				+ "APP_CODE" + "&token=" + this.getToken());
	}

	public String specialOnePath() {
		return "/special/one";
	}

	public String orderMineUrl(List<NameValuePair> params) {
		// The rps-join value is already percent-encoded and added before appendParams runs, so it
		// is not encoded again. Any caller parameters follow it.
		return appendParams(params, "http://shop.example/api.php?r=" + "/order/mine&appcode="
				+ "APP_CODE" + "&token=" + this.getToken()
		+ "&rps-join=(/product/info)map(productid%3Eid%7E%3Eproduct)in[flag,name,img,favorite,price,nowprice,type,"
		+"intro,weight,weightunit,time_remain,gdistance,surplus,is_countdown]");
	}

	public String sortKeysUrl() {
		return "http://shop.example/api.php?r=" + "/sort/keys&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String cityListUrl() {
		return "http://shop.example/api.php?r=" + "/place/citys&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	/**
	 * Like productListUrl, this sends the stored city with the request.
	 */
	public String geoUrl() {
		return "http://shop.example/api.php?r=" + "/place/geo&appcode="
				+ "APP_CODE" + "&token=" + this.getToken()
				+ "&city=" + this.getCity();
	}

	public String productHotPath() {
		return "/product/hot";
	}

	public String productRecommendPath() {
		return "/product/recommend";
	}

	// 商品评论列表
	public String commentAllPath() {
		return "/comment/all";
	}

	public String commentSavePath() {
		return "/comment/save";
	}

	// 商家列表
	public String sellerAllPath() {
		return "/seller/all";
	}

	// 商家信息
	public String sellerInfoPath() {
		return "/seller/info";
	}

	// 商品详情
	public String productInfoPath() {
		return "/product/info";
	}

	public String favoriteListPath() {
		return "/member/favoritelist";
	}

	public String addFavoritePath() {
		return "/member/addfavorite";
	}
	
	public String lotteryPath() {
		return "/hongbao/lottery";
	}

	public String delFavoritePath() {
		return "/member/delfavorite";
	}

	public String loginUrl() {
		return "http://shop.example/api.php?r=" + "/account/login&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String tencentLoginUrl() {
		return "http://shop.example/api.php?r=" + "/account/tencentlogin&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String phoneLoginUrl() {
		return "http://shop.example/api.php?r=" + "/account/phone&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String updatePasswordPath() {
		return "/member/updatepassword";
	}

	public String registerPhonePath() {
		return "/account/register_phone";
	}

	public String registerUrl() {
		return "http://shop.example/api.php?r=" + "/account/register&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}

	public String logoutUrl() {
		return "http://shop.example/api.php?r=" + "/account/logout&appcode="
				+ "APP_CODE" + "&token=" + this.getToken();
	}
}
