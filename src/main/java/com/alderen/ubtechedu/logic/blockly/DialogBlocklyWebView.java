/*
 * Fragment that hosts the Blockly web editor in a WebView and passes events between the page and
 * native code. getInstance stores the arguments, onCreate reads them back, and onCreateView
 * inflates the layout and calls initView, which parses the robot JSON, builds the command and
 * JavaScript bridge objects, configures the WebView and loads index.html from the extracted
 * Blockly folder. While started, the fragment is registered on the EventBus, and onMessageEvent
 * turns each BlocklyEvent into a banner, an exception dialog, a Bluetooth state reset or a script
 * run in the page. A wait overlay covers the page during loading and disappears after ten seconds
 * or a tap.
 */
package com.alderen.ubtechedu.logic.blockly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.dialog.IDialogListener;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.webapi.bean.Course;
import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;
import com.alderen.ubtechedu.logic.blockly.command.IBlocklyCommand;
import com.alderen.ubtechedu.logic.blockly.command.IUnityCommand;
import com.alderen.ubtechedu.logic.blockly.command.JimuBlocklyCommand;
import com.alderen.ubtechedu.logic.blockly.command.JimuJavascriptInterface;
import com.alderen.ubtechedu.logic.blockly.command.JimuUnityCommand;
import com.alderen.ubtechedu.logic.blockly.exception.BlocklyEvent;
import com.alderen.ubtechedu.logic.blockly.exception.JimuRobotMessage;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class DialogBlocklyWebView extends Fragment {

    /**
     * Set by initView to the extracted Blockly folder; being public and static, the value is
     * shared by all instances and replaced by each new view.
     */
    public static String baseUrl = null;


    /**
     * Banner levels for setupSnackbar; COMMON_EXCEPTION messages pass their own level straight in,
     * so only these values give a colored background.
     */
    public static final int WAITING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    private JimuWebViewClient webViewClient;


    private WebView webView;
    /**
     * Kept from the arguments so updateJimuRobot can fall back to it when handed an empty string.
     */
    private String jimuRobotJSON;
    private int bleState;
    private IBlocklyCommand blocklyCommand;
    private IUnityCommand javaInterface;
    private JimuWebChromeClient webChromeClient;
    private TextView snackbar;
    private LinearLayout llWait;
    private ImageView imgWait;
    private Animation rotateAnimaLow;
    private final String TAG = getClass().getSimpleName();
    /**
     * Bridge object that the page's scripts see as blocklyObj; updateJimuRobot replaces its robot
     * as well.
     */
    private JimuJavascriptInterface javascriptInterface;
    private int serverModelId;
    private Course course;


    public DialogBlocklyWebView(){}
    /**
     * The values go into the argument Bundle so the framework keeps them if the fragment is
     * re-created, and onCreate reads them back; course must be Serializable to fit in the Bundle.
     */
    public static DialogBlocklyWebView getInstance(String jimuRobot, int bleState, int serverModelId, int moduleType, Course course){
        Bundle b = new Bundle();
        b.putString("jimuRobotJSON", jimuRobot);
        b.putInt("bleState", bleState);
        b.putInt("serverModelId", serverModelId);
        b.putSerializable("course", course);
        DialogBlocklyWebView dsp = new DialogBlocklyWebView();
        dsp.setArguments(b);
        return dsp;
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initView() {
        Log.i(TAG,"initView");
        baseUrl = ExternalOverFroyoUtils.getModelDir(getActivity(), null) + "data/blockly/Blockly/";

        JimuRobot jimuRobot = JsonHelper.jsonToBean(jimuRobotJSON, JimuRobot.class);
        jimuRobot.setBlueState(bleState);
        jimuRobot.setServerModelId(serverModelId);

        blocklyCommand = new JimuBlocklyCommand(webView, getActivity(), jimuRobot);
        javascriptInterface = new JimuJavascriptInterface(webView, getActivity(), jimuRobot);
        javascriptInterface.setCourse(course);
        webChromeClient = new JimuWebChromeClient();
        webViewClient = new JimuWebViewClient(getActivity(), blocklyCommand);
        webViewClient.setContext(this);

        PackageHelper.getApplicationMeta("CHANNEL_ID");
            webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The two file URL settings exist from API 16, hence the guard: pages loaded from file
        // URLs may read other file URLs but not other origins.
        if(Build.VERSION.SDK_INT>=16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load read the files themselves instead of a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollContainer(false);
        // Registered before loadUrl, because an added interface becomes visible to scripts only
        // from the next page load.
        webView.addJavascriptInterface(javascriptInterface, "blocklyObj");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl("file:///" + baseUrl + "project/index.html");

        javaInterface = new JimuUnityCommand(webView);
        // The overlay covers the page while it loads; it hides after ten seconds or on a tap.
        showWait();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the bare constructor is used without setArguments; the
        // fields then keep their defaults of null and 0.
        Bundle b = getArguments();
        if(b != null){
            jimuRobotJSON = b.getString("jimuRobotJSON");
            bleState = b.getInt("bleState");
            serverModelId = b.getInt("serverModelId");
            course = (Course) b.getSerializable("course");
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // With registration limited to onStart through onStop, events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy blockly view");
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent drops the root's XML layout params; the fragment container
        // applies its own.
        View view = inflater.inflate(R.layout.dialog_blockly_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        snackbar = (TextView) view.findViewById(R.id.tips);
        llWait = (LinearLayout)view.findViewById(R.id.ll_wait);
        imgWait = (ImageView)view.findViewById(R.id.wait_img);
        // Stays after the findViewById calls, since initView uses those views.
        initView();
        // A tap dismisses the overlay before the ten-second timer.
        llWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llWait.setVisibility(View.GONE);
            }
        });
        return view;
    }



    /**
     * Starts the rotate animation and the frame animation on the image background, then schedules
     * hideWait after 10000 ms; the background must be an AnimationDrawable or the cast throws.
     * Each call posts its own timer, so an overlay shown at 0 s and again at 8 s is hidden at 10 s
     * by the first timer.
     */
    public void showWait() {
        if(rotateAnimaLow == null){
            rotateAnimaLow = AnimationUtils.loadAnimation(getActivity(), R.anim.anima_dialog_wait);
        }
        llWait.setVisibility(View.VISIBLE);
        imgWait.startAnimation(rotateAnimaLow);
        AnimationDrawable anim = (AnimationDrawable)imgWait.getBackground();
        anim.start();
        webView.postDelayed(new Runnable(){
            @Override
            public void run() {
                hideWait();

            }}, 10000);
    }

    /**
     * Cancels the rotate animation only; the frame animation on the background is not stopped
     * here, and the overlay goes 100 ms later.
     */
    public void hideWait() {
        if(rotateAnimaLow != null)
            rotateAnimaLow.cancel();
        llWait.postDelayed(new Runnable(){
            @Override
            public void run() {
                llWait.setVisibility(View.GONE);
            }}, 100);
    }
    /**
     * Same styling as the activity banner but always at size 12; an unknown level keeps the
     * previous background.
     */
    private void setupSnackbar(String str, int level){
        snackbar.setText(str);
            snackbar.setTextSize(12);
        snackbar.setGravity(Gravity.CENTER);
        snackbar.setTextColor(Color.WHITE);
        Resources resources = getResources();
        switch(level){
            case WAITING:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_waiting));
                break;
            case SUCCESS:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_success));
                break;
            case ERROR:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_error));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the text for 2000 ms, then clears it and sets GONE so it takes no space. Any
     * exception, for example before snackbar is bound, is printed instead of thrown.
     */
    private void commonTips(String result, int level){
        try{
            snackbar.setVisibility(View.VISIBLE);
            setupSnackbar(result, level);
            snackbar.postDelayed(new Runnable(){

                @Override
                public void run() {
                    snackbar.setText("");
                    snackbar.setVisibility(View.GONE);
                }
            }, 2000);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the event's message as an error banner and sets the shared robot's Bluetooth state to
     * 0.
     */
    private void bleDisconnected(BlocklyEvent event){
        commonTips((String)event.getMessage(),ERROR);
        if(blocklyCommand != null && blocklyCommand.getJimuRobot() != null)
            blocklyCommand.getJimuRobot().setBlueState(0);
    }

    /**
     * Stops the sensor timer, hands the text to javaInterface, then asks the user in a dialog: OK
     * sends 1 to Unity and shows the wait overlay again, Cancel sends 0.
     */
    private void jsShowException(String ex){
        if(blocklyCommand != null)
            blocklyCommand.stopSensorTimer("");
        javaInterface.jsShowException(ex);
        SimpleQuestionDialog sqd = SimpleQuestionDialog.newInstance(ex);
        sqd.setListener(new IDialogListener() {

            @Override
            public void onOk() {
                MainActivity.communityWithUnity(getActivity(), "JsShowExceptionCallback", "1");
                DialogBlocklyWebView.this.showWait();
            }

            @Override
            public void onCancle() {
                MainActivity.communityWithUnity(getActivity(), "JsShowExceptionCallback", "0");
            }
        });
        sqd.show(getFragmentManager(), "");
    }

    /**
     * Delivered on the main thread, so each branch may change views directly. Each case casts
     * getMessage to the type its event kind carries, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(BlocklyEvent event){
        switch(event.getType()){
            case BlocklyEvent.COMMON_EXCEPTION:
                JimuRobotMessage msg = (JimuRobotMessage)event.getMessage();
                if(msg != null)
                    commonTips(msg.getMsg(), msg.getLevel());
                break;
            case BlocklyEvent.JS_EXCEPTION:
                jsShowException((String)event.getMessage());
                break;
            case BlocklyEvent.DISCONNECT_BLE:
                bleDisconnected(event);
                break;
            case BlocklyEvent.CALL_JAVASCRIPT:
                setJSResult((String)event.getMessage());
                break;
            default:
                break;
        }
    }

    public IUnityCommand getJavaInterface(){return javaInterface;}
    public IBlocklyCommand getJavascriptInterface()
    {
        return blocklyCommand;
    }
    /**
     * An empty robotJson reparses the argument JSON; for example updateJimuRobot("", 1) rebuilds
     * the original robot with state 1. jimuRobotJSON is not replaced, so later empty calls fall
     * back to the arguments, not to the last JSON given. The new object goes to both the command
     * object and the bridge.
     */
    public void updateJimuRobot(String robotJson, int bleState){
        String json = TextUtils.isEmpty(robotJson) ? jimuRobotJSON : robotJson;
        JimuRobot jimuRobot = JsonHelper.jsonToBean(json, JimuRobot.class);
        jimuRobot.setBlueState(bleState);
        if(blocklyCommand != null)
            blocklyCommand.setJimuRobot(jimuRobot);
        if(javascriptInterface != null)
            javascriptInterface.setJimuRobot(jimuRobot);
    }

    /**
     * Empty strings are ignored; otherwise loadUrl is posted to the WebView so it runs on the
     * view's thread after any work already queued there.
     */
    private void setJSResult(final String jsString){
        if(!TextUtils.isEmpty(jsString))
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsString);
            }
        });
    }
}
