/*
 * Background thread that calls one SOAP 1.1 method on the service at DataUtils.URL with the given
 * parameters, then shows the result as a list of InfoDetail in a ListView. The worker sends
 * messages to a Handler: PD_SHOW first, then INFO_SHOW with the response or NET_ERROR, and finally
 * PD_CANCEL. The Handler builds the list, stores it in DataUtils.currentInfos and creates the
 * adapter on its own thread.
 */
package com.branelio.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.branelio.adapter.AdapterInfoDetail;
import com.branelio.domains.InfoDetail;
import com.branelio.sccin.R;
import com.branelio.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NetThread extends Thread {
	public static final int PD_SHOW = 1;
	public static final int PD_CANCEL = 2;	
	public static final int INFO_SHOW = 3;
	public static final int NET_ERROR = 4;
	
	ProgressDialog pd;
	AdapterInfoDetail adapter;
	String methodName;
	Context context;
	Map<String, Object> params;
	ListView lv_infoList;

	public NetThread(String methodName,Context context,Map<String, Object> params,ListView ls) {
		super();
		this.methodName = methodName;
		this.context = context;
		this.params = params;
		this.lv_infoList = ls;
		
		pd = new ProgressDialog(context);
		pd.setMessage(context.getResources().getString(R.string.loading));
		pd.setIndeterminate(true);
		
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs NetThread, so the
	 * thread must be constructed on the UI thread for the dialog, toast and list to be touched
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case PD_SHOW:
					pd.show();
					break;
				case PD_CANCEL:
					pd.cancel();
					break;
				case INFO_SHOW:
					SoapObject detail = (SoapObject) msg.obj;
					int count = detail.getPropertyCount();
					List<InfoDetail> infos = new ArrayList<InfoDetail>();
					for(int i = 0;i < count; i++){
						InfoDetail info = new InfoDetail();
						// Each response property is one record; remark and time may be absent and
						// become a fixed placeholder and an empty string, while any other missing
						// field throws and is printed by the catch below.
						SoapObject object = (SoapObject) detail.getProperty(i);
						info.setId(Integer.valueOf(object.getProperty("id").toString()));
						info.setAreaname(object.getProperty("areaname").toString());
						info.setF_Proj_name(object.getProperty("F_Proj_name").toString());
						Object remark = object.getProperty("remark");
						Object time = object.getProperty("time");
						info.setRemark(remark == null?"无":remark.toString());
						info.setTime(time == null?"":time.toString());
						info.setTitle(object.getProperty("Title").toString());
						info.setUrl(object.getProperty("url").toString());
						info.setEndTime(object.getProperty("endTime").toString());
						infos.add(info);
					}
					DataUtils.currentInfos = infos;
					if(adapter == null){
						adapter = new AdapterInfoDetail(context, infos);
						lv_infoList.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
				case NET_ERROR:
					Toast.makeText(context, R.string.net_failed, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void run() {
		super.run();
		// The finally block sends PD_CANCEL, so the dialog closes after success or failure.
		handler.sendEmptyMessage(PD_SHOW);
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", methodName);
			// Entries whose value is null or prints as the text "null" are left out; for a map of
			// page 1 and area null, only page is sent.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (value != null
						&& !String.valueOf(value).equals("null")) {
					request.addProperty(entry.getKey(), value);
					Log.v(entry.getKey(), String.valueOf(value));
				}
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// With dotNet set, ksoap2 writes the parameters in the form a .NET web service
			// expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(DataUtils.URL);
			ht.debug = true;
			// The SOAPAction is the namespace followed by the method name, matching the request
			// built above.
			ht.call("http://tempuri.org/" + methodName, envelope);

			SoapObject detail = (SoapObject) envelope.getResponse();
			System.out.println("detail========\n" + detail.toString());
			Message mess = Message.obtain();
			mess.what = INFO_SHOW;
			mess.obj = detail;
			handler.sendMessage(mess);
		} catch (Exception e) {			
			 e.printStackTrace();
			 handler.sendEmptyMessage(NET_ERROR);
		} finally {
			handler.sendEmptyMessage(PD_CANCEL);
		}
	}

}
