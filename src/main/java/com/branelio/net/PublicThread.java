/*
 * Background thread that calls one SOAP method as NetThread does, but passes the raw response to a
 * PublicRunnable instead of parsing it. A Handler bound to the constructing thread shows the
 * loading dialog, shows a toast on failure and closes the dialog. PD_CANCEL is sent after the try
 * and catch, so it follows both success and a caught exception.
 */
package com.branelio.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.branelio.sccin.R;
import com.branelio.utils.DataUtils;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PublicThread extends Thread {

	public static final int PD_SHOW = 1;
	public static final int PD_CANCEL = 2;
	public static final int NET_ERROR = 4;
	private ProgressDialog pd;
	private Context context;
	private String methodName;
	private Map<String, Object> params;
	private PublicRunnable runnable;

	public PublicThread(Context context, String methodName,
			Map<String, Object> params, PublicRunnable runnable) {
		super();
		this.context = context;
		this.runnable = runnable;
		this.methodName = methodName;
		this.params = params;
		pd = new ProgressDialog(context);
		pd.setMessage(context.getResources().getString(R.string.loading));
		pd.setIndeterminate(true);
	}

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
				case NET_ERROR:
					Toast.makeText(context, R.string.net_failed,
							Toast.LENGTH_LONG).show();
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
		handler.sendEmptyMessage(PD_SHOW);
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", methodName);
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (value != null && !String.valueOf(value).equals("null")) {
					request.addProperty(entry.getKey(), value);
					Log.v(entry.getKey(), String.valueOf(value));
				}
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(DataUtils.URL);
			ht.debug = true;
			ht.call("http://tempuri.org/" + methodName, envelope);

			// The response may be a SoapObject or a simple value; interpreting it is left to the
			// callback.
			Object detail = envelope.getResponse();
			// The callback runs on this background thread, so it must post any view changes
			// itself; an exception thrown from it is caught below and reported as a network error.
			runnable.run(detail);
		} catch (Exception e) {
			 e.printStackTrace();
			 handler.sendEmptyMessage(NET_ERROR);
		}
		handler.sendEmptyMessage(PD_CANCEL);
	}

	/**
	 * Callback that receives the service response on the worker thread.
	 */
	public interface PublicRunnable {
		public void run(Object detail);
	}
}
