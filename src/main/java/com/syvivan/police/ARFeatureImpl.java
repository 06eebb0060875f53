/*
 * Bridges JavaScript calls from a DCloud webview page to the app's ARService. It covers Bluetooth
 * device discovery, pairing and connection, periodic reporting of tag readings, inspection alarms
 * and the list of bonded devices. Each public method takes the JS callback id at array index 0 and
 * answers through JSUtil.execCallback. Tag reports use a self-rescheduling one-shot task on a
 * thread pool. The task and the data listener share the report maps and callback target under this
 * object's lock. startReportDataCollected starts the reports and stopReportDataCollected ends
 * them.
 */
package com.syvivan.police;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvivan.police.callback.BTDeviceListener;
import com.syvivan.police.callback.BluetoothDeviceDockListener;
import com.syvivan.police.callback.BluetoothListener;
import com.syvivan.police.callback.DataGatherListener;
import com.syvivan.police.callback.InspectionListener;
import com.syvivan.police.callback.RegisterBeginListener;
import com.syvivan.police.callback.RegisterListener;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARFeatureImpl extends StandardFeature {
	/**
	 * Key names for each element of the reported JSON array: the tag id goes under EPC and its
	 * RSSI string under VALUE.
	 */
	private static final String EPC = "EPC";
	private static final String VALUE = "VALUE";
	private static final int POOL_SIZE = 8;
	/**
	 * Request code passed to startActivityForResult for the Bluetooth-enable prompt; onProcess
	 * handlers ignore results that carry any other code.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	private ScheduledFuture<?> reportFuture;
	/**
	 * Report period in milliseconds. -1 means stopped, because execReportProcess only schedules
	 * when it is above zero and ctrl is true.
	 */
	private int interval = -1;
	private boolean ctrl = false;
	/**
	 * The callback id and webview are set by startReportDataCollected and nulled by
	 * stopReportDataCollected, both under the lock. reportProcess sends only when both are
	 * non-null.
	 */
	private String callbackID = null;
	private IWebview webview = null; 
	/**
	 * Last tag id handed to the data listener. It stays null until the first tag arrives, which
	 * keeps reportProcess silent until then; nothing here sets it back to null.
	 */
	private String reportDataStr = null;
	/**
	 * Tags whose RSSI changed since the last report, mapped tag id to RSSI text. reportProcess
	 * empties it after each send, so each report carries only changes.
	 */
	private HashMap<String, String> reportData = null;
	/**
	 * Last RSSI seen per tracked tag. It is never cleared in this class, so a tag accepted once
	 * keeps being tracked even if a later dispatchList omits it.
	 */
	private HashMap<String, String> reportDataHistory = null;
	/**
	 * Tag ids allowed to enter tracking for the first time; rebuilt on each
	 * startReportDataCollected call.
	 */
	private List<String> dispatchList = null;
	private Runnable reportProcess = new Runnable() {

		@Override
		public void run() {
			synchronized(ARFeatureImpl.this){
				// The AdaWebview and obtainMainView checks skip the send once the page's main view
				// is gone, but the loop is still rescheduled below.
				if (callbackID != null && reportDataStr != null && webview != null && webview instanceof AdaWebview && ((AdaWebview)webview).obtainMainView() != null)
				{
					LogUtil.getInstance().d(reportDataStr);
					LogUtil.getInstance().d("reportData.size = " + reportData.size());
					// Example: reportData {A=-40} becomes [{"EPC":"A","VALUE":"-40"}].
					JSONArray jsonArray = new JSONArray();
					for (Map.Entry<String, String> entry : reportData.entrySet())
			        {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put(EPC, entry.getKey());
							jsonObject.put(VALUE, entry.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject);
			        }
					LogUtil.getInstance().d(jsonArray.toString());
					// keepCallback is true, so the same JS callback receives every later report.
					JSUtil.execCallback(webview, callbackID, jsonArray.toString(), JSUtil.OK, true);
					reportData.clear();
				}
			}
			// Called after the lock is released. Once stop has cleared ctrl, this call schedules
			// nothing and the loop ends.
			execReportProcess();
		}
	};

	@Override
	public void init(AbsMgr pFeatureMgr, String pFeatureName) {
		super.init(pFeatureMgr, pFeatureName);
		// The executor must exist before execReportProcess can schedule, so init has to run before
		// any report call.
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE);
		reportData = new HashMap<String, String>();
		reportDataHistory = new HashMap<String, String>();
		// ctrl is still false here, so this schedules nothing; the loop really starts from
		// startReportDataCollected.
		execReportProcess();
	}
	
	private synchronized void execReportProcess()
	{
		if (this.ctrl && this.interval > 0)
		{
			// One-shot schedule; the repetition comes from reportProcess calling back into this
			// method. A run still pending is replaced, so one loop runs however often it starts.
			if (reportFuture != null) {
				reportFuture.cancel(false);
			}
			reportFuture = scheduledThreadPoolExecutor.schedule(reportProcess, interval, TimeUnit.MILLISECONDS);
		}
	}
	
	//开始枚举设备，通过js层的回调函数返回设备名称和地址
	public void startEnumDevice(final IWebview pWebview, JSONArray array){
		// optString returns "" for a missing entry, so the empty check below rejects a call
		// without a callback id.
		final String pCallBackID = array.optString(0);
		pWebview.obtainUrl();
		final Activity activity = pWebview.getActivity();
		final Application application = activity.getApplication();
		final Gson gson = new Gson();
		if(application instanceof ARApplication && activity instanceof HikBaseActivity && !pCallBackID.equals("")){
			final ARService service = ((ARApplication) application).getArService();
				// If Bluetooth is on, the service rebroadcasts. Otherwise an activity-result
				// handler is registered, then the system enable prompt is shown, and a result of
				// OK triggers the rebroadcast.
				service.setBluetoothListener(new BluetoothListener() {

					@Override
					public void isEnabled(boolean isEnabled) {
						if (isEnabled) {
							service.Rebroadcast();
						} else {
							((HikBaseActivity) activity).addProcessActivityResult(new HikBaseActivity.ProcessActivityResult() {

								@Override
								public void onProcess(int requestCode,
										int resultCode, Intent data) {
									if (requestCode == REQUEST_ENABLE_BT) {
										if (resultCode == Activity.RESULT_OK) {
											service.Rebroadcast();
										} else if (resultCode == Activity.RESULT_CANCELED) {
											Toast.makeText(activity, "请先开启蓝牙", Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
							// The handler added above must already be registered when this prompt
							// returns its result, or the rebroadcast after enabling is lost.
							Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							activity.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
						}
					}

				});
			// Each found device goes to JS as a BTListInfo JSON with keepCallback true. A null
			// device with ACTION_DISCOVERY_FINISHED restarts discovery while the page's main view
			// exists, so scanning repeats until stopEnumDevice.
			service.setBTDeviceListener(new BTDeviceListener() {

				@Override
				public void btdevice(final BluetoothDevice bt_device, boolean isbound, String action) {
					if (bt_device != null) {
						LogUtil.getInstance().d("设备:" + bt_device.getName());
						JSUtil.execCallback(pWebview, pCallBackID, gson.toJson(new BTListInfo(bt_device.getName(), bt_device.getAddress())), JSUtil.OK, true);
					} else {
						if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
							if (pWebview instanceof AdaWebview && ((AdaWebview)pWebview).obtainMainView() != null)
							{
								LogUtil.getInstance().d("pWebview instanceof AdaWebview && pWebview.obtainMainView() != null");
								service.StartDiscovery();
							} else {
								LogUtil.getInstance().d("pWebview not instanceof AdaWebview || pWebview.obtainMainView() == null");
							}

						}
					}

				}
			});
			service.scan();
		} else {
			LogUtil.getInstance().d("application not instanceof ARApplication || activity not instanceof HikBaseActivity");
			// A wrong application or activity type only logs. Only an empty callback id also shows
			// a toast.
			if(pCallBackID.equals(""))
			{
				LogUtil.getInstance().d("pCallBackID.equals(\"\")");
				Toast.makeText(activity, "callback function config error , check js code", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//停止搜索设备
	public void stopEnumDevice(final IWebview pWebview, JSONArray array){
		// Answers once, with keepCallback false: OK with a success text, or status 400 when the
		// guard fails.
		final String pCallBackID = array.optString(0);
		pWebview.obtainUrl();
		final Activity activity = pWebview.getActivity();
		final Application application = activity.getApplication();
		if(application instanceof ARApplication && activity instanceof HikBaseActivity && !pCallBackID.equals("")){
			LogUtil.getInstance().d("停止搜索成功！！！！！！！！！！");
			final ARService service = ((ARApplication) application).getArService();
			service.stop();
			JSUtil.execCallback(pWebview, pCallBackID, "停止成功", JSUtil.OK, false);
		} else {
			LogUtil.getInstance().d("停止搜索失败！！！！！！！！！！");
			JSUtil.execCallback(pWebview, pCallBackID, "停止失败", 400, false);
		}
	}
	
	/**
	 * Expects [callbackId, device name, MAC]. It has no empty-callback check, and nothing is sent
	 * if the application is not an ARApplication.
	 */
	public void dockDevice(final IWebview pWebview, JSONArray array){
		LogUtil.getInstance().d("dockDevice:" + array.optString(1) + array.optString(2));
		final String pCallBackID = array.optString(0);
		final String btname = array.optString(1);
		final String btmac = array.optString(2);
		Application application = pWebview.getActivity().getApplication();
		if(application instanceof ARApplication ){
			final ARService service = ((ARApplication) application).getArService();
			BluetoothDeviceDockListener bluetoothDeviceDockListener = new BluetoothDeviceDockListener() {
				
				@Override
				public void registerMessage(boolean registered, int type,
						String registerMessage) {
				     
				}
				
				@Override
				public void pairMessage(boolean paired, String deviceName, String deviceMac) {
					
				}
				
				@Override
				public void disconnectMessage() {
					
				}
				
				// Only connection results reach JS: name and MAC with status OK on success or 400
				// on failure, keeping the callback for later results.
				@Override
				public void connectMessage(boolean connected) {
					JSONObject json = new JSONObject();
					try {
						// On a fresh object accumulate behaves like put, giving
						// {"btname":..,"btmac":..}.
						json.accumulate("btname", btname);
						json.accumulate("btmac", btmac);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (connected)
					{
						LogUtil.getInstance().d("蓝牙socket已成功建立连接:" + connected);
						JSUtil.execCallback(pWebview, pCallBackID, json, JSUtil.OK, true);
					} else {
						LogUtil.getInstance().d("蓝牙socket连接失败:" + connected + "   " + json);
						JSUtil.execCallback(pWebview, pCallBackID, json, 400, true);
					}
					
				}
			};
			service.setBluetoothDeviceDockListener(bluetoothDeviceDockListener);
			// When registration begins, a register listener is installed that only logs the
			// registered flag.
			service.setRegisterBeginListener(new RegisterBeginListener() {
				
				@Override
				public void registerBegin() {
					service.setRegisterListener(new RegisterListener() {
						
						@Override
						public void registerMessage(int type, boolean isregister,
								String registerMessage) {
							LogUtil.getInstance().d("设备是否注册:" + isregister);
						}
					});
				}
			});
			 // Pairing starts here; its outcome reaches JS only through connectMessage above.
			 service.Pair(new BTListInfo(btname, btmac));//开始配对
		}
	}
	
	//开始上报标签数据，固定5秒
	public void startReportDataCollected(final IWebview pWebview, JSONArray array){
		// Expects [callbackId, [tag ids]]. dispatchList is replaced before the guard below, so a
		// rejected call still changes the filter.
		JSONArray epcList = array.optJSONArray(1);
		dispatchList = new ArrayList<String>();
		for(int i = 0;i < epcList.length();i++)
		{
			dispatchList.add(epcList.optString(i));
			LogUtil.getInstance().d("dispatchList[" + i + "]:" + epcList.optString(i));
		}
		final String pCallBackID = array.optString(0);
		final Activity activity = pWebview.getActivity();
		final Application application = activity.getApplication();
		if(application instanceof ARApplication && activity instanceof HikBaseActivity && !pCallBackID.equals("")){
			ARService service = ((ARApplication) application).getArService();
			service.setDataGatherListener(new DataGatherListener() {
				
				@Override
				public void getDataGather(String type, String tagID, int RSSI,
						int tagPower, int moduleNumber) {
					// Takes the lock that reportProcess holds, so the reporter never iterates
					// these maps while the listener thread updates them.
					synchronized (ARFeatureImpl.this) {
						reportDataStr = tagID;
						// Trace: with history {A="-40"}, A at -40 changes nothing, and A at -42
						// writes "-42" to both maps. A new tag B is added only if dispatchList
						// contains it.
						if (reportDataHistory.containsKey(tagID)){
							if (!reportDataHistory.get(tagID).equals(String.valueOf(RSSI))) {
								reportDataHistory.put(tagID, String.valueOf(RSSI));
								reportData.put(tagID, String.valueOf(RSSI));							
							}
						}
						else {
							if (dispatchList.contains(tagID))
							{
								reportDataHistory.put(tagID, String.valueOf(RSSI));
								reportData.put(tagID, String.valueOf(RSSI));
							}						
						}
					}
				}
			});
			// Fixed 5 s period; the JS side cannot choose it.
			interval = 5000;
			ctrl = true;
			// The callback target is set under the lock that reportProcess reads it with.
			synchronized(this) {
				callbackID = pCallBackID;
				webview = pWebview;
			}
			// Schedules the first run; a run still pending from an earlier start is cancelled and
			// replaced.
			execReportProcess();
		}
	}
	
	//停止上报标签
	public void stopReportDataCollected(final IWebview pWebview, JSONArray array){
		// The pending run is not cancelled. It fires once more, finds callbackID null and sends
		// nothing, then execReportProcess sees ctrl false and stops the loop.
		interval = -1;//停止
		ctrl = false;
		synchronized(this) {
			callbackID = null;
			webview = null;
		}
	}
	
	//稽查报警，array中为标签列表（EPC+VehicleCode）
	public void inspactionAlarm(final IWebview pWebview, JSONArray array){
		// Expects [callbackId, then JSON strings each holding VehicleCode and EPC].
		final String pCallBackID = array.optString(0);
		final Activity activity = pWebview.getActivity();
		final Application application = activity.getApplication();
		final JSONArray taglist = new JSONArray();
		final List<InspectionListInfo.InspectionInfo> locallist = new ArrayList<InspectionListInfo.InspectionInfo>();
		final List<InspectionListInfo.InspectionInfo> remotelist = new ArrayList<InspectionListInfo.InspectionInfo>();
		if(application instanceof ARApplication && activity instanceof HikBaseActivity && !pCallBackID.equals("")){
			final ARService arService = ((ARApplication) application).getArService();
			arService.setBluetoothListener(new BluetoothListener() {

				@Override
				public void isEnabled(boolean isEnabled) {
					if (isEnabled) {
						arService.Rebroadcast();
					} else {
						((HikBaseActivity) activity).addProcessActivityResult(new HikBaseActivity.ProcessActivityResult() {

							@Override
							public void onProcess(int requestCode,
									int resultCode, Intent data) {
								if (requestCode == REQUEST_ENABLE_BT) {
									if (resultCode == Activity.RESULT_OK) {
										arService.Rebroadcast();
									} else if (resultCode == Activity.RESULT_CANCELED) {
										Toast.makeText(activity, "请先开启蓝牙", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						activity.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
					}
				}

			});
			for(int i=1;i<array.length();i++)
			{
				JSONObject json = null;
				try {
					// An element that fails to parse or lacks a key is skipped through the catch;
					// the rest are still sent.
					json = new JSONObject(array.getString(i));
					
					// With status fixed at "1", each parsed entry lands in locallist and
					// remotelist is sent empty.
					String status = "1";
					String vehiclecode = json.getString("VehicleCode");
					String epc = json.getString("EPC");
					InspectionListInfo.InspectionInfo inspectionInfo = new InspectionListInfo.InspectionInfo(status, vehiclecode, epc);
					if (status.equals("0")) {
						remotelist.add(inspectionInfo);
					} else if (status.equals("1")) {
						locallist.add(inspectionInfo);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			InspectionListInfo remoteinspectionListInfo = new InspectionListInfo();
			remoteinspectionListInfo.setInspectionInfoList(remotelist);

			InspectionListInfo localinspectionListInfo = new InspectionListInfo();
			localinspectionListInfo.setInspectionInfoList(locallist);
			SendInformation sendInformation = new SendInformation();
			sendInformation.setLocalInspectionListInfo(localinspectionListInfo);
			sendInformation.setRemoteInspectionListInfo(remoteinspectionListInfo);
			sendInformation.setCommunicationType(12);
			arService.send(sendInformation);
			// The alarm listener is set after the list is sent. Each alarm calls JS with
			// keepCallback true, so the page hears every alarm of the session.
			arService.setInspectionListener(new InspectionListener() {
				
				@Override
				public void getInspectionAlarm(String plate, String tagID, int RSSI, int tagPower,
						int moduleNumber) {
					// Each alarm goes to JS as {"plate","tagid","rssi","tagpower","modulenumber"}.
					JSONObject json = new JSONObject();
					try {
						json.accumulate("plate", plate);
						json.accumulate("tagid", tagID);
						json.accumulate("rssi", RSSI);
						json.accumulate("tagpower", tagPower);
						json.accumulate("modulenumber", moduleNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSUtil.execCallback(pWebview, pCallBackID, json.toString(), JSUtil.OK, true);
				}
			});
			arService.scan();
		}
	}
	
	/**
	 * Same Bluetooth-enable flow as the other entry points, then starts a scan and reads the
	 * bonded list right away.
	 */
	public void getBonded(final IWebview pWebview, JSONArray array)
	{
		final String pCallBackID = array.optString(0);
		final Activity activity = pWebview.getActivity();
		final Application application = activity.getApplication();
		if(activity instanceof HikBaseActivity && application instanceof ARApplication && !pCallBackID.equals("")){
			final ARService arService = ((ARApplication) application).getArService();
			arService.setBluetoothListener(new BluetoothListener() {

				@Override
				public void isEnabled(boolean isEnabled) {
					if (isEnabled) {
						arService.Rebroadcast();
					} else {
						((HikBaseActivity) activity).addProcessActivityResult(new HikBaseActivity.ProcessActivityResult() {

							@Override
							public void onProcess(int requestCode,
									int resultCode, Intent data) {
								if (requestCode == REQUEST_ENABLE_BT) {
									if (resultCode == Activity.RESULT_OK) {
										arService.Rebroadcast();
									} else if (resultCode == Activity.RESULT_CANCELED) {
										Toast.makeText(activity, "请先开启蓝牙", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						activity.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
					}
				}

			});
			arService.scan();
			final List<JSONObject> bondedList = arService.getBonded();
			
			// List.toString joins each JSONObject's text inside brackets, giving a JSON array
			// string. keepCallback false makes this a single reply.
			JSUtil.execCallback(pWebview, pCallBackID, bondedList.toString(), JSUtil.OK, false);
			
		}
	}

}
