/*
 * Runs a WebSocket client for order events: onHandleIntent saves the current thread's Looper and
 * opens a connection through WebSocketHelper with an OrderSocketListener. Each incoming text frame
 * is read for its code, parsed into a matching model, and for codes 1, 3, 4 and 5 that model is
 * posted on the EventBus from the main thread. Codes 1 and 3 also get a SocketOrderReqModel reply.
 * Strings posted to the EventBus reach onEventWebSocketMessage and are relayed over the socket
 * through mHandler. mHandler is only assigned inside the listener, so a relay needs at least one
 * frame to have arrived first.
 */
package net.evnezo.trip.modules.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.GsonUtils;

import net.evnezo.base.BaseWebService;
import net.evnezo.trip.modules.model.SocketDriverConfirmRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderIngRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderTimeOutRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.model.SocketOrderReqModel;
import net.evnezo.trip.modules.model.SocketRespBaseModel;
import net.evnezo.trip.modules.net.WebSocketHelper;
import net.evnezo.trip.modules.utils.LogUtil;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通websocket
 *
 */
public class OrderService extends BaseWebService {

    /**
     * Log tag used by this service and its OrderSocketListener.
     */
    private static final String TAG = OrderService.class.getSimpleName();

    /**
     * Looper of the thread that ran onHandleIntent; mHandler is built on it, so relayed sends run
     * on that thread.
     */
    private Looper mLooper;
    private Handler mHandler;


    public OrderService() {
        super("order");
    }

    public OrderService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits the String subscription to the
        // service's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.e(TAG, "启动了Service");
        // Must be captured before connecting, because the listener builds mHandler from it when
        // frames arrive.
        mLooper = Looper.myLooper();
        WebSocketHelper.connectOkhttpWebSocket(new OrderSocketListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives every String posted on the EventBus, on the main thread, and wraps it in a Message.
     * mHandler then sends it on the socket from mLooper's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWebSocketMessage(String message) {
        Message msg = Message.obtain();
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    public class OrderSocketListener implements WebSocketHelper.OnWebSocketListener {

        @Override
        public void onWebSocketMessage(final WebSocket webSocket, String text) {
            LogUtil.e(TAG, "Websocket发来的消息---------->" + text);

            // The base model is used only to read the code. The same text is parsed again below
            // into the model that fits that code.
            SocketRespBaseModel respBaseModel = GsonUtils.fromJson(text, SocketRespBaseModel.class);

            // Code 0 is parsed but nothing else is done with it.
            if (respBaseModel.getCode() == 0) {
                SocketDriverOrderRespModel driverOrderRespModel = GsonUtils.fromJson(text, SocketDriverOrderRespModel.class);
                //司机收到了订单

            } else if (respBaseModel.getCode() == 1) {
                LogUtil.e(TAG, "Websocket发来的消息---------->司机已确认 通知客户");
                SocketDriverConfirmRespModel confirmRespModel = GsonUtils.fromJson(text, SocketDriverConfirmRespModel.class);
                //司机已确认 通知到了客户
                Handler handler = new Handler(Looper.getMainLooper());

                // The event is posted from the main thread rather than from the thread that
                // delivered the frame.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(confirmRespModel);
                    }
                });

                //通知到了客户端 需要给个JSON
                SocketOrderFinishModel orderFinishModel = GsonUtils.fromJson(text, SocketOrderFinishModel.class);
                // The same text is read again as SocketOrderFinishModel to get data.info_id. The
                // reply carries code 1 and that id, so a code 1 frame for info_id 42 is answered
                // with code 1 and info_id 42.
                SocketOrderReqModel reqModel = new SocketOrderReqModel();
                reqModel.setCode(1);
                reqModel.setMsg("客戶收到了信息");
                SocketOrderReqModel.DataBean dataBean = new SocketOrderReqModel.DataBean();
                dataBean.setInfo_id(orderFinishModel.getData().getInfo_id());
                reqModel.setData(dataBean);

                String socketJson = GsonUtils.toJson(reqModel);

                LogUtil.e(TAG, "socketJson----------->" + socketJson);

                webSocket.send(socketJson);
            } else if (respBaseModel.getCode() == 2) {
                // Code 2 is only logged.
                LogUtil.e(TAG, "Websocket发来的消息---------->司机拒接 通知系统");


            } else if (respBaseModel.getCode() == 3) {
                LogUtil.e(TAG, "Websocket发来的消息---------->司机到达终点  订单完成");
                //司机到达终点
                //通知到了客户端 需要给个JSON
                SocketOrderFinishModel orderFinishModel = GsonUtils.fromJson(text, SocketOrderFinishModel.class);
                // Same reply shape as code 1, but with code 3. Here the reply is sent before the
                // finish event is posted.
                SocketOrderReqModel reqModel = new SocketOrderReqModel();
                reqModel.setCode(3);
                reqModel.setMsg("客戶收到了信息");
                SocketOrderReqModel.DataBean dataBean = new SocketOrderReqModel.DataBean();
                dataBean.setInfo_id(orderFinishModel.getData().getInfo_id());
                reqModel.setData(dataBean);

                String socketJson = GsonUtils.toJson(reqModel);

                LogUtil.e(TAG, "socketJson----------->" + socketJson);

                webSocket.send(socketJson);

                Handler handler = new Handler(Looper.getMainLooper());


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(orderFinishModel);
                    }
                });


            } else if (respBaseModel.getCode() == 4) {
                LogUtil.e(TAG, "Websocket发来的消息---------->订单逾期  系统通知客户端");
                // Code 4 carries no reply; the timeout model is only forwarded to the EventBus.
                SocketDriverOrderTimeOutRespModel timeOutRespModel = GsonUtils.fromJson(text, SocketDriverOrderTimeOutRespModel.class);
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(timeOutRespModel);
                    }
                });

            } else if (respBaseModel.getCode() == 5) {
                LogUtil.e(TAG, "Websocket发来的消息---------->客户上车了  系统通知客户端");
                // Code 5 works like code 4: the parsed model is only posted on the main thread.
                SocketDriverOrderIngRespModel ingRespModel = GsonUtils.fromJson(text, SocketDriverOrderIngRespModel.class);
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(ingRespModel);
                    }
                });
            } else {
                //有异常 没有订单返回code
                LogUtil.e(TAG, "Websocket发来的消息---------->websocket错误信息");
            }


            // Rebuilt on every frame and capturing that frame's webSocket, so later relayed
            // strings go to the socket of the most recent frame.
            mHandler = new Handler(mLooper) {

                @Override
                public void handleMessage(Message msg) {
                    String info = (String) msg.obj;
                    webSocket.send(info);
                }
            };

            // Every frame, whatever its code, is also echoed back as a fixed prefix followed by
            // the original text.
            webSocket.send("收到了你的消息：" + text);
        }
    }
}
