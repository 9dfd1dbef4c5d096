/*
 * Carries out Blockly page commands for one JimuRobot model. Programs are stored as "<id>.xml"
 * files beside a per-model JSON config that lists projects, and read-only sample projects sit
 * under the robot's sample path. Results go back to the page by posting a
 * "javascript:callback('...')" URL that holds a JSON JavaResultBean. Bluetooth, heartbeat, servo
 * and sensor requests are forwarded to Unity. The projects field is filled only by xmlList and
 * searched by readXml and deleteXml, so those two see the list from the latest xmlList call. Each
 * config or XML write or delete is also recorded through CustomModelFileDao.
 */
package com.alderen.jimu.logic.blockly.command;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.alderen.jimu.base.JsonHelper;
import com.alderen.jimu.base.cache.FileHelper;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.core.db.dao.CustomModelFileDao;
import com.alderen.jimu.logic.blockly.DialogBlocklyWebView;
import com.alderen.jimu.logic.blockly.bean.BlocklyProject;
import com.alderen.jimu.logic.blockly.bean.JavaResultBean;
import com.alderen.jimu.logic.blockly.bean.JimuRobot;
import com.alderen.jimu.logic.blockly.bean.SaveBean;
import com.alderen.jimu.logic.blockly.bean.XmlListBean;
import com.alderen.jimu.logic.cache.Cache;
import com.alderen.jimu.logic.service.ServiceCommunityWithUnity;
import com.alderen.jimu.logic.unity.bluetooth.MainActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JimuBlocklyCommand implements  IBlocklyCommand{

	// 发送给Unity命令
	public static final String LOGIC_CMD = "LogicCMD";
	
	//退出编程页面
	public static final String EXIT_LOGIC_VIEW = "ExitLogicView";

	//连接蓝牙
	public static final String CONNECT_BLE = "ConnectBLE";

	//查询蓝牙状态
	public static final String BLE_STATE = "BLEState";

	//设置心跳发送状态
	public static final String SET_SEND_XT_STATE = "SetSendXTState";

	//设置舵机模式
	public static final String SET_SERVO_MODE = "setServoMode";

	/**
	 * Non-null only while a periodic sensor query is running; startSensorTimer replaces it and
	 * stopSensorTimer clears it.
	 */
	private Timer timer;

	// 蓝牙连接状态的js回调函数
	private final String BLE_CONNECT_CALLBACK = "blueConnectCallBack";

	/**
	 * Period in milliseconds between sensor queries, so about ten requests per second.
	 */
	protected final long INFRARED_INTERVAL =100;

	protected String tag = getClass().getSimpleName();
	private WebView webView;
	private Context context;
	private JimuRobot jimuRobot;
	/**
	 * Samples first, then custom projects, as loaded by the last xmlList; it stays null until
	 * xmlList runs.
	 */
	private ArrayList<BlocklyProject> projects;
	private TimerTask infraredTask;

	public JimuBlocklyCommand(WebView webView, Context context,JimuRobot jimuRobot) {
		this.context = context;
		this.webView = webView;
		this.jimuRobot = jimuRobot;
	}

	
	/**
	 * url is the name of a JavaScript function. With encode true, URLEncoder turns quotes into %27
	 * and spaces into '+', so the result cannot end the single-quoted literal early; with false it
	 * is inserted as is.
	 */
	protected void setJSResult(final String url, String result, boolean encode){
		Log.i(tag, url + ":" + result);
		try {
			if (encode)
				result = URLEncoder.encode(result, "utf-8");

			final String js = "javascript:" + url + "('" + result + "')";

			// loadUrl is posted to the WebView's own queue, so this can be called from any thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(js);
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}

	}
    
    /**
     * Same injection as the string form, but the result bean is first serialized to JSON.
     */
    private void setJSResult(JavaResultBean<?> result, String url, boolean encode) {
    	String r = JsonHelper.toJsonString(result);
		
		Log.i(tag, r);
		
		try {
			if(encode)
				r = URLEncoder.encode(r, "utf-8");
			
			final String js = "javascript:" + url + "('" + r + "')";
			
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(js);
				}
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setJimuRoboty(JimuRobot jimuRoboty) {
		this.jimuRobot = jimuRoboty;
	}

	@Override
	public JimuRobot getJimuRobot(){
		return jimuRobot;
	}
	/**
	 * 发送Json格式消息给unity
	 * @param url 原始命令地址，解码后作为arg发送
	 */
	public void unityComm(String url) {
		Log.i(tag,"unityComm");
		JSONObject newJ = new JSONObject();
		try {
			// The message is {"funcName":"LogicCMD","arg":<decoded url>}, handed to
			// ServiceCommunityWithUnity with the value 11 as given.
			newJ.put("funcName", LOGIC_CMD);
			newJ.put("arg", URLDecoder.decode(url, "UTF-8"));
			ServiceCommunityWithUnity.communityWithUnity(context, 11, newJ.toString());

			Log.i(tag,newJ.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void confirm() {
		
		// Logs the current contents of status.txt, then truncates it by writing an empty string.
		String f = DialogBlocklyWebView.baseUrl + "status.txt";

		Log.i(tag, "confirm:" + FileHelper.readFileString(f, "UTF-8"));

		boolean result = FileHelper.writeTxtFile(f, "", null);
		
		if(result)
			Log.i(tag, "Blockly confirm success!");
		else
			Log.i(tag, "Blockly confirm failed!");
	}

	@Override
	public void saveXml(String xmlName, String xmlContent,String xmlId,String version, String url) {
		Log.i(tag,"saveXml");
		boolean isNew = false;
		// An empty id marks a new project; only new projects get the name check.
		if (TextUtils.isEmpty(xmlId)) {

			isNew = true;
			// isNameExist has already sent the error result to the page when it returns true, so
			// this just stops.
			if(isNameExist(xmlName,xmlId,url))
				return;
		}
		// Returns the id actually used: the given one when updating, or a new timestamp string
		// such as "12345" for a new project, which names the XML file "12345.xml".
		String successId = writeConfigFile(xmlName, xmlContent, xmlId,version);

		//这里要写xml文件
		JavaResultBean<SaveBean> result;
		
		// retCode is "0000" when the XML file is written and "0022" otherwise; either way the page
		// gets the id.
		String path = jimuRobot.getBlocklyProject() + successId + ".xml";
		result = new JavaResultBean<SaveBean>();
		if( FileHelper.writeTxtFile(path,  xmlContent, null))
			result.retCode = "0000";
		else{
			result.retCode = "0022";
		}
		SaveBean sb = new SaveBean();
		sb.xmlId = successId;
		result.result = sb;
		setJSResult(result,  url, true);
		
		//写xml文件后 新建/更新 文件记录
		CustomModelFileDao dao = new CustomModelFileDao();
		if(isNew){
			// The config file is recorded separately inside writeConfigFile; this records the XML
			// file itself.
			dao.newFile(Cache.getInstance().getUserId(), jimuRobot.getModelId(), Integer.parseInt(jimuRobot.getModelType())+1, new File(path));
		}else{
			dao.updateFile(Cache.getInstance().getUserId(), new File(path));
		}
	}

	private boolean isNameExist(String xmlName,String uuid,String url) {
		boolean isExist = false;
		JavaResultBean<SaveBean> result;
		result = new JavaResultBean<SaveBean>();
		// An empty name is rejected with "0011" and counts as existing, so saveXml aborts.
		if(TextUtils.isEmpty(xmlName)){
			result.retCode = "0011";// xmlName empty
			result.retMsg = "";
			setJSResult(result, url, true);
			return true;
		}

		// No config, or empty config, means no names are taken yet.
		String configFile = jimuRobot.getBlocklyProject() + jimuRobot.getModelId()+".config";
		String fileContent = FileHelper.readFileString(configFile,null);
		if(TextUtils.isEmpty(fileContent))
			return isExist;

		Type type = new TypeToken<List<BlocklyProject>>() {
		}.getType();
		ArrayList<BlocklyProject> projects = JsonHelper.jsonToBean(fileContent, type);
        if(projects==null) projects = new ArrayList<BlocklyProject>();

		if(projects!=null && projects.size()>0){
			for (BlocklyProject project : projects) {
				// A project with the same name but a different id is a clash. The id test lets a
				// project keep its own name when it is saved again.
				if (project.xmlName.equals(xmlName)&&!project.xmlId.equals(uuid)){
					isExist = true;
					result.retCode = JavaResultBean.RESULT_NAME;// xmlName exist
					setJSResult(result, url, true);
					break;
				}
			}
		}
		return isExist;
	}
	
	private String writeConfigFile(String xmlName, String xmlContent,String xmlId, String version) {
		String configFile = jimuRobot.getBlocklyProject() + jimuRobot.getModelId()+".config";
		String fileContent = FileHelper.readFileString(configFile,null);

		boolean isNew = false;
		if(TextUtils.isEmpty(fileContent))
			isNew = true;

		Type type = new TypeToken<List<BlocklyProject>>() {
		}.getType();
		ArrayList<BlocklyProject> projects = JsonHelper.jsonToBean(fileContent, type);
        if(projects==null) projects = new ArrayList<BlocklyProject>();
		// Existing id: rename the entry and move it to the front of the list. If the id is not
		// listed, the list is left unchanged and the id is still returned.
		if (!TextUtils.isEmpty(xmlId)) {
			BlocklyProject temp = null;
			for (BlocklyProject obj:projects) {
			if (obj.xmlId.equals(xmlId)){
				   obj.xmlName = xmlName;
				   temp = obj;
				   break;
				   }
			  }

			if (temp != null) {
				projects.remove(temp);
				projects.add(0, temp);
			}
		}
		else {// 新加

			// The current millisecond time becomes the new id; it is returned and used as the XML
			// file name.
			xmlId = System.currentTimeMillis() + "";

			//dir必须存在才能写入文件
			File f = new File(jimuRobot.getBlocklyProject());
			if (!f.exists())
				f.mkdirs();

			BlocklyProject project = new BlocklyProject();
			project.xmlId = xmlId;
			project.xmlName = xmlName;
			project.blocklyVersion = version;
			project.isDefault = false;
			// New projects go to the front, so the config lists the most recent first.
			projects.add(0, project);
		}

		fileContent = JsonHelper.toJsonString(projects);
		FileHelper.writeTxtFile(configFile, fileContent, "utf-8");

		//写配置文件后 新建/更新 文件记录
		CustomModelFileDao dao = new CustomModelFileDao();
		// isNew reflects whether the config had content before this write, not whether the project
		// is new.
		if (isNew) {
			dao.newFile(Cache.getInstance().getUserId(), jimuRobot.getModelId(), Integer.parseInt(jimuRobot.getModelType()) + 1, new File(configFile));
		} else {
			dao.updateFile(Cache.getInstance().getUserId(), new File(configFile));
		}
		return xmlId; // 返回保存的id
	}

	@Override
	public void readXml(String xmlId, String url) {
		Log.i(tag,"readXml");
		BlocklyProject project =null;
		// Searches the list loaded by the last xmlList; this needs xmlList to have run first.
		for (BlocklyProject proj:projects)
		{
			if(proj.xmlId.equals(xmlId)){
				project = proj;
				break;
			}
		}

		JavaResultBean<XmlListBean> result = new JavaResultBean<XmlListBean>();
		String xmlPath="";
		if (project != null) {//不为空判断 是否是default
			// Sample projects are read from the sample path, and user projects from the blockly
			// project directory.
			if (project.isDefault){
				xmlPath = jimuRobot.getSamplePath() + xmlId
						+ ".xml";
			}
			else{
			xmlPath = jimuRobot.getBlocklyProject() + xmlId
					+ ".xml";
		   }
			result.retCode = "0000";
		}
		else {
			result.retCode = "0022";// no found
			result.retMsg = "xmlId not in projects";
		}
		// An unknown id still gets a result, with an empty path and retCode "0022".
		result.result = new XmlListBean(xmlPath);
		setJSResult(result, url, true);
	}

	@Override
	public void deleteXml(String xmlId, String url) {
		Log.i(tag,"deleteXml");
		boolean isDefault = false;
		for (BlocklyProject project:projects
			 ) {
			// An id missing from the list leaves isDefault false, so deletion still goes ahead on
			// disk and in the config.
			if (project.xmlId.equals(xmlId)){
				isDefault = project.isDefault;
				break;
			}
		}

		JavaResultBean<Object> result = new JavaResultBean<Object>();
		if (!isDefault) {
			//删除文件
			File f = new File(jimuRobot.getBlocklyProject() +xmlId+ ".xml");
			if(f.exists())
			{
				f.delete();
				// Success is reported whether or not the file existed; only retMsg differs.
				result.retCode = "0000";
			}
			else{
				result.retCode = "0000";
				result.retMsg = "file not exit";
			}
			//更改配置文件
			String configFile = jimuRobot.getBlocklyProject() + jimuRobot.getModelId()+".config";
			String fileContent = FileHelper.readFileString(configFile,null);

			Type type = new TypeToken<List<BlocklyProject>>() {
			}.getType();
			// This local list is read fresh from the config and shadows the field; the field keeps
			// the removed entry until the next xmlList.
			ArrayList<BlocklyProject> projects = JsonHelper.jsonToBean(fileContent, type);
            if(projects==null) projects = new ArrayList<BlocklyProject>();

			for (BlocklyProject project:projects) {
				if (project.xmlId.equals(xmlId)) {
					// Removing inside the for-each is followed at once by break, so iteration
					// never continues over the changed list.
					projects.remove(project);
					break;
				}
			}

			fileContent = JsonHelper.toJsonString(projects);
			FileHelper.writeTxtFile(configFile, fileContent, "utf-8");

			//删除文件记录
			CustomModelFileDao dao = new CustomModelFileDao();
			dao.deleteFile(Cache.getInstance().getUserId(), f);
			//删除后更新配置文件
			dao.updateFile(Cache.getInstance().getUserId(), new File(configFile));

		} else {
			result.retCode = "0022"; // refuse delete
			result.retMsg = "can not delete sample project.";
		}
		setJSResult(result, url, false);
	}

	@Override
	public void xmlList(String url) {
		Log.i(tag,"xmlList");
		if (this.projects==null)
			this.projects=new ArrayList<BlocklyProject>();
		projects.clear();
		File customProject = new File(jimuRobot.getBlocklyProject() + jimuRobot.getModelId()+".config");
		File sampleProject = new File(jimuRobot.getSamplePath() + jimuRobot.getModelId()+".config");

		JavaResultBean<XmlListBean> result = new JavaResultBean<XmlListBean>();
		result.retCode = "0000";
		// When neither config exists, the page gets "0000" with no result object.
		if (customProject.exists()||sampleProject.exists()) {
			String configs = FileHelper.readFileString(customProject.getAbsolutePath(),null); // xml编程的配置文件
			String samples = FileHelper.readFileString(sampleProject.getAbsolutePath(),null); // 默认xml编程的配置文件


			Type type = new TypeToken<List<BlocklyProject>>() {}.getType();
			ArrayList<BlocklyProject> custom = JsonHelper.jsonToBean(configs, type);
			ArrayList<BlocklyProject> sample = JsonHelper.jsonToBean(samples, type);

			// Samples are added before custom projects, so sample entries come first; either file
			// may be missing or unparsable without blocking the other.
			if(sample!=null) {
				projects.addAll(sample);
			}
			if(custom!=null) {
				projects.addAll(custom);
			}

			XmlListBean xmlList = new XmlListBean(projects);
			result.result=xmlList;
		}
		// Sent without URL encoding, unlike save and read results.
		setJSResult(result, url, false);
	}

	@Override
	public void connectedBLE() {
		MainActivity.communityWithUnity(context, CONNECT_BLE, "");
	}

	@Override
	public void closeWindow() {
		MainActivity.communityWithUnity(context, EXIT_LOGIC_VIEW, "");
	}

	@Override
	public void bleState() {
		MainActivity.communityWithUnity(context, BLE_STATE, "");
	}

	@Override
	public void notifyBLEState(String state) {
		setJSResult(BLE_CONNECT_CALLBACK, state, true);
	}

	@Override
	public void heartBeat(String state) {
		MainActivity.communityWithUnity(context, SET_SEND_XT_STATE, state);
	}



	@Override
	public void startSensorTimer(String url,String callback) {
		Log.i(tag, "startSensorTimer");
		// An empty URL does nothing and leaves any running timer untouched.
		if(!TextUtils.isEmpty(url)) {
			final String queryUrl;
			String start = "jimu://queryAllSensor";
			String[] arg = url.split("\\|");
			start += (arg!=null && arg.length>=2)?("|"+arg[1]):"";
			start += (arg!=null && arg.length>=2)?("|"+callback):"";
			queryUrl = start;
				// Any running query is stopped first, so at most one timer polls at a time.
				stopSensorTimer("");

				timer = new Timer();
				infraredTask = new InfraredTimerTask(queryUrl);
				// The first run is immediate, then one every INFRARED_INTERVAL ms on the Timer's
				// own thread.
				timer.schedule(infraredTask, 0, INFRARED_INTERVAL);
		}
	}

	@Override
	public void stopSensorTimer(String url) {
		Log.i(tag, "stopSensorTimer");
		// The URL argument is ignored; the task is cancelled before its timer is cancelled and
		// purged.
		if (infraredTask != null) {
			infraredTask.cancel();
			infraredTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public void queryInfrared(String url,String callback) {
		unityComm(url);
	}

	@Override
	public void setServoMode() {
		//转发给unity
		MainActivity.communityWithUnity(context, SET_SERVO_MODE, "");
	}

	/**
	 * Runs on the Timer thread and forwards the fixed query URL to Unity on every tick.
	 */
	private class InfraredTimerTask extends TimerTask {
		private String url;

		public InfraredTimerTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			unityComm(url);
		}
	}
}
