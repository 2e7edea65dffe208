/*
 * Holds the server's HTTP endpoint names as string constants; the class has no state or methods.
 * Each value is a bare relative path ending in .action, with no scheme, host or query, so a base
 * address must be joined on before any request is made.
 */
package com.example.zhangshangjiaji.async;

public class HttpUrl {
	

	public static final String WEB_URL = "findOrgMessage.action";//查看服务网点

	public static final String CITY_URL="getCity.action";  

	public static final String AUTH_URL="verificationCode.action";  //获取验证码
	public static final String REGISTER_URL="register.action"; //注册
	public static final String LOGIN_URI="login.action"; //登录
	public static final String RESETPWD_URI="resetPwd.action"; //修改密码
	public static final String CHANPIN_URL="productList.action"; //获取产品列表
	public static final String SHIXIAO_URL="findTariff.action";  //查询时效接口
	public static final String DIZHI_URL="findNearbyOrg.action";

	public static final String ACTIVITY_URL = "activityList.action";//查询活动列表
	public static final String PLACE_DETAIL_URL = "addOrder.action";//下单
	public static final String YIJIAN_URL = "reOpinion.action";//意见建议
	public static final String PERSONAL_URL= "personalInfo.action";//查询个人信息
	public static final String 	ORDERS_URI = "orderList.action";//查询订单列表
	public static final String 	ORDER_DETAIL_URL = "orderDetail.action";//查询订单详情
	public static final String	ON_LINE = "onlineCustomerService.action";//在线客服
	public static final String	BANGDINGSHOUJI_URL = "bindingMobile.action";//绑定手机
	public static final String	UPDATEPERSONAL_URL = "editPersonalInfo.action";//修改个人信息
	public static final String QUERY_DIZHIBU_URL = "getAddressBook.action";// 查询收发地址簿
	public static final String ADD_DIZHIBU_URL = "addAddressBook.action";//添加收发地址簿
	public static final String DELETE_DIZHIBU_URL = "deleteAddressBook.action";//删除收发地址簿
	public static final String UPDATE_DIZHIBU_URL = "editAddressBook.action";//修改收发地址簿
	public static final String QUERYORDER_URL = "findCargoEventLog.action";//查货
	public static final String	UPDATE_ICON_URL = "changeIcon.action";//更换头像
	/**
	 * This points at findOrganization.action, a different action from WEB_URL's
	 * findOrgMessage.action, even though both comments speak of service points.
	 */
	public static final String QUERY_WEB_URL = "findOrganization.action";//查询网点
}
