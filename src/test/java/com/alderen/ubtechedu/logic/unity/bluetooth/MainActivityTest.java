/*
 * Drives MainActivity through the methods Unity calls on it under Robolectric, and checks the
 * results through the messages collected in UnityPlayer.messages, the activities it starts,
 * database rows and files. setUp creates ServiceCommunityWithUnity directly and registers its
 * binder, so the activity binds to that same instance, and intents the activity starts toward it
 * can be delivered by hand. It then clears the recorded messages and launches the activity with
 * model id "m1". The unity helper is the single read path: it delivers pending service intents,
 * runs the main looper, and filters messages by method name. awaitUnity and awaitRegisterResult
 * poll it for work that finishes off the main thread, and tearDown disconnects the shared
 * BluetoothLib so a connection does not carry into the next test.
 */
package com.alderen.ubtechedu.logic.unity.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.dialog.DialogSelectPhoto;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;
import com.alderen.ubtechedu.core.db.dao.EduModelDao;
import com.alderen.ubtechedu.core.db.dao.ModelDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.ActivityRegisterWeb;
import com.alderen.ubtechedu.logic.login.SplashActivity;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.logic.service.ServiceCommunityWithUnity;
import com.alderen.ubtechedu.logic.user.ActivityUserSetting;
import com.alderen.ubtechedu.logic.unity.base.BluetoothLib;
import com.alderen.stubserver.JimuServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** MainActivity's jobs, called the way Unity calls them; what Unity is told is read from the UnityPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Address of the device each Bluetooth test connects to; the second address in the scan exists
     * only so that two found devices are counted.
     */
    static final String ROBOT = "00:11:22:33:44:55";
    Application app;
    ServiceCommunityWithUnity service;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BASE_URL is static, so whatever a test assigns stays in place for later tests unless
        // reset here; robotActivationAnswered points it at its own server.
        AbsWebapi.BASE_URL = "http://127.0.0.1:9";// nothing listens: the start-up version checks fail quietly
        // Permissions are granted before the activity is created so scanning and connecting are
        // not refused; bluetoothWorksWithLocationRefused denies the location one itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        service = Robolectric.buildService(ServiceCommunityWithUnity.class).create().get();
        // Registering the service's own binder for its component makes the activity's bindService
        // return the instance held in service, the same one unity() later feeds with
        // onStartCommand.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceCommunityWithUnity.class), service.onBind(null));
        // The message list is static and shared by all tests; it is cleared before the launch so
        // the start-up messages checked in startTellsUnityTheStartValues are this test's own.
        UnityPlayer.messages.clear();
        // setup() runs create, start and resume; the "m1" extra is the id that
        // photoPathGoesBackToUnity expects in the photo's file name.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("modelID", "m1")).setup().get();
    }

    @After
    public void tearDown() {
        // BluetoothLib is reached through getInstance, so a connection made in one test would
        // otherwise survive into the next.
        BluetoothLib.getInstance().disConect();
    }

    /** Messages sent to Unity with this method name; service intents are handed to the bound service first. */
    private List<String> unity(String method) {
        Intent intent;
        // Robolectric only records started services; this pops each recorded intent until none is
        // left, runs the ones addressed to ServiceCommunityWithUnity with flags 0 and start id 1,
        // and drops the rest.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ServiceCommunityWithUnity.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Runs whatever the activity or service posted to the main thread, so messages sent from
        // there are in the list before it is read.
        ShadowLooper.idleMainLooper();
        List<String> found = new ArrayList<String>();
        // The list is locked while it is walked, since background work may append to it while
        // awaitUnity is polling.
        synchronized (UnityPlayer.messages) {
            // Each entry is an array whose index 1 holds the method name and index 2 the payload.
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) found.add(m[2]);
            }
        }
        return found;
    }

    private List<String> awaitUnity(String method, int count) throws InterruptedException {
        // Polls at most 300 times with a 10 ms sleep, about 3 seconds. Each poll also delivers
        // service intents and runs the main looper, so main-thread work keeps moving while the
        // test waits.
        for (int i = 0; i < 300 && unity(method).size() < count; i++) Thread.sleep(10);
        // The count must match exactly, so an extra message fails the test just as a missing one
        // does; on failure every recorded message is printed.
        assertEquals(UnityPlayer.messages.toString(), count, unity(method).size());
        return unity(method);
    }

    @Test
    public void launcherOpensMainActivity() {
        // SplashActivity must hand over to MainActivity at once and finish itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startTellsUnityTheStartValues() {
        // The first CallUnityFunc message must carry ChargeProtection; MainboardProgramVersion may
        // appear in any of them.
        assertTrue(unity("CallUnityFunc").get(0).contains("ChargeProtection"));
        assertTrue(unity("CallUnityFunc").toString().contains("MainboardProgramVersion"));
    }

    @Test
    public void robotOverBluetooth() throws Exception {
        activity.OpenBluetooth("MainClient");
        assertTrue(activity.IsOpenBluetooth());
        activity.startScan();
        for (String mac : new String[]{ROBOT, "66:77:88:99:AA:BB"}) {
            // Both devices carry the same name, so only the address tells them apart; RSSI is put
            // as a short, the type the ACTION_FOUND broadcast carries.
            BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
            shadowOf(d).setName("Jimu");
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        }
        List<String> found = awaitUnity("OnFoundDevice", 2);
        // The payload is name, address and RSSI joined by newlines, and the first one belongs to
        // the device broadcast first.
        assertEquals("Jimu\n" + ROBOT + "\n-50", found.get(0));
        activity.stopScan();

        activity.ConnenctBluetooth(ROBOT);
        assertEquals(ROBOT, awaitUnity("ConnenctCallBack", 1).get(0));
        // The checks below read and write this socket's streams, so they depend on it sharing the
        // streams of the connection opened for ROBOT; only the address links the two, as the UUID
        // is random.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());

        // Sends command 0x08 with the two parameter bytes 1 and 2 and a parameter count of 2.
        activity.SendMsg((byte) 0x08, new byte[]{1, 2}, 2);
        byte[] frame = new byte[8];
        for (int i = 0; i < 8; i++) frame[i] = (byte) shadowOf(socket).getOutputStreamSink().read();
        // The command and both parameters sit in the middle of the frame, between the two leading
        // bytes and the last two bytes.
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xBF, 7, 8, 1, 2, 18, (byte) 0xED}, frame);

        byte[] answer = {(byte) 0xFB, (byte) 0xBF, 6, 8, 0, 14, (byte) 0xED};
        byte[] broken = {(byte) 0xFB, (byte) 0xBF, 6, 8, 0, 15, (byte) 0xED};
        // The broken frame differs from the answer only in its sixth byte (15 instead of 14).
        // Because exactly one OnMsgAck is awaited, the broken frame must yield no ack, and the
        // valid frame that follows must still be read.
        shadowOf(socket).getInputStreamFeeder().write(broken);
        shadowOf(socket).getInputStreamFeeder().write(answer);
        // Unity reads: address length, address, parameter length, command, parameters
        byte[] ack = Base64.decode(awaitUnity("OnMsgAck", 1).get(0), Base64.DEFAULT);
        // The first byte holds the address length, 17 for ROBOT.
        assertEquals(ROBOT.length(), ack[0]);
        assertEquals(ROBOT, new String(ack, 1, ROBOT.length()));
        // After the address come a parameter length of 1, command 8 and the single parameter 0,
        // matching the answer frame.
        assertArrayEquals(new byte[]{1, 8, 0}, java.util.Arrays.copyOfRange(ack, ROBOT.length() + 1, ack.length));

        shadowOf(socket).getInputStreamFeeder().close();// the robot goes away
        // Closing the input stream makes the activity report the disconnect, with the address as
        // the payload.
        assertEquals(ROBOT, awaitUnity("OnDisConnenct", 1).get(0));
    }

    @Test
    public void bluetoothWorksWithLocationRefused() throws Exception {
        // The static instance is cleared by reflection so that BluetoothLib is set up again under
        // the refused permission, instead of reusing the one created in setUp.
        java.lang.reflect.Field instance = BluetoothLib.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);// a fresh start of the app
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Built without a modelID extra, unlike the activity from setUp.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        refused.OpenBluetooth("MainClient");
        assertTrue(refused.IsOpenBluetooth());
        refused.startScan();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Nothing is asserted after the connect call, so this step passes as long as it throws
        // nothing.
        refused.ConnenctBluetooth(ROBOT);
    }

    @Test
    public void customModelsListedAndDeleted() throws Exception {
        // two models as the new-model wizard leaves them for a logged-out user: an entry each under the
        // "localUser" key, and the photo where the crop screen writes it (the user id is empty)
        ModelInfoBean info = new ModelInfoBean();
        // Two ids, each used as a folder name and as the photo's base name under the logged-out
        // model directory.
        for (String id : new String[]{"1500000000001", "1500000000002"}) {
            File photo = new File(ExternalOverFroyoUtils.getModelDir("") + "playerdata/" + id + "/" + id + ".jpg");
            // mkdirs and createNewFile both return false when the path already exists, so this
            // also checks the test starts from empty folders.
            assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
            ModelInfoBean.ModelBean model = new ModelInfoBean.ModelBean();
            model.setModelLoadID(id);
            model.setModelName("model " + id);
            model.setModelType(1);
            info.getModelBeanArray().put(id, model);
        }
        SharePreferenceHelper.saveObject(activity, "localUser", info);

        JSONArray list = new JSONArray(activity.getCustomModelList());
        assertEquals(2, list.length());
        // The larger id, stored second, is listed first.
        assertEquals("1500000000002", list.getJSONObject(0).getString("modelID"));// newest first
        activity.SaveModelOrActions("1500000000002");// Unity saves it: no local_model row, as for every model made here

        // The delete takes the JSON object text of one list entry, exactly as getCustomModelList
        // produced it.
        assertTrue(activity.deleteCustomModel(list.getJSONObject(0).toString()));
        list = new JSONArray(activity.getCustomModelList());
        assertEquals(1, list.length());
        assertEquals("1500000000001", list.getJSONObject(0).getString("modelID"));
        // Deleting also reports back to Unity through CallUnityFunc.
        assertTrue(unity("CallUnityFunc").toString().contains("DeleteModelCallBack"));
    }

    @Test
    public void noCustomModelsListedEmpty() {
        EduModelBean old = new EduModelBean();
        old.modelID = "1400000000000";
        EduModelDao dao = new EduModelDao();
        assertTrue(dao.insert(old) && dao.delete(old));// the old version's table is there, empty
        // With no models the list comes back as an empty string, not as an empty JSON array.
        assertEquals("", activity.getCustomModelList());
    }

    @Test
    public void savedModelKeepsItsPictureAndIsDeleted() throws Exception {
        File shot = new File(app.getCacheDir(), "shot.jpg");
        assertTrue(shot.createNewFile());
        ModelBean bean = new ModelBean();
        bean.modelName = "car";
        bean.filePath = shot.getAbsolutePath();
        ModelDao dao = new ModelDao();
        assertTrue(dao.insert(bean));

        // After SaveModel the row has state 1 and modelType "3", and its picture has moved to
        // data/customize/image/car.jpg: the new file exists and the cached shot is gone.
        activity.SaveModel("car", 2);
        ModelBean saved = dao.selectById("car");
        assertEquals(1, saved.state);
        assertEquals("3", saved.modelType);
        assertTrue(saved.filePath.endsWith("data/customize/image/car.jpg"));
        assertTrue(new File(saved.filePath).exists());
        assertFalse(shot.exists());

        activity.DelModel("car");
        // DelModel removes the row, so the lookup by name returns null.
        assertNull(dao.selectById("car"));
    }

    @Test
    public void photoPathGoesBackToUnity() {
        String dir = new File(app.getFilesDir(), "photos").getAbsolutePath();
        // A camera result with RESULT_OK and a modelIdPath directory makes the activity send Unity
        // the path dir + separator + model id + ".jpg", here ".../photos/m1.jpg", and create the
        // directory if it is missing.
        activity.onActivityResult(DialogSelectPhoto.REQUEST_CAMERA, Activity.RESULT_OK, new Intent().putExtra("modelIdPath", dir));
        List<String> back = unity("PhotographBack");
        // Only the last PhotographBack message is checked, since earlier ones may already exist.
        assertEquals(dir + File.separator + "m1.jpg", back.get(back.size() - 1));
        assertTrue(new File(dir).isDirectory());
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 seconds. results is rebuilt on each
     * round because unity() returns every message so far; the "arg" object of the last matching
     * message is returned.
     */
    private JSONObject awaitRegisterResult(int count) throws Exception {
        List<String> results = new ArrayList<String>();
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            results.clear();
            for (String m : unity("CallUnityFunc")) {
                if (m.contains("RegisterRobotResult")) results.add(m);
            }
        }
        assertEquals(count, results.size());
        return new JSONObject(results.get(count - 1)).getJSONObject("arg");
    }

    @Test
    public void robotActivationAnswered() throws Exception {
        // The server is stopped in finally even when an assertion fails; setUp resets BASE_URL for
        // the next test.
        JimuServer server = JimuServer.start();
        try {
            AbsWebapi.BASE_URL = server.getBaseUrl();
            activity.ActivationRobot("mcu-1", "SN0001");
            JSONObject result = awaitRegisterResult(1);
            // The first activation succeeds: isSuccess 1, reason 0, and the serial number echoed
            // back.
            assertEquals(1, result.getInt("isSuccess"));
            assertEquals(0, result.getInt("reason"));
            assertEquals("SN0001", result.getString("sn"));

            activity.ActivationRobot("mcu-1", "SN0001");// already activated
            result = awaitRegisterResult(2);
            // The repeat is refused with isSuccess 0 and reason 2001.
            assertEquals(0, result.getInt("isSuccess"));
            assertEquals(2001, result.getInt("reason"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void platformFuncOpensSettingsAndTutorials() {
        // Drains the activities started during setUp, so the next read returns the one
        // CallPlatformFunc starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        activity.CallPlatformFunc("JIMUEducationAskForSetting", "");
        assertEquals(ActivityUserSetting.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.CallPlatformFunc("JIMUEducationAskForTutorial", "1");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRegisterWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("build.mp4", web.getStringExtra("video"));
        // Tutorial "1" opens the web screen with video "build.mp4" and a URL under BASE_URL +
        // "/jimu/help/EN/".
        assertTrue(web.getStringExtra("url").startsWith(AbsWebapi.BASE_URL + "/jimu/help/EN/"));
    }
}
