/*
 * Declares the Retrofit endpoints of the ride service: login and passwords, orders and their
 * details, trajectories, driver search and position, coupons, payment, comments and complaints,
 * settings, address search, version check, driver and real-name applications, and driver photo
 * upload. Each method returns an unexecuted Call whose reply is converted into the named model.
 * Every method is a POST, yet form-style inputs go in a Map that is sent as URL query parameters,
 * and request objects travel as the body through @Body. Every path starts with a slash, so
 * Retrofit resolves it from the host root of the base URL and drops any path the base URL has.
 */
package net.evnezo.trip.modules.net;

import java.util.List;
import java.util.Map;

import net.evnezo.trip.modules.model.OderBillingDetailModel;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.ReqAuthDriverModel;
import net.evnezo.trip.modules.model.ReqAuthRealNameModel;
import net.evnezo.trip.modules.model.ReqComplaintUsers;
import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.ReqSubmitcomment;
import net.evnezo.trip.modules.model.ReqSubscribeOrderModel;
import net.evnezo.trip.modules.model.RespAuthModel;
import net.evnezo.trip.modules.model.RespCancelOrderModel;
import net.evnezo.trip.modules.model.RespCarInformation;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespDriverOrderModel;
import net.evnezo.trip.modules.model.RespDriverPositionModel;
import net.evnezo.trip.modules.model.RespEndOrderModel;
import net.evnezo.trip.modules.model.RespEstimatePriceModel;
import net.evnezo.trip.modules.model.RespIsCommentModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespLoginOutModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.model.RespOrderTrajectory;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespRegistModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.model.RespSettingModel;
import net.evnezo.trip.modules.model.RespSubmitComment;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.model.RespUpdateModel;
import net.evnezo.trip.modules.model.RespUploadPicModel;
import net.evnezo.trip.modules.model.RespWxPayModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation from these annotations, and nothing is sent until a returned
 * Call is executed or enqueued; a Call runs only once, so a repeat needs clone(). Methods with a
 * token parameter add it as a query parameter named token next to the map entries, while methods
 * without one, such as the password update or order cancel, send only what the caller puts in the
 * map. The photo upload is the only multipart call: each MultipartBody.Part in its list becomes
 * one part of the form.
 */
public interface ApiService {

    //  发送验证码
    @POST("/online_taxi/login/getSMSCode")
    Call<RespSMSCodeModel> getSMSCode(@QueryMap Map<String, Object> map);

    //  注册
    @POST("/online_taxi/login/saveUserMoblie")
    Call<RespRegistModel> regist(@QueryMap Map<String, Object> map);

    //  登录
    @POST("/online_taxi/login/loginIntoByMoblie")
    Call<RespLoginModel> login(@QueryMap Map<String, Object> map);

    //  密码登录
    @POST("/online_taxi/login/loginIntoByPassword")
    Call<RespLoginModel> loginIntoByPassword(@QueryMap Map<String, Object> map);

    //  退出登录
    @POST("/online_taxi/login/exit")
    Call<RespLoginOutModel> loginOut(@QueryMap Map<String, Object> map);

    //  设置密码
    @POST("/online_taxi/user/setPassword")
    Call<RespLoginModel> setPassword(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  修改密码
    @POST("/online_taxi/user/updatePassword")
    Call<RespLoginModel> updatePassword(@QueryMap Map<String, Object> map);

    //  获取一览单
    @POST("/online_taxi/order/getOrderOfUser")
    Call<OrderListModel> OrderList(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  获取当前订单
    @POST("/online_taxi/order/getCurrentOrder")
    Call<RespOrderingModel> OrderIng(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  订单详情
    @POST("/online_taxi/order/orderDetails")
    Call<RespOrderDetailModel> OrderDetail(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  订单车辆信息
    @POST("/online_taxi/driverInfo/getCar")
    Call<RespCarInformation> getOrderCarInformation(@Query("token") String token, @QueryMap Map<String, Object> map);

    /**
     * Fetches an order's payment details into OderBillingDetailModel, with the token as a query
     * parameter and the map entries as further parameters. If the map also holds a key named
     * token, both values end up in the URL.
     */
    @POST("/online_taxi/order/paymentDetails")
    Call<OderBillingDetailModel> getPayOrderDetails(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  获取轨迹坐标点
    @POST("/online_taxi/trajectory/orderTrajectory")
    Call<RespOrderTrajectory> drawTrajectory(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  是否进行评价
    @POST("/online_taxi/comment/ifCommentOrders")
    Call<RespIsCommentModel> getOrderIsComment(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  搜索附近司机
    @POST("/online_taxi/driverInfo/driverByRange")
    Call<RespDriverByRange> driverByRange(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  司机位置
    @POST("/online_taxi/driverInfo/position")
    Call<RespDriverPositionModel> driverPosition(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  取消订单
    @POST("/online_taxi/order/cancelOrderByUser")
    Call<RespCancelOrderModel> cancelOrderByUser(@QueryMap Map<String, Object> map);

    //  使用优惠券
    @POST("/online_taxi/order/orderUseCoupon")
    Call<String> orderUseCoupon(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  获取微信预付单
    @POST("/online_taxi/weixin/getPrepay")
    Call<RespWxPayModel> getOrderPrepay(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  订单评论接口
    @POST("/online_taxi/comment/sumbitCommentUsers")
    Call<RespSubmitComment> getsumbitCommentUsers(@Query("token") String token, @Body ReqSubmitcomment submitcomment);

    //   获取所有可用优惠券
    @POST("/online_taxi/userCoupons/allAvailable")
    Call<String> getAllCoupon(@Query("token") String token, @QueryMap Map<String, Object> map);

    //   按类型获取优惠券
    @POST("/online_taxi/userCoupons/getCouponByType")
    Call<String> getCouponByType(@QueryMap Map<String, Object> map);

    /**
     * Posts to the endOrder path under the driver order routes and returns RespEndOrderModel. Like
     * the other map-based calls, all its data travels in the query string built from the token and
     * the map, so the request body is empty.
     */
    @POST("/online_taxi/driver/order/endOrder")
    Call<RespEndOrderModel> endOrder(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  提交订单
    @POST("/online_taxi/order/submitOrder")
    Call<RespSubmitOrderModel> submitOrder(@Query("token") String token, @Body ReqSubmitOrderModel orderModel);

    //  预约下单
    @POST("/online_taxi/placeOrder/saveOrderAPP")
    Call<RespSubmitOrderModel> subscribeOrder(@Query("token") String token, @Body ReqSubscribeOrderModel orderModel);

    //  预估价格
    @POST("/online_taxi/order/estimatePrice")
    Call<RespEstimatePriceModel> estimatePrice(@Query("token") String token, @QueryMap Map<String, Object> map);

    /**
     * Named handleOrder, but it posts to the deliverOrder path under the driver order routes and
     * returns RespDriverOrderModel; callers find it by the Java name, while the server sees only
     * the path.
     */
    @POST("/online_taxi/driver/order/deliverOrder")
    Call<RespDriverOrderModel> handleOrder(@Query("token") String token, @QueryMap Map<String, Object> map);

    //  获取自定义配置url
    @POST("/online_taxi/login/copywritingUrl")
    Call<RespSettingModel> settingUrls(@QueryMap Map<String, Object> map);

    //  搜索地址
    @POST("/online_taxi/baiduMap/searchPlace")
    Call<ReqAddressModel> addAddress(@QueryMap Map<String, Object> map);

    //  检查更新
    @POST("/online_taxi/version/versionUpgrade")
    Call<RespUpdateModel> updateVersion(@QueryMap Map<String, Object> map);

    //  司机申请
    @POST("/online_taxi/driverInfo/applyDriverRole")
    Call<RespAuthModel> authDriver(@Query("token") String token, @Body ReqAuthDriverModel reqAuthDriverModel);

    //  实名认证
    @POST("/online_taxi/user/authentication")
    Call<RespAuthModel> authRealName(@Query("token") String token, @Body ReqAuthRealNameModel reqAuthRealNameModel);


    /**
     * Sends a ReqComplaintUsers object as the body, serialized by whichever converter the Retrofit
     * instance was built with. The reply is read as RespSubmitComment, the same model the comment
     * submission uses.
     */
    @POST("/online_taxi/complaint/sumbit")
    Call<RespSubmitComment> getcomplaintSumbit(@Query("token") String token, @Body ReqComplaintUsers reqComplaintUsers);

    //  上传司机照片
    @Multipart
    @POST("/online_taxi/driverInfo/uploadDriverPic")
    Call<RespUploadPicModel> uploadDriverPic(@Query("token") String token, @Part List<MultipartBody.Part> parts);
}
