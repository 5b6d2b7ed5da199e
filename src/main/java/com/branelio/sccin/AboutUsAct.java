/*
 * Shows the service company's contact details, links to its introduction, service scope, notices
 * and feedback, and offers a version check and a timed progress dialog. Both network calls go
 * through PublicThread, whose callbacks wrap each reply in a Message for handler, so parsing and
 * view updates run on the main thread. The company reply fills the shared info object, which the
 * introduction and service clicks pass on as it stands, even before any reply has arrived.
 * Feedback opens only when DialogUtils.login returns true, and login results also come back
 * through handler.
 */
package com.branelio.sccin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.domains.InfoSCCIN;
import com.branelio.net.PublicThread;
import com.branelio.net.PublicThread.PublicRunnable;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class AboutUsAct extends ChildAct implements OnClickListener {

    /**
     * The value only has to differ from the other case labels in handler's switch, and the
     * compiler enforces that.
     */
    public static final int CANCEL = 12314;
	private TitleBar tb_about_us;
    private LinearLayout btn_cleanUp;
    private TextView btn_checkVersion;

	private TextView tv_service;

	private TextView tv_phone;

	private TextView tv_addr;

	private TextView tv_intro_sccin;

	private TextView tv_site_notice;

	private TextView tv_feedback;
	
	/**
	 * Starts with no fields set and is filled in place by the company-info reply, then handed to
	 * SCCINIntroAct as activity_extra.
	 */
	private InfoSCCIN info=new InfoSCCIN();
    private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView runs before the request starts, so tv_phone and tv_addr exist by the time the
		// reply reaches handler.
		initView();

		// 获取服务公司的信息
		new PublicThread(this, "dsGet_Mobil_WebIntroduce",
				new HashMap<String, Object>(), new PublicRunnable() {

					@Override
					public void run(Object detail) {
						// Code 0 routes the raw reply to the company-info case in handler.
						Message msg=Message.obtain();
						msg.what=0;
						msg.obj=detail;
						handler.sendMessage(msg);
					}
				}).start();

	}

	private void initView() {
        //获取进度对话框
        pd=new ProgressDialog(this);
        // The dialog is built once and reused: btn_cleanUp shows it, and the CANCEL message from
        // CancelThread cancels it.
        pd.setMessage(getResources().getString(R.string.accelerate_note));
        pd.setIndeterminate(true);

        //一键加速
        btn_cleanUp = (LinearLayout) findViewById(R.id.btn_cleanUp);
        btn_cleanUp.setOnClickListener(this);

        //检查新版本
        btn_checkVersion = (TextView) findViewById(R.id.btn_checkVersion);
        btn_checkVersion.setOnClickListener(this);

        //公司服务范围
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_service.setOnClickListener(this);

        //服务公司电话地址
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);

        //公司介绍
		tv_intro_sccin = (TextView) findViewById(R.id.tv_intro_sccin);
		tv_intro_sccin.setOnClickListener(this);
		//系统通知
		tv_site_notice = (TextView) findViewById(R.id.tv_site_notice);
		tv_site_notice.setOnClickListener(this);

		//用户反馈
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);

        //标题栏
		tb_about_us = (TitleBar) findViewById(R.id.tb_about_us);
		tb_about_us.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsAct.this.finish();
			}
		});

		// Opens HomeAct with a plain intent without finishing this activity.
		tb_about_us.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutUsAct.this, HomeAct.class));
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from PublicThread
	 * callbacks, CancelThread and DialogUtils.login are all handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// LOGIN_SUCCESS and LOGIN_FAILED are not sent from this class. The handler is handed to
			// DialogUtils.login in onClick.
			case DialogUtils.LOGIN_SUCCESS:
				Toast.makeText(AboutUsAct.this,
						getResources().getString(R.string.login_success), Toast.LENGTH_LONG)
						.show();
				break;
			case DialogUtils.LOGIN_FAILED:
				Toast.makeText(AboutUsAct.this,
						getResources().getString(R.string.login_failed), Toast.LENGTH_LONG)
						.show();
				break;
			case 0:
				SoapObject detail=(SoapObject)msg.obj;
				System.out.println("AAAAAA========\n"+detail.toString());
				SoapObject Table=null;
				try {
					// Expects a diffgram holding NewDataSet and takes its first entry as the row;
					// any break in this chain leaves Table null.
					SoapObject diffgram=(SoapObject) detail.getProperty("diffgram");
					SoapObject NewDataSet=(SoapObject) diffgram.getProperty("NewDataSet");
					Table=(SoapObject) NewDataSet.getProperty(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Each column is read in its own try, so a missing field, or a missing row, becomes
				// "" without blanking the others.
				try {
					info.setWeburl(Table.getProperty("weburl").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setWeburl("");
				}
				try {
					info.setWebintroduce(Table.getProperty("webintroduce").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setWebintroduce("");
				}
				try {
					info.setLinktel(Table.getProperty("linktel").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setLinktel("");
				}
				try {
					info.setLinktel1(Table.getProperty("linktel1").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setLinktel1("");
				}
				try {
					info.setUnitaddress(Table.getProperty("unitaddress").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setUnitaddress("");
				}
				try {
					info.setRemark(Table.getProperty("remark").toString());
				} catch (Exception e) {
					e.printStackTrace();
					info.setRemark("");
				}
				
				// Example: linktel "123" with linktel1 missing gives the phone label followed by
				// "123 / ", because missing fields were set to "" above.
				tv_phone.setText("电话："+info.getLinktel()+" / "+info.getLinktel1());
				tv_addr.setText("地址："+info.getUnitaddress());
				break;

            //检查更新的结果
            case LoadingAct.CHECK_UPDATE:
                SoapObject versionDetail=(SoapObject)msg.obj;
                System.out.println("checkUpdate========\n"+versionDetail.toString());

                // If the reply cannot be parsed, id stays 1 and downadress stays empty, so the
                // up-to-date toast is shown.
                int id=1;
                int versionCode=1;
                String downadress="";

                try {
                    SoapObject diffgram=(SoapObject) versionDetail.getProperty("diffgram");
                    SoapObject newDataSet=(SoapObject) diffgram.getProperty("NewDataSet");
                    SoapObject row=(SoapObject) newDataSet.getProperty(0);
                    // id is parsed before downadress, so a non-numeric id throws and leaves
                    // downadress empty.
                    id=Integer.valueOf(row.getProperty("id").toString());
                    String version=row.getProperty("versionnum").toString();
                    downadress=row.getProperty("downadress").toString();
                }catch (Exception e){
                    e.printStackTrace();
                }

                PackageInfo pinfo=null;
                try {
                    // Reads this app's installed versionCode; if the lookup fails, versionCode
                    // stays at its default of 1.
                    pinfo=getPackageManager().getPackageInfo("com.branelio.sccin", PackageManager.GET_CONFIGURATIONS);
                    versionCode=pinfo.versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                }
                //如果本地版本号小于服务器版本号，则需要更新
                if(id>versionCode&&!"".equals(downadress)){
                    // Example: server id 5, installed versionCode 3 and a non-empty downadress
                    // show the download dialog, while id 3 or an empty address shows the toast
                    // instead.
                    DialogUtils.showVersionDialog(AboutUsAct.this,downadress);

                }else{
                    Toast.makeText(AboutUsAct.this,"您使用的是最新版。",Toast.LENGTH_LONG).show();
                }
                break;
            //一键加速 进度条
            case CANCEL:
                // Reached through handler because CancelThread cannot touch the dialog from its
                // own thread.
                pd.cancel();
                break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
        //一键加速
        case R.id.btn_cleanUp:
            // The dialog stays up until CancelThread posts CANCEL after its random delay.
            pd.show();
            new CancelThread().start();
            break;
		case R.id.tv_intro_sccin://公司介绍
			intent = new Intent(this, SCCINIntroAct.class);
			// The introduction and service clicks pass the same info object; SCCINIntroAct can
			// tell them apart only by the tag_intro extra.
			intent.putExtra("activity_extra", info);
			startActivity(intent);
			break;
		case R.id.tv_service: // 公司服务范围
			intent = new Intent(this, SCCINIntroAct.class);
			intent.putExtra("activity_extra", info);
			// tag_intro TAG_SERVICE marks the service-scope view. The introduction click sends no tag.
			intent.putExtra("tag_intro", DataUtils.TAG_SERVICE);
			startActivity(intent);
			break;
		case R.id.tv_site_notice:
			startActivity(new Intent(this, NoticeAct.class));
			break;
		case R.id.tv_feedback: // 用户反馈
			// login gets handler so it can report LOGIN_SUCCESS or LOGIN_FAILED as a toast here;
			// FeedbackAct opens only when this call itself returns true.
			boolean isLogin = DialogUtils.login(this, handler);
			if (isLogin) {
				startActivity(new Intent(this, FeedbackAct.class));
			}
			break;
        //检查新版本
        case R.id.btn_checkVersion:
            checkUpdate();
            break;
		default:
			break;
		}
	}

    class CancelThread extends Thread{
        public void run(){
            super.run();
            try {
                // Math.random() lies in [0,1), so the delay runs from 1000 to 4999 ms; for
                // example, 0.5 gives 3000 ms.
                sleep((int)(1000+Math.random()*4000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Still posted after an interrupted sleep, so the dialog does not stay up.
            handler.sendEmptyMessage(CANCEL);
        }
    }

	@Override
	protected void onResume() {

		super.onResume();
	}
    /**
     * 检查软件信息
     */
    private void  checkUpdate() {
        //获取网络上的版本号
        Map<String,Object> params=new HashMap<>();
        params.put("itype",1);

        new PublicThread(this, "dsGet_Mobile_Version", params, new PublicThread.PublicRunnable() {
            @Override
            public void run(Object detail) {
                Message msg=Message.obtain();
                // Tagged with LoadingAct.CHECK_UPDATE so the reply lands in handler's version case
                // rather than the company-info case.
                msg.what=LoadingAct.CHECK_UPDATE;
                msg.obj=detail;
                handler.sendMessage(msg);
            }
        }).start();
	}


}
