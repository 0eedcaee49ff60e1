/*
 * One Robolectric test of the push connection through network loss, the broker dropping the app's
 * client, the network's return and a user switch. proxy reads the current MqttProxy from the
 * MqttContext singleton. The test compares proxies by identity to tell a new connection from the
 * old one. Network changes are played by setting the shadow ConnectivityManager's active network
 * and sending the sticky CONNECTIVITY_ACTION broadcast.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.obdarix.android.mqtt.sdk.MqttContext;
import cn.com.obdarix.android.mqtt.sdk.MqttProxy;
import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The push connection comes back when the network returns, and closes on logout. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    @Before
    public void backEnd() {
        PhoneHelper.startBackEnd();
    }

    @Test
    public void theConnectionComesBackWhenTheNetworkReturnsAndClosesOnLogout() throws Exception {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        String me = OBMainApp.currentUser.userBaseID;
        // Connected proxy and chat client both in place before anything is taken away.
        assertTrue(PhoneHelper.until(() -> proxy() != null && proxy().isConnectStatus() && OBLV10BaseActivity.mChatClient != null, 15000));
        MqttProxy lost = proxy();

        // the network goes (the system's sticky broadcast says so) and the broker drops the app's client
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored later.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // A second client using the proxy's token as MQTT client id makes the broker, as MQTT
        // requires, disconnect the app's session with that id.
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", lost.getToken(), new MemoryPersistence());
        other.connect();
        // The app has seen the loss and marked its push connection closed.
        assertTrue(PhoneHelper.until(() -> OBLV10BaseActivity.isMqttClosed, 15000));
        // the stopped service has closed its connection (the lost one's own reconnect came first)
        assertTrue(PhoneHelper.until(() -> {
            synchronized (lost) {
                return !lost.isConnectStatus();
            }
        }, 15000));
        // Disconnecting and closing the second client frees the client id for the app to reconnect
        // with.
        other.disconnect();
        other.close();
        PhoneHelper.serveBind(new Intent(app, OBLV10MqttClientHelper.class));

        // the network returns
        shadowOf(cm).setActiveNetworkInfo(up);
        // Without EXTRA_NO_CONNECTIVITY the broadcast reports the network as back.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A different proxy that is connected shows a new connection was made.
        assertTrue(PhoneHelper.until(() -> proxy() != lost && proxy().isConnectStatus(), 15000));
        ChatFlowTest.Other teacher = new ChatFlowTest.Other("teacher1");
        teacher.call("/msg/sendTextMessage", "fromUser", teacher.id, "toUser", me, "content", "网络回来了", "id", "1");
        // The message is stored under "<own id>.<teacher id>", the session id format the chat
        // screen uses.
        assertTrue(PhoneHelper.until(() -> OBDataUtils.getInstance(main).queryMsgHistoryBySessionid(me + "." + teacher.id)
                .stream().anyMatch(r -> "网络回来了".equals(r.getmMsgContent())), 15000));

        // switch user from the menu: the connection closes
        MqttProxy open = proxy();
        // The view with this id opens a popup menu; the entry three ids further on switches user.
        main.findViewById(1000011).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(1000011 + 3).performClick();
        // Confirming the switch must disconnect the proxy that was open.
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
        assertTrue(PhoneHelper.until(() -> !open.isConnectStatus(), 15000));
    }

    /**
     * The proxy held by the MqttContext singleton at the moment of the call; null until one
     * exists.
     */
    private static MqttProxy proxy() {
        return MqttContext.getInstance().getMqttProxy();
    }
}
