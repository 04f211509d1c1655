/*
 * Central table of endpoint URLs, where each constant joins the server base address with a fixed
 * path. The base comes from the system property zpz.server, with a built-in fallback. Every URL is
 * built once, when the class is first initialized. The property therefore has to be set before any
 * code touches CommConfig, and changing it later has no effect on these constants.
 */
package com.cysatec.zhuangpinzhi.packet;

/**
 * url配置
 *
 */
public class CommConfig {
	/** 服务器地址，可由系统属性 zpz.server 指定 */
	public static final String SERVER = System.getProperty("zpz.server", "http://m.app-host.example");
	/**
	 * SERVER is read from a property rather than written as a literal, so these concatenations run
	 * at class initialization instead of being folded at compile time, and every caller sees the
	 * base chosen at runtime.
	 */
	public static final String SEARCH_URL = SERVER + "/search";
	/**  修改访问记录 http://请求地址/post/edit_access */
	public static final String EDIT_ACCESS_URL = SERVER + "/post/edit_access";
	/**  添加关注http://请求地址/user/add_follow */
	public static final String ADD_FOLLOW_URL = SERVER + "/user/add_follow";
	/**  获取品牌列表(all)http://请求地址/product/brand */
	public static final String BRAND_URL = SERVER + "/product/brand";
	public static final String EFFECT_URL = SERVER + "/product/effect";
	/**  获取试用商品信息http://请求地址/trial/info */
	public static final String TRIAL_INFO_URL = SERVER + "/trial/info";
	/**  申请试用 http://请求地址/trial/apply_try */
	public static final String APPLY_TRY_URL = SERVER + "/trial/apply_try";
	/**  检查是否可申请试用商品 http://请求地址/trial/check_try_product */
	public static final String CHECK_TRY_PRODUCT_URL = SERVER + "/trial/check_try_product";
	/**  获取用户收获地址信息 http://请求地址/trial/try_user_address */
	public static final String USER_ADDRESS_URL = SERVER + "/trial/try_user_address";
	/**  获取试用商品列表 http://请求地址/trial */
	public static final String TRIAL_URL = SERVER + "/trial";
	
	/// forum
	public static final String FORUM_URL = SERVER + "/forum";
	public static final String POST_URL = SERVER + "/post";
	public static final String THREADS_URL = SERVER + "/user/threads";
	public static final String THREAD_URL = SERVER + "/thread";
	public static final String BEGINNER_URL = SERVER + "/thread/beginner";
	public static final String GOOD_URL = SERVER + "/thread/good";
	public static final String PRODUCT_URL = SERVER + "/product";
	public static final String TALNET_URL = SERVER + "/talnet";
	public static final String USER_TRIAL_URL = SERVER + "/user/trial";
	public static final String ADD_FAVORTE_URL = SERVER + "/post/add_favorte";
	public static final String CANCEL_FAVORTE_URL = SERVER + "/post/cancel_favorte";
	public static final String ADD_REPLY_URL = SERVER + "/post/add_reply";
	public static final String FAVOR_URL = SERVER + "/user/favor";
	public static final String FOLLOW_URL = SERVER + "/user/follow";
	public static final String USER_INFO_URL = SERVER + "/user/info";

	/**  获取品牌分类 */
	public static final String TYPE_URL = SERVER + "/product/type";
	public static final String LOGIN_URL = SERVER + "/login";
	public static final String REGISTER_URL = SERVER + "/register";
	/**
	 * Keyword lookup is a sub-path of the search endpoint above, so both follow the same base.
	 */
	public static final String KEYWORD_URL = SERVER + "/search/keyword";
	public static final String USER_REPLY_URL = SERVER + "/user/reply";

	public static final String ADD_THREAD_URL = SERVER + "/post/add_thread";
	public static final String REPLACE_FACE_URL = SERVER + "/user/replace_face";
	/**
	 * INFO_URL lives under /product and is separate from USER_INFO_URL under /user; pick the one
	 * matching the resource being fetched.
	 */
	public static final String INFO_URL = SERVER + "/product/info";
}
