/*
 * Downloads a model's main files and then any part files it needs, reporting each stage to a
 * Handler set by a bound client. onStartCommand reads the url, path and model extras, refuses a
 * second task for a modelId still in tasks, and runs a DownloadModelTask on the thread pool. Its
 * success triggers downloadParts, which compares the part types listed in the model's XML with
 * bundled and already-downloaded parts and fetches only the rest. Every status goes through send,
 * which drops the model from tasks on DOWNLOAD_FINISHED and, on DOWNLOAD_SUCCESS, first appends
 * the model's action ids to officialActions.xml.
 */
package com.alderen.ubtechedu.logic.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.XmlParser;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.download.DownloadModelCallback;
import com.alderen.ubtechedu.base.download.DownloadModelTask;
import com.alderen.ubtechedu.core.db.bean.DownloadedModelBean;
import com.alderen.ubtechedu.core.db.dao.DownloadedModelDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 描述:该类是下载模型文件的服务类，直接调用暴露的共有的方法 onStartCommand即可下载文件
 */

public class ServiceDownloadFile extends Service {

	private final String tag = "ServiceDownloadFile";
	/**
	 * Each status code reaches the handler as Message.what, with the progress in arg1 and the
	 * ModelBean in obj.
	 */
	public static int DOWNLOAD_SUCCESS = 4000;// 下载成功
	public static int DOWNLOAD_FAILED = 4002;// 下载失败
	public static int DOWNLOAD_START = 4001;// 下载开始
	public static int DOWNLOAD_PROGRESS = 4003;// 下载进度
	public static int DOWNLOAD_FINISHED = 4004;// 下载结束
	public static int DOWNLOAD_WAITING = 4005;// 下载等待

	/**
	 * Holds main-file tasks, at most one per modelId; an entry leaves only when send sees
	 * DOWNLOAD_FINISHED for that modelId, and parts tasks are never added.
	 */
	private List<DownloadModelTask> tasks;// 下载队列

	public class MyBinder extends Binder {
		public ServiceDownloadFile getService() {
			return ServiceDownloadFile.this;
		}
	}

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(tag, "onUnbind");
		// With the handler gone, notifyUser and send drop every later status until setHandler is
		// called again.
		handler = null;// 断开绑定移除handler
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.i(tag, "onCreate");
		// Created here because onCreate runs before the first onStartCommand, which reads this
		// list.
		tasks = new ArrayList<>();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(tag, "onBind");
		return new MyBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag, "onStartCommand");
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		// Both url and model are required, and without either the start is ignored; path may be
		// null and is passed to the task as is.
		ArrayList<String> url = intent.getStringArrayListExtra("url");
		if (url == null || url.size() == 0) {
			return super.onStartCommand(intent, flags, startId);
		}
		final ModelBean bean = (ModelBean) intent.getSerializableExtra("model");
		if (bean == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		ArrayList<String> path = intent.getStringArrayListExtra("path");

		// A model already queued gets only DOWNLOAD_WAITING, sent with the queued bean, and no new
		// task is made.
		for (int i = 0; i < tasks.size(); i++) {
			ModelBean queued = tasks.get(i).getModel();
			if (queued.modelId == bean.modelId) {
				send(queued, DOWNLOAD_WAITING, 0);
				return super.onStartCommand(intent, flags, startId);
			}
		}

		// 初始化一个模型下载任务include 本地存储路径,下载地址，模型bean,以及下载过程各种回调函数
		final DownloadModelTask task = new DownloadModelTask(url, path, bean,
				new DownloadModelCallback() {

					@Override
					public void onStart() {
						send(bean, DOWNLOAD_START, 0);
					}

					@Override
					public void onSuccess(Boolean result) {// result 是模型主文件下载结果
						// 开始下载模型parts文件
						downloadParts(bean);
					}

					@Override
					public void onFailed(Boolean result) {
						Log.i(tag, "onFailed");
						// 模型主模型文件下载失败
						// 删除模型对应那个目录
						deleteModelFile(bean);
						send(bean, DOWNLOAD_FAILED, 0);
						// 下载任务终结调用
						send(bean, DOWNLOAD_FINISHED, 0);
					}

					@Override
					public void onProgress(final int progress) {
						Log.i(tag, "progress:" + progress);
						send(bean, DOWNLOAD_PROGRESS, progress);
					}

					@Override
					public void onCancel() {
						Log.i(tag, "onCancel");
						deleteModelFile(bean);
						send(bean, DOWNLOAD_FAILED, 0);
						send(bean, DOWNLOAD_FINISHED, 0);
					}

					// Left empty because on success the DOWNLOAD_FINISHED comes from the parts
					// step in downloadParts instead.
					@Override
					public void onFinished() {
					}
				});

		tasks.add(task);
		// The thread pool executor lets downloads for several models run at once rather than one
		// after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
		Log.i(tag, "after \u542f\u52a8\u4e0b\u8f7d\u4efb\u52a1task.execute();");
		return super.onStartCommand(intent, flags, startId);
	}

	private void downloadParts(final ModelBean item) {
		// 下载模型缺少的parts文件
		if (item == null) {
			send(item, DOWNLOAD_FAILED, 0);
		} else {
			List<String> parts = needDownloadParts(item.modelName);
			if (parts != null && parts.size() != 0) {
				// URLs and local paths are filled at the same index, so part type leg becomes
				// baseUrl + "leg.assetbundle" and partsPath + "leg.assetbundle".
				String baseUrl = AbsWebapi.BASE_URL + "/parts/android/";
				Iterator<String> it = parts.iterator();
				String partsPath = ExternalOverFroyoUtils.getModelDir(this,
						null)
						+ "parts/android/";
				// The directory is created before the task starts so the part files have a place
				// to be written.
				File f = new File(partsPath);
				if (!f.exists()) {
					f.mkdirs();
				}
				ArrayList<String> urls = new ArrayList<>();
				ArrayList<String> path = new ArrayList<>();
				while (it.hasNext()) {
					String partFile = it.next();
					partFile = partFile + ".assetbundle";
					urls.add(baseUrl + partFile);
					path.add(partsPath + partFile);
				}
				final DownloadModelTask taskDownloadParts = new DownloadModelTask(
						urls, path, item, new DownloadModelCallback() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(Boolean result) {
								// The model is stored in the database before DOWNLOAD_SUCCESS is
								// sent, so a listener that reacts to success already finds it
								// there.
								insertModel(item);
								send(item, DOWNLOAD_SUCCESS, 100);
							}

							@Override
							public void onFailed(Boolean result) {
								Log.i(tag, "onFailed while download Parts");
								// 删除模型对应那个目录
								deleteModelFile(item);
								send(item, DOWNLOAD_FAILED, 0);

							}

							@Override
							public void onProgress(final int progress) {
								Log.i(tag, "parts process:" + progress);
								send(item, DOWNLOAD_PROGRESS, progress);
							}

							@Override
							public void onCancel() {
								Log.i(tag, "onCancel");
								deleteModelFile(item);
								send(item, DOWNLOAD_FAILED, 0);
							}

							@Override
							public void onFinished() {
								Log.i(tag, "onFinished");
								// This DOWNLOAD_FINISHED is what removes the model from tasks
								// after a parts download.
								send(item, DOWNLOAD_FINISHED, 0);
							}
						});
				taskDownloadParts.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
			} else {// 不需要下载任何parts文件，直接保存修改信息
				// Nothing is missing, so the model is recorded at once and both success and finish
				// are sent, which frees its tasks entry.
				insertModel(item);
				send(item, DOWNLOAD_SUCCESS, 100);
				send(item, DOWNLOAD_FINISHED, 100);
			}
		}
	}

	private void insertModel(final ModelBean item) {
		DownloadedModelDao dao = new DownloadedModelDao();
		dao.insert(new DownloadedModelBean(item));
	}

	private void send(ModelBean model, int status, int progress) {
		// Only the first entry with a matching modelId is removed, which is enough because
		// onStartCommand keeps at most one per modelId.
		if (status == DOWNLOAD_FINISHED) {
			for (int i = 0; i < tasks.size(); i++) {
				if (model.modelId == tasks.get(i).getModel().modelId) {
					tasks.remove(i);
					break;
				}
			}
		}

		// If notifyUnity fails, the handler gets DOWNLOAD_FAILED in place of DOWNLOAD_SUCCESS and
		// the method returns, so no success message is sent.
		if (status == DOWNLOAD_SUCCESS) {
			// 文件下载成功，更新官方动作列表文件，失败则按下载失败通知
			if (!notifyUnity(model)) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = DOWNLOAD_FAILED;
					msg.arg1 = progress;
					msg.obj = model;
					handler.sendMessage(msg);
				}
				return;
			}
		}

		notifyUser(model, status, progress);
	}

	private void notifyUser(ModelBean model, int status, int progress) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = status;
			msg.arg1 = progress;
			msg.obj = model;
			handler.sendMessage(msg);
		}
	}

	private boolean notifyUnity(ModelBean model) {
		// A model with no actionFileURL counts as a success with nothing to write; a null model
		// returns false.
		Boolean result = model != null && TextUtils.isEmpty(model.actionFileURL);// 没有动作文件，无需更新
		if (model != null && !TextUtils.isEmpty(model.actionFileURL)) {
			String actions = ExternalOverFroyoUtils.getModelDir(
					getApplicationContext(), null) + "officialActions.xml";
			File file = new File(actions);

			XmlParser parser = null;
			if (!file.exists()) {
				parser = new XmlParser();
			} else {
				parser = new XmlParser(actions);
			}

			if (parser.document() != null) {

				if (parser.rootElement() == null) {
					Element root = parser.document().createElement("Roots");
					parser.document().appendChild(root);
				}
				// Each comma-separated entry containing "/actions/" becomes a Root element whose
				// actid is the text between the last slash and the last dot, so
				// "x/actions/wave01.xml" gives "wave01".
				String[] actionFiles = model.actionFileURL.split(",");
				for (String action : actionFiles) {
					if (action.contains("/actions/")) {
						Element child = parser.document().createElement("Root");
						child.setAttribute(
								"actid",
								action.substring(action.lastIndexOf("/") + 1,
										action.lastIndexOf(".")));
						parser.rootElement().appendChild(child);
					}
				}

				// The result turns true only after the file is written; a null document or a
				// failed write leaves it false.
				if (parser.writeXmlFile(actions)) {
					result = true;
				}
			}
		}
		return result;
	}

	// 对比模型需要的parts与本地已有的parts，返回需要下载的parts
	private List<String> needDownloadParts(String modelName) {
		List<String> nullParts = new ArrayList<>();
		String modelXml = ExternalOverFroyoUtils.getModelDir(this,
				ModelType.DEFAULT)
				+ modelName
				+ File.separator
				+ modelName
				+ ".xml";
		Set<String> modelParts = getNeedParts(modelXml);// 模型需要的parts
		List<String> localParts = getLocalParts();// 已下载或者本地的parts

		// Each needed type is looked up in localParts by a linear scan, and it is kept only if the
		// scan reaches the end; needed {arm, leg} with local [arm] returns [leg].
		Iterator<String> it = modelParts.iterator();
		while (it.hasNext()) {
			String part = it.next();
			int i = 0;
			for (; i < localParts.size(); i++) {
				if (localParts.get(i).equals(part))
					break;
			}

			if (i == localParts.size()) {
				nullParts.add(part);
			}
		}

		return nullParts;
	}

	private Set<String> getNeedParts(String file) {
		Set<String> set = new HashSet<>();
		XmlParser parser = new XmlParser(file);
		NodeList list = parser.nodes(parser.rootElement(), "GO");
		if (list != null) {
			File partsDir = new File(ExternalOverFroyoUtils.getModelDir(this,
					null) + "parts/android/");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String type = e.getAttribute("type");
				// A type whose ".assetbundle" file would resolve outside parts/android/, such as
				// one containing "../", is skipped and never downloaded.
				if (isInPartsDir(partsDir, type + ".assetbundle")) {
					set.add(type);
				} else {
					Log.i(tag, "skip part:" + type);
				}
			}
		}
		return set;
	}

	private boolean isInPartsDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private List<String> getLocalParts() {
		List<String> parts = new ArrayList<>();
		// Local parts are the names bundled in the model_parts array plus the files already in
		// parts/android/.
		String[] inner = getResources().getStringArray(R.array.model_parts);
		String root = ExternalOverFroyoUtils.getModelDir(this, null)
				+ "parts/android/";
		File file = new File(root);
		String[] downloaded = null;
		if (file.exists()) {
			downloaded = file.list();
		}

		if (inner != null && inner.length > 0) {
			for (int i = 0; i < inner.length; i++) {
				parts.add(inner[i]);
			}
		}
		if (downloaded != null && downloaded.length > 0) {
			for (int i = 0; i < downloaded.length; i++) {
				// Only a trailing ".assetbundle" is removed, so "leg.assetbundle" becomes "leg"
				// and can be compared with the types from the model XML.
				parts.add(downloaded[i].replaceAll("\\.assetbundle$", ""));// 文件名去掉扩展名即part类型
			}
		}
		return parts;
	}

	private void deleteModelFile(ModelBean bean) {
		// Removes the model's folder under the DEFAULT model directory, the folder that also holds
		// the model XML read by needDownloadParts.
		String base = ExternalOverFroyoUtils.getModelDir(
				MyApplication.getApplication(), ModelType.DEFAULT)
				+ bean.modelName;
		FileHelper.delete(new File(base));
	}
}
