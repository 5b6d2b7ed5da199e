/*
 * Splash screen that, when created, starts fetching the ad URLs and asks the version service for
 * the newest release. The reply reaches the handler as a CHECK_UPDATE message, which compares the
 * server's id with the installed versionCode and offers the download. The enter button starts the
 * message service and the home screen, then closes this screen.
 */
package com.branelio.sccin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.branelio.net.PublicThread;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.ImageViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 启动界面
 */
public class LoadingAct extends Activity {

	private ImageButton btn_login_in; // 进入系统按钮
	private String phone;

	// new一个handler，线程操作完毕之后，通知主UI线程操作
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_UPDATE:
				// The reply is read as a diffgram whose NewDataSet's first row holds id and
				// downadress; if any step fails, id stays 1 and downadress stays empty, so no
				// dialog appears.
				SoapObject detail = (SoapObject) msg.obj;
				System.out.println("checkUpdate========\n" + detail.toString());
				// 版本检测信息
				int id = 1;
				int versionCode = 1;
				String downadress = "";
				SoapObject child;
				try {
					child = (SoapObject) ((SoapObject) detail.getProperty("diffgram")).getProperty("NewDataSet");
					child = (SoapObject) child.getProperty(0);
					id = Integer.valueOf(child.getProperty("id").toString());
					child.getProperty("versionnum").toString();
					downadress = child.getProperty("downadress").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 获取当前版本号信息
				try {
					PackageInfo pinfo = getPackageManager().getPackageInfo("com.branelio.sccin", PackageManager.GET_CONFIGURATIONS);
					versionCode = pinfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}

				// Example: server id 5 against installed versionCode 4 shows the dialog, while an
				// equal id does not.
				if (id > versionCode) {
					if (!"".equals(downadress)) {
						// 显示版本更新提示对话
						DialogUtils.showVersionDialog(LoadingAct.this, downadress);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public static final int CHECK_UPDATE = 918; // 检测版本信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		initView();

		ImageViewUtils.getUrls(); // 获取广告位地址
		checkUpdate(); // 检测新版本
	}

	// 加载界面初始化
	private void initView() {
		// 进入系统
		btn_login_in = (ImageButton) findViewById(R.id.btn_login_in);
		btn_login_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 开启后台消息推送服务
				startService(new Intent(LoadingAct.this, MessageService.class));
				startActivity(new Intent(LoadingAct.this, HomeAct.class));
				// Finished so that going back from the home screen does not return here.
				LoadingAct.this.finish();
			}
		});
	}

	// 请求最新版本信息，结果交给handler处理
	private void checkUpdate() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itype", 1);
		new PublicThread(LoadingAct.this, "dsGet_Mobile_Version", params, new PublicThread.PublicRunnable() {

			@Override
			public void run(Object detail) {
				// The callback passes the reply through handler, so the parsing and the dialog run
				// on the main thread that created it.
				Message msg = Message.obtain();
				msg.what = CHECK_UPDATE;
				msg.obj = detail;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
