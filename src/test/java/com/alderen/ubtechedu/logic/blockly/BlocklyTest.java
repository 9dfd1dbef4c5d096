package com.alderen.ubtechedu.logic.blockly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.webkit.WebView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.blockly.audio.AudioRecoder;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyCommand;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;
import com.alderen.ubtechedu.logic.blockly.command.JimuJavascriptInterface;
import com.alderen.ubtechedu.logic.blockly.sensor.DirectionSensorEventListerCompact;
import com.alderen.ubtechedu.logic.blockly.sensor.SensorObservable;
import com.alderen.ubtechedu.logic.service.ServiceCommunityWithUnity;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Blockly screen opened from Unity in a running MainActivity, driven by jimu:// URLs and blocklyObj. */
@RunWith(RobolectricTestRunner.class)
public class BlocklyTest {

    static final String ROBOT = "{\"modelID\":\"AA\",\"modelType\":\"1\",\"action\":\"\",\"servo\":\"1,2\",\"infraredId\":\"1\"}";

    Application app;
    ServiceCommunityWithUnity service;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DialogBlocklyWebView blockly;
    WebView webView;
    JimuJavascriptInterface blocklyObj;
    JimuRobot robot;

    @Before
    public void openBlockly() throws Exception {
        AbsWebapi.BASE_URL = "http://127.0.0.1:9";
        UnityPlayer.messages.clear();
        SensorObservable.getInstance().deleteObservers();
        SensorObservable.getInstance().clearActiveObserver();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // MainActivity binds ServiceCommunityWithUnity: hand it our service, whose handler then forwards to Unity
        service = Robolectric.buildService(ServiceCommunityWithUnity.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceCommunityWithUnity.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        final File index = new File(base() + "project/index.html");
        waitUntil(() -> index.length() > 0); // MainActivity unpacks Blockly.zip on its own thread
        Thread.sleep(200);

        activity.CallPlatformFunc("OpenLogicProgramming", ROBOT);
        waitUntil(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof DialogBlocklyWebView
                && activity.getFragmentManager().findFragmentById(android.R.id.content).getView() != null);
        blockly = (DialogBlocklyWebView) activity.getFragmentManager().findFragmentById(android.R.id.content);
        webView = (WebView) blockly.getView().findViewById(R.id.webView);
        blocklyObj = (JimuJavascriptInterface) shadowOf(webView).getJavascriptInterface("blocklyObj");
        robot = blockly.getJavascriptInterface().getJimuRobot();
    }

    @After
    public void close() {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
        }
    }

    String base() {
        return ExternalOverFroyoUtils.getModelDir(app, null) + "data/blockly/Blockly/";
    }

    void waitUntil(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Runs the main thread and the Unity service; returns the javascript: URLs the page was given, in order. */
    List<String> js() throws Exception {
        List<String> urls = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String last = shadowOf(webView).getLastLoadedUrl();
        while (true) {
            Intent it;
            while ((it = shadowOf(app).getNextStartedService()) != null)
                if (ServiceCommunityWithUnity.class.getName().equals(it.getComponent().getClassName()))
                    service.onStartCommand(it, 0, 0);
            if (main.isIdle())
                break;
            main.runOneTask();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(last))
                urls.add(URLDecoder.decode(url, "UTF-8"));
            last = url;
        }
        return urls;
    }

    /** Sends a jimu:// URL as the page does and returns the JSON the named callback got. */
    JSONObject command(String url, String callback) throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        for (String js : js())
            if (js.startsWith("javascript:" + callback + "('"))
                return new JSONObject(js.substring(callback.length() + 13, js.length() - 2));
        throw new AssertionError("no callback " + callback);
    }

    String save(String name, String xml) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // xmlId is the save time
        Thread.sleep(2);
        JSONObject r = command("jimu://SaveXml|{\"xmlName\":\"" + name + "\",\"xmlContent\":\"" + xml + "\"}|saveCb", "saveCb");
        assertEquals("0000", r.getString("retCode"));
        return r.getJSONObject("result").getString("xmlId");
    }

    String config() {
        return FileHelper.readFileString(robot.getBlocklyProject() + "AA.config", "UTF-8");
    }

    @Test
    public void unityOpensBlocklyWithTheRobot() {
        assertEquals("file:///" + base() + "project/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(base(), DialogBlocklyWebView.baseUrl);
        String servo = blocklyObj.getServoID();
        assertTrue(servo, servo.contains("servos=1|2") && servo.contains("infraredId=1") && servo.contains("blueState=0"));
    }

    @Test
    public void projectsSavedListedReadDeleted() throws Exception {
        String first = save("first", "<xml>1</xml>");
        String second = save("second", "<xml>2</xml>");
        assertEquals("<xml>1</xml>", FileHelper.readFileString(robot.getBlocklyProject() + first + ".xml", "UTF-8"));
        assertTrue(config().contains("\"second\"") && config().contains(first));

        JSONObject list = command("jimu://XmlList|{}|listCb", "listCb");
        assertEquals(2, list.getJSONObject("result").getJSONArray("xmlList").length());

        JSONObject read = command("jimu://ReadXml|{\"xmlId\":\"" + first + "\"}|readCb", "readCb");
        assertEquals(robot.getBlocklyProject() + first + ".xml", read.getJSONObject("result").getString("xmlContent"));

        assertEquals("0000", command("jimu://DeleteXml|{\"xmlId\":\"" + first + "\"}|delCb", "delCb").getString("retCode"));
        assertFalse(new File(robot.getBlocklyProject() + first + ".xml").exists());
        assertFalse(config().contains(first));
        assertTrue(config().contains(second));
    }

    @Test
    public void nameTakenOrEmptyIsRefused() throws Exception {
        save("first", "<xml>1</xml>");
        JSONObject taken = command("jimu://SaveXml|{\"xmlName\":\"first\",\"xmlContent\":\"<xml/>\"}|saveCb", "saveCb");
        assertEquals("0001", taken.getString("retCode"));
        JSONObject empty = command("jimu://SaveXml|{\"xmlName\":\"\",\"xmlContent\":\"<xml/>\"}|saveCb", "saveCb");
        assertEquals("0011", empty.getString("retCode"));
        assertEquals(1, new org.json.JSONArray(config()).length());
    }

    @Test
    public void blockCommandReachesUnityAndResultReachesPage() throws Exception {
        String cmd = "jimu://action|{\"branchId\":\"b1\",\"actionName\":\"wave\"}";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, cmd));
        js();
        boolean sent = false;
        for (String[] m : UnityPlayer.messages)
            sent |= "CallUnityFunc".equals(m[1]) && m[2].contains("LogicCMD") && m[2].contains("actionName");
        assertTrue(sent);

        activity.CallPlatformFunc("LogicCMDResult", new JSONObject().put("cmd", cmd).put("result", "success").toString());
        assertTrue(js().contains("javascript:continueSteps('b1','1')"));
        assertEquals("success", FileHelper.readFileString(base() + "status.txt", "UTF-8"));
    }

    @Test
    public void soundRecordedListedPlayedDeleted() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // recordings are at least 500 ms apart
        assertTrue(blocklyObj.startRecordAudio());
        String path = AudioRecoder.getInstance().getFileName();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1}); // what the microphone recorded
        }
        blocklyObj.stopRecordAudio();
        String key = AudioRecoder.getInstance().getKey();
        assertEquals(1, blocklyObj.addCustomSound("{\"description\":\"hello\"}"));
        assertTrue(blocklyObj.customSoundList().contains("\"key\":\"" + key + "\""));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200, 0));
        blocklyObj.playAudio("{\"type\":\"recording\",\"key\":\"" + key + "\",\"delay\":true,\"branchId\":\"b2\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:continueSteps('b2','1')", shadowOf(webView).getLastLoadedUrl());
        blocklyObj.stopPlayAudio();

        assertTrue(blocklyObj.deleteCustomSound("{\"type\":\"recording\",\"key\":\"" + key + "\"}"));
        assertFalse(blocklyObj.customSoundList().contains(key));
    }

    @Test
    public void courseAnswerCheckedRightAndWrong() {
        String standard = "<xml><block type=\"move\" id=\"s1\"><field name=\"SPEED\">5</field></block></xml>";
        assertEquals("0", blocklyObj.verifyCourse(standard,
                "<xml><block type=\"move\" id=\"t1\"><field name=\"SPEED\">5</field></block></xml>"));
        assertEquals("t1", blocklyObj.verifyCourse(standard,
                "<xml><block type=\"move\" id=\"t1\"><field name=\"SPEED\">6</field></block></xml>"));
    }

    @Test
    public void domCompareTakesSoundsBySoundNotByText() {
        String sound = "<xml><block type=\"play\" id=\"%s\"><field name=\"Effect\">%s</field></block></xml>";
        String cat = "{\"type\":\"animal\",\"key\":\"cat\",\"description\":\"Cat\"}";
        assertEquals("0", blocklyObj.verifyCourse(String.format(sound, "s", cat),
                String.format(sound, "t", "{\"key\":\"cat\",\"type\":\"animal\",\"description\":\"Miau\"}")));
        assertEquals("t", blocklyObj.verifyCourse(String.format(sound, "s", cat),
                String.format(sound, "t", "{\"type\":\"animal\",\"key\":\"dog\"}")));
        assertEquals("t", blocklyObj.verifyCourse(String.format(sound, "s", cat),
                "<xml><block type=\"stop\" id=\"t\"><field name=\"Effect\">" + cat + "</field></block></xml>"));
    }

    @Test
    public void sensorObserverWokenByQueryAllSensor() throws Exception {
        blocklyObj.registerSensorObserver("{\"branchId\":\"b3\",\"sensorType\":\"Infrared\",\"sensorId\":1,\"operator\":\">\",\"value\":10}");
        String near = "{\"cmd\":\"jimu://queryAllSensor|{}|sensorCb\",\"result\":\"success|{\\\"Infrared\\\":[{\\\"id\\\":1,\\\"result\\\":1023}]}\"}";
        activity.CallPlatformFunc("LogicCMDResult", near);
        List<String> urls = js();
        assertTrue(urls.toString(), urls.contains("javascript:continueSteps('b3','1')"));
        assertTrue(urls.contains("javascript:sensorCb('{\"Infrared\":[{\"id\":1,\"result\":20}]}')"));

        // woken once until the page re-activates its branches
        activity.CallPlatformFunc("LogicCMDResult", near);
        assertFalse(js().contains("javascript:continueSteps('b3','1')"));
        blocklyObj.resignActiveBranch();
        activity.CallPlatformFunc("LogicCMDResult", near);
        assertTrue(js().contains("javascript:continueSteps('b3','1')"));
    }

    @Test
    public void delayWaitsWithoutBlockingTheMainThread() {
        String before = shadowOf(webView).getLastLoadedUrl();
        blocklyObj.addDelayInterval(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:continueSteps()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void deletingASoundKeepsTheOtherDescriptions() throws Exception {
        assertTrue(FileHelper.writeTxtFile(robot.getCustomSounds() + "list.config", "[{\"key\":\"1\",\"type\":\"recording\","
                + "\"description\":\"Tom\\u0027s cat\"},{\"key\":\"2\",\"type\":\"recording\",\"description\":\"dog\"}]", ""));
        assertTrue(blocklyObj.deleteCustomSound("{\"type\":\"recording\",\"key\":\"2\"}"));
        org.json.JSONArray list = new org.json.JSONArray(blocklyObj.customSoundList());
        assertEquals(1, list.length());
        assertEquals("Tom's cat", list.getJSONObject(0).getString("description"));
    }

    @Test
    public void unityCallsAfterTheScreenClosedAreIgnored() throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jimu://CloseWindow|{}"));
        js();
        assertFalse(blockly.isAdded());
        activity.CallPlatformFunc("JsExceptionWaitResult", "");
        activity.CallPlatformFunc("ChargeProtected", "1");
        activity.CallPlatformFunc("refreshAllServo", "{}");
        activity.CallPlatformFunc("LogicCMDResult", new JSONObject().put("cmd", "jimu://runAction|{\"branchId\":\"b6\"}").put("result", "success").toString());
    }

    @Test
    public void failedQueryWakesTheBranchWithFailure() throws Exception {
        String cmd = "jimu://query|{\"branchId\":\"b4\",\"sensor\":\"Infrared\"}";
        activity.CallPlatformFunc("LogicCMDResult", new JSONObject().put("cmd", cmd).put("result", "failure").toString());
        assertTrue(js().contains("javascript:continueSteps('b4','0')"));
    }

    @Test
    public void pageFromFileReadsLocalFilesOnly() {
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(webView.getSettings().getAllowFileAccessFromFileURLs()); // ReadXml answers a file path the page reads
    }

    @Test
    public void phoneTiltSeenAgainAfterAShake() throws Exception {
        DirectionSensorEventListerCompact phone = new DirectionSensorEventListerCompact((DirectionSensorEventListerCompact.ActionListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DirectionSensorEventListerCompact.ActionListener.class}, (p, m, a) -> null));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        phone.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9, 0}).build()); // up
        blocklyObj.registerSensorObserver("{\"branchId\":\"b5\",\"sensorType\":\"Phone\",\"sensorId\":1,\"operator\":\"==\",\"value\":3}");
        phone.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 20, 0}).build());
        phone.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9, 0}).build());
        assertTrue(js().contains("javascript:continueSteps('b5','1')"));
    }

    @Test
    public void courseWithManyBlocksChecksEachBlocksType() {
        String block = "<block type=\"%s\" id=\"%s\"><field name=\"%s\">5</field></block>";
        String standard = "<xml>" + String.format(block, "move", "s1", "SPEED") + String.format(block, "turn", "s2", "ANGLE") + "</xml>";
        assertEquals("0", blocklyObj.verifyCourse(standard,
                "<xml>" + String.format(block, "move", "t1", "SPEED") + String.format(block, "turn", "t2", "ANGLE") + "</xml>"));
        assertEquals("t2", blocklyObj.verifyCourse(standard,
                "<xml>" + String.format(block, "move", "t1", "SPEED") + String.format(block, "stop", "t2", "ANGLE") + "</xml>"));
    }

    @Test
    public void quotesInUnityTextReachThePageAsText() throws Exception {
        activity.CallPlatformFunc("ChargeProtected", "say \"hi\"");
        assertTrue(js().contains("javascript:chargeProtection(\"say \\\"hi\\\"\")"));
        blockly.getJavaInterface().jsShowException("it's 100%");
        assertTrue(js().contains("javascript:showException('it\\'s 100%')"));
    }

    @Test
    public void strayPercentInACommandIsNoCrash() {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jimu://SaveXml|{\"xmlName\":\"100%\"}|saveCb");
        String url = "jimu://XmlList|{}|listCb";
        assertEquals(url, new BlocklyCommand<>(url, BlocklyProject.class).getUrl());
    }
}
