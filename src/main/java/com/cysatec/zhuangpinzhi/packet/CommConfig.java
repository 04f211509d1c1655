package com.cysatec.zhuangpinzhi.packet;

/**
 * url配置
 *
 */
public class CommConfig {
	public static final String SEARCH_URL = "http://m.app-host.example/search";
	/**  修改访问记录 http://请求地址/post/edit_access */
	public static final String EDIT_ACCESS_URL = "http://m.app-host.example/post/edit_access";
	/**  添加关注http://请求地址/user/add_follow */
	public static final String ADD_FOLLOW_URL = "http://m.app-host.example/user/add_follow";
	/**  获取品牌列表(all)http://请求地址/product/brand */
	public static final String BRAND_URL = "http://m.app-host.example/product/brand";
	public static final String EFFECT_URL = "http://m.app-host.example/product/effect";
	/**  获取试用商品信息http://请求地址/trial/info */
	public static final String TRIAL_INFO_URL = "http://m.app-host.example/trial/info";
	/**  申请试用 http://请求地址/trial/apply_try */
	public static final String APPLY_TRY_URL = "http://m.app-host.example/trial/apply_try";
	/**  检查是否可申请试用商品 http://请求地址/trial/check_try_product */
	public static final String CHECK_TRY_PRODUCT_URL = "http://m.app-host.example/trial/check_try_product";
	/**  获取用户收获地址信息 http://请求地址/trial/try_user_address */
	public static final String USER_ADDRESS_URL = "http://m.app-host.example/trial/try_user_address";
	/**  获取试用商品列表 http://请求地址/trial */
	public static final String TRIAL_URL = "http://m.app-host.example/trial";
	
	/// forum
	public static final String FORUM_URL = "http://m.app-host.example/forum";
	public static final String POST_URL = "http://m.app-host.example/post";
	public static final String THREADS_URL = "http://m.app-host.example/user/threads";
	public static final String THREAD_URL = "http://m.app-host.example/thread";
	public static final String BEGINNER_URL = "http://m.app-host.example/thread/beginner";
	public static final String GOOD_URL = "http://m.app-host.example/thread/good";
	public static final String PRODUCT_URL = "http://m.app-host.example/product";
	public static final String TALNET_URL = "http://m.app-host.example/talnet";
	public static final String USER_TRIAL_URL = "http://m.app-host.example/user/trial";
	public static final String ADD_FAVORTE_URL = "http://m.app-host.example/post/add_favorte";
	public static final String CANCEL_FAVORTE_URL = "http://m.app-host.example/post/cancel_favorte";
	public static final String ADD_REPLY_URL = "http://m.app-host.example/post/add_reply";
	public static final String FAVOR_URL = "http://m.app-host.example/user/favor";
	public static final String FOLLOW_URL = "http://m.app-host.example/user/follow";
	public static final String USER_INFO_URL = "http://m.app-host.example/user/info";

	/**  获取品牌分类 */
	public static final String TYPE_URL = "http://m.app-host.example/product/type";
	public static final String LOGIN_URL = "http://m.app-host.example/login";
	public static final String REGISTER_URL = "http://m.app-host.example/register";
	public static final String KEYWORD_URL = "http://m.internal.app-host.example/search/keyword";
	public static final String USER_REPLY_URL = "http://m.app-host.example/user/reply";

	public static final String INFO_URL = "http://m.app-host.example/product/info";
}
