/*
 * Builds, once when the class is initialized, every address the app uses to reach its mobile
 * server API, plus the local folder for cached images. The server root comes from the system
 * property "ygwl.server", or the built-in default when that property is unset. IP then adds the
 * PHP entry script and a "?" to that root, and each endpoint adds a controller "c" and an action
 * "a" as query parameters. Static fields are initialized in textual order, so PICIP must stay
 * above IP, and IP above every field that uses it. Setting the property after the class has loaded
 * changes nothing.
 */
package com.veltanix.ygwl.common;

import android.os.Environment;

import java.io.File;

public class UrlConstants {
	//图片地址
	public static final String PICIP = System.getProperty("ygwl.server", "http://www.shop-api.example");
	//接口地址
	public static final String IP = PICIP + "/yslm_web/MobileApi/index.php?";
	//图片缓存目录
	public static final String IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ "imhealthcre"+File.separator+"imagecache";
	
	///首页
	/*
	 * 菜系
	 */
	public static final String HOME_TYPE_URL =IP+"c=Index&a=getshopclass";
	/*
	 * 新店
	 */
	public static final String HOME_NEW_URL = IP + "c=Shop&a=getnewshop&";
	/*
	 * 热卖云店
	 */
	public static final String HOME_HOT_URL = IP + "c=Shop&a=gethotshop&";
	/*
	 * 品质精选
	 */
	public static final String HOME_RECOMMENDED_URL =IP +"c=Shop&a=getlinkshop&type=sptj&";
	/*
	 * 合作云店
	 */
	public static final String HOME_COOPERATION_URL =IP +"c=Shop&a=getlinkshop&";
	/*
	 * 城市推荐
	 */
	public static final String RECOMMEND_CITY_URL =IP +"c=Index&a=getregioninfo&";
	/*
	 * 广告图
	 */
	public static final String HOME_ADVERT_URL =IP +"c=Index&a=getimglist&";
	/*
	 * 轮播图
	 */
	public static final String HOME_AUTOPIC_URL =IP +"c=Index&a=getimglist&";
	/*
	 * 类目
	 */
	public static final String BUSINESS_CLASS_URL =IP +"c=Index&a=getshopstype";
	
	
	//搜索
	public static final String HOME_SEARCH_URL =IP +"c=Index&a=getsearchinfo";
	//类目搜索
	public static final String TYPE_SEARCH_URL =IP +"c=Index&a=gettypecondition&";
	//商品类目搜索
	public static final String TYPE_SEARCH_PRODUCT_URL =IP +"c=Index&a=getgoodstype";
	//区域搜索
	public static final String QUYU_SEARCH_URL=IP+"c=Index&a=getcityinfo&";
	//商家评论
	public static final String BUSINESS_COMMENTS_URL =IP +"c=Shop&a=getshopcmmentinfo";
	//发表商家评论
	public static final String COMMENT_BUSINESS_URL =IP +"c=Shop&a=commentshop";
	//商家列表
	public static final String BUSINESS_LIST_URL =IP +"c=Shop&a=getclassshop&";
	//商家详情
	public static final String BUSINESS_DETAIL_URL =IP +"c=Shop&a=getshopdetail&";
	//我的
	/**
	 * 是否申请过卡
	 */
	public static final String IF_APPLY_CARD_URL =IP+"c=My&a=ifuserka";
	/**
	 * 状态页面互动列表
	 */
	public static final String NEARBY_STATE_LIST_URL =IP +"c=User&a=getbuyusertalk&";
	/**
	 * 详情页互动信息
	 */
	public static final String NEARBY_STATE_DETAIL_URL =IP +"c=User&a=gettalkinfo&";
	//获取验证码
	public static final String MY_GET_CODE_URL =IP +"c=User&a=getverifycode&";
	//登录
	public static final String MY_LOGIN_URL =IP +"c=User&a=login&";
	//忘记密码
	public static final String MY_FORGET_PWD_URL =IP +"c=User&a=forget_pwd&";
	//编辑个人信息
	public static final String CHANGE_INFO_URL =IP +"c=User&a=edit_userdata&";
	//修改密码
	public static final String CHANG_PASSWORD_URL =IP +"c=User&a=edit_passwod&";
	//申请成为VIP
	public static final String MY_REGISTER_URL =IP +"c=User&a=register&";
	//申请成为VIP 未登录时补充的信息
	public static final String MY_REGISTER_INFO_URL =IP +"c=User&a=add_vipdata&";
	//获取VIP状态
	public static final String GET_VIP_STATE_URL =IP +"c=User&a=getmytalk&";
	//意见反馈
	public static final String MORE_REVIEWBACK_URL =IP +"c=User&a=getidea&";
	//点击收藏
	public static final String COLLECTION_URL =IP +"c=My&a=collectadd&";
	//点击取消收藏 
	public static final String DIS_COLLECTION_URL =IP +"c=My&a=collectdel&";
	//获取我的收藏列表
	public static final String MY_COLLECTION_LIST_URL =IP +"c=My&a=getcollectinfo&";
	//删除我的收藏
	public static final String CANCELL_COLLECTION_URL =IP +"c=My&a=collectdel&";
	//获取好友列表
	public static final String MY_FRIEND_LIST_URL =IP +"c=My&a=getmyfriendinfo&";
	//添加好友
	public static final String ADD_FRIEND_URL =IP +"c=User&a=addfriend&";
	//到黑名单
	public static final String TO_BLACK_URL =IP +"c=User&a=updatefriend&";
	//删除好友
	public static final String DELETE_FRIEND_URL =IP +"c=User&a=delfriend&";
	//获取我的评论
	public static final String MY_REVIEW_LIST_URL =IP +"c=My&a=getmycommentinfo&";
	//获取我的积分
	public static final String MY_INTEGRAL_LIST_URL =IP +"c=My&a=getmyintegralinfo&";
	//获取我的订单
	public static final String MY_ORDER_URL =IP +"c=Orders&a=getmyordersinfo&";
	//发表互动说说
	public static final String WRITE_STATE_URL =IP +"c=User&a=issuetalk";
	//我的绑卡
	public static final String MYCARD_BINDCARD=IP +"c=My&a=kabangding&";
	//我的申卡
	public static final String MYCARD_APPLYFORCARD=IP +"c=My&a=kaapply&";
	//我的挂失
	public static final String MYCARD_LOSSCARD=IP +"c=My&a=kaguashi&";
	//点赞
	public static final String NEARBY_STATE_ZAN_URL =IP +"c=User&a=clickpraise&";
	//取消点赞
	public static final String CANCLE_ZAN_URL =IP +"c=User&a=quitclickpraise&";
	//互动评论
	public static final String STATE_COMMENT_URL =IP +"c=User&a=commenttalk&";
	//查看收藏状态
	public static final String CHECK_COLLECT_URL =IP +"c=Index&a=getiscollect&";
	//取消订单
	public static final String CANCLE_ORDER_URL =IP +"c=Orders&a=delorders&";
	//申请好友
	public static final String FRIEND_REQUEST_URL =IP +"c=My&a=getmymessage&";
	//好友请求
	public static final String FRIEND_REMIND_URL =IP +"c=My&a=getfriendnews&";
	//判断是否加为好友
	public static final String FRIEND_IFADD_URL =IP +"c=My&a=friendsave&";
	//修改用户头像
	public static final String CHANGE_ICON_URL =IP +"c=User&a=editavatarimg";
	/**
	 * 获取个人信息
	 */
	public static final String PERSONAL_INFO_URL =IP +"c=User&a=getuserdata&buyuser_id=";
	
	//附近名店列表
	public static final String NEARBY_BUSINESS_LIST_URL =IP +"c=Shop&a=getnearbyshopinfo&";
	//附近名店类目
	public static final String NEARBY_BUSINESS_TYPE_URL =IP +"c=Index&a=getshopstype";
	
	//附近活动列表
	public static final String NEARBY_ACTIVITY_LIST_URL =IP +"c=Shop&a=getactivityinfo";
	//附近活动详情
	public static final String NEARBY_ACTIVITY_DETAIL_URL =IP +"c=Shop&a=getshopdetails&";
	//附近高端vip详情
	public static final String NEARBY_VIP_DETAIL_URL =IP +"c=User&a=getdetailinfo&";
	//附近高端VIp用户
	public static final String NEARBY_VIP_URL =IP +"c=User&a=getnearbyinfo&";
	//VIP轮播图
	public static final String NEARBY_VIP_AUTOPIC_URL =IP +"c=Index&a=getimageinfo&";
	
	//商品列表
	public static final String PRODUCT_LIST_URL = IP+"c=Goods&a=getgoodsinfo&";
	//商品详情
	public static final String PRODUCTS_DETAIL_URL =IP +"c=Goods&a=getgoodsdetails&";
	//评价商品
	public static final String COMMENT_GOODS_URL =IP +"c=Goods&a=commentgoods&";
	//添加购物车
	public static final String ADDTO_CAR_URL =IP +"c=Orders&a=addshopping&";
	//获取购物车信息
	public static final String SHOPPING_CAR_LIST_URL =IP +"c=Orders&a=getshoppinginfo&buyuser_id=";
	//获取收货地址
	public static final String GET_ADDRESS_URL =IP +"c=Orders&a=getaddresseeinfo&";
	//获取地区
	public static final String GET_REGION_URL =IP +"c=Orders&a=getregioninfo&";
	//保存收获地址
	public static final String SAVE_ADDRESS_URL =IP +"c=Orders&a=addresssave&";
	//删除购物车商品
	public static final String REMOVE_SHOPPING_URL =IP +"c=Orders&a=delshopping&gwc_id=";
	//订单提交
	public static final String ORDER_SUBMIT =IP +"c=Orders&a=affirm_orders";
	//总的邮费
	public static final String ORDER_FREIGHT_PRICE_ALL=IP +"c=Orders&a=getpostage";
	//获取结账页面信息
	public static final String TO_PAY_URL =IP +"c=Orders&a=settle_accounts&buyuser_id=";
	//微信支付
	public static final String WEI_PAY_URL =IP +"c=pay&a=wxpay&";
	//支付宝支付
	public static final String ZHI_PAY_URL =IP +"c=pay&a=alipay&";
	//是否完成支付
	public static final String IF_ORDER_PAYED_URL =IP +"c=orders&a=isoederspay&pay_id=";
	//获取订单详情信息
	public static final String ORDER_DETAIL_URL =IP +"c=Orders&a=getordersdetails&";
	//确认收货
	public static final String ORDER_CONFIRM_GOOD=IP +"c=Orders&a=setordersend&o_id=";
	
}
