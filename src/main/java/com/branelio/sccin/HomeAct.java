/*
 * Home screen that sends each button to its screen. On first launch it loads area rows from a
 * bundled spreadsheet into the local database on a background thread, behind a progress dialog the
 * user cannot dismiss. It starts MessageService, posts a notification for each next-day notice and
 * schedules an alarm for 10:00 the next day. Each resume finishes the activities registered on the
 * shared static stack and refreshes the ad image, notice indicator, badge count and login/quit
 * buttons. Worker threads and DialogUtils.login report back through the handler field, which runs
 * on the thread that built the activity.
 */
package com.branelio.sccin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.ImageViewUtils;
import com.branelio.utils.VerSionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Stack;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.ksoap2.serialization.SoapObject;

/**
 * 首页面Activity
 */
public class HomeAct extends Activity implements OnClickListener {
    public static final int CANCEL = 0;
    /**
     * What-code that AreaThread sends to close pd_area; it shares one switch with the DialogUtils
     * login codes, so its value must differ from theirs or the switch will not compile.
     */
    public static final int AREA_CANCEL = 1;
    /**
     * Static, so it outlives any single HomeAct instance; every activity pushed here is held until
     * the next onResume pops and finishes it.
     */
    private static Stack<Activity> stack = new Stack<Activity>();

    private ImageButton btn_public_notice;
    private ImageButton btn_freedom_notice;
    private ImageButton btn_candidate_notice;
    private ImageButton btn_change_notice;
    private ImageButton btn_manage_favorite;
    private ImageButton btn_home_search;
    private ImageButton btn_about_us;
    private ImageButton btn_accelerate, btn_login, btn_quit;
    private TextView tv_num_of_notice;
    private ImageView iv_notice;
    private ImageView iv_ad;

    ProgressDialog pd_area;

    /**
     * Registers an activity so the next HomeAct.onResume finishes it.
     */
    public static void pushAct(Activity act) {
        stack.push(act);
    }

    /**
     * Pops until empty, so each pushed activity is finished once and the stack is left empty.
     */
    private void cleanActs() {
        Log.v("cleanActs()", "cleanActs start");
        while (!stack.empty()) {
            Activity act = stack.pop();
            Log.v("cleanActs()", "cleanActs()=====");
            act.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Views and listeners are bound first because onResume, which runs after onCreate, reads
        // them.
        initView();
        checkData();
         startService(new Intent(this,MessageService.class));
        setNotice();
    }

    private void initView() {
        tv_num_of_notice = (TextView) findViewById(R.id.tv_num_of_notice);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ad opens in a browser only when the first image url is not the empty string
                // and its link is non-null and not blank after trimming; otherwise the click does
                // nothing.
                String link = DataUtils.urls_detail[0];
                if ("".equals(DataUtils.urls[0]) || link == null || "".equals(link.trim())) {

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link.trim()));
                    startActivity(intent);
                }
            }
        });


        // The four notice buttons share this activity's onClick, which tells them apart only by
        // view id.
        btn_public_notice = (ImageButton) findViewById(R.id.btn_public_notice);
        btn_public_notice.setOnClickListener(this);
        btn_freedom_notice = (ImageButton) findViewById(R.id.btn_freedom_notice);
        btn_freedom_notice.setOnClickListener(this);
        btn_candidate_notice = (ImageButton) findViewById(R.id.btn_candidate_notice);
        btn_candidate_notice.setOnClickListener(this);
        btn_change_notice = (ImageButton) findViewById(R.id.btn_change_notice);
        btn_change_notice.setOnClickListener(this);
        btn_manage_favorite = (ImageButton) findViewById(R.id.btn_manage_favorite);
        btn_home_search = (ImageButton) findViewById(R.id.btn_home_search);
        btn_login = (ImageButton) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is passed so that login outcomes can come back as messages handled
                // in handleMessage.
                DialogUtils.login(HomeAct.this, handler);
            }
        });
        btn_home_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAct.this, SearchAct.class));
            }
        });
        btn_manage_favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAct.this, NoticeAct.class));
            }
        });
        btn_about_us = (ImageButton) findViewById(R.id.btn_about_us);
        btn_accelerate = (ImageButton) findViewById(R.id.btn_accelerate);
        btn_accelerate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FavoriteAct opens only when DialogUtils.login returns true.
                if (DialogUtils.login(HomeAct.this, handler)) {
                    startActivity(new Intent(HomeAct.this, FavoriteAct.class));
                }
            }
        });

        btn_quit = (ImageButton) findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });

        btn_about_us.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAct.this, AboutUsAct.class));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // InfoListAct gets the raw resource id of the clicked button under "activity_extra"; that
        // id is the only thing that tells the four buttons apart.
        Intent intent = new Intent(HomeAct.this, InfoListAct.class);
        intent.putExtra("activity_extra", v.getId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back home finishes every activity that was pushed since.
        cleanActs();
        // Reloaded on each resume, so a changed DataUtils.urls[0] shows without restarting.
        ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[0]);
        // The database is opened only to check hasNotice and is closed again before the method
        // goes on.
        SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(this);
        sql.open();
        if (sql.hasNotice()) {
            iv_notice.setVisibility(View.VISIBLE);
        } else {
            iv_notice.setVisibility(View.INVISIBLE);
        }
        sql.close();
        // Zero hides the badge; a count of 3, for example, shows the text "3".
        if (MessageService.numOfNumNotice == 0) {
            tv_num_of_notice.setVisibility(View.GONE);
        } else {
            tv_num_of_notice.setVisibility(View.VISIBLE);
            tv_num_of_notice.setText(MessageService.numOfNumNotice + "");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the login button and hides quit.
        boolean isLogin = sharedPreferences.getBoolean("is_login", false);
        if (isLogin) {
            btn_login.setVisibility(View.INVISIBLE);
            btn_quit.setVisibility(View.VISIBLE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
            btn_quit.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks for confirmation; only the yes branch clears the login state and ends the process.
     */
    public void quit() {
        DialogUtils.showNoteDialog(HomeAct.this, getResources().getString(R.string.quit_title), getResources()
                .getString(R.string.quit_content), R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Unregistered only when VerSionUtils has set a receiver.
                if (VerSionUtils.receiver != null) {
                    unregisterReceiver(VerSionUtils.receiver);
                }
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_login", false);
                // commit writes synchronously, so the cleared flag is saved before the process is
                // killed just after, and the next launch shows the login button.
                editor.commit();

                // Ends the whole process at once, with no further lifecycle callbacks for any
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a held back key opens the dialog, so repeats do not
                // stack dialogs.
                if (event.getRepeatCount() == 0) {
                    quit();
                }
                // Handled here, so the default back handling does not finish the activity under
                // the dialog.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 首先检查Setting中的地域可以是否已经解析过，如果是，不需要再读取。
     */
    private void checkData() {
        // Any stored value other than HAS_DATA, including the -1 default when the key is missing,
        // starts area loading.
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        int status = sharedPreferences.getInt("area_data", -1);
        if (status != DataUtils.HAS_DATA) {
            // pd_area is created only here; the AREA_CANCEL branch of the handler relies on this
            // having run.
            pd_area = new ProgressDialog(this);
            pd_area.setMessage(getResources().getString(R.string.initialize));
            pd_area.setIndeterminate(true);
            // Not cancelable, so the user waits until AreaThread sends AREA_CANCEL.
            pd_area.setCancelable(false);
            pd_area.show();
            new AreaThread(this).start();
        }
    }

    /**
     * Reads the area sheet off the main thread, inserts each row, then signals the handler; it
     * uses the outer activity for assets and preferences.
     */
    class AreaThread extends Thread {
        private Context context;

        public AreaThread(Context context) {
            this.context = context;
        }

        public void run() {
            super.run();
            try {
                // 打开文件
                InputStream dbInputStream = getAssets().open("area.xls");
                Workbook book = Workbook.getWorkbook(dbInputStream);
                // 获得地域所在的工作表
                Sheet sheet = book.getSheet(5);
                System.out.println("getColumns:" + sheet.getColumns());
                System.out.println("getRows:" + sheet.getRows());

                int id;
                String area_name;
                SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
                sql.open();
                // 第一行是列名
                for (int i = 1; i < sheet.getRows(); i++) {
                    id = Integer.valueOf(sheet.getCell(0, i).getContents().trim());
                    area_name = sheet.getCell(1, i).getContents().trim();
                    System.out.println(id + " / " + area_name);
                    sql.insertArea(id, area_name);
                }
                sql.close();
                book.close();
                dbInputStream.close();
                SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                // The flag is written once every area is stored, so a failed or cut-off load runs
                // again on the next launch.
                editor.putInt("area_data", DataUtils.HAS_DATA);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BiffException e) {
                e.printStackTrace();
            }
            // Sent after either catch as well as on success, so the dialog closes even when
            // loading fails.
            handler.sendEmptyMessage(AREA_CANCEL);

        }
    }

    /**
     * Built during activity construction, so it is bound to that thread's looper and the worker
     * threads' messages run there; any exception while handling is printed and dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                super.handleMessage(msg);
                switch (msg.what) {
                    // 取消
                    case AREA_CANCEL:
                        pd_area.cancel();
                        break;
                    case DialogUtils.Login:
                        // Only logs the returned SOAP object.
                        SoapObject detail_login = (SoapObject) msg.obj;
                        System.out.println("login========\n" + detail_login.toString());
                        break;
                    case DialogUtils.LOGIN_SUCCESS:
                        Toast.makeText(HomeAct.this, getResources().getString(R.string.login_success),
                                Toast.LENGTH_LONG).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                        // Button state follows the stored flag rather than assuming the message
                        // means the user is logged in.
                        boolean isLogin = sharedPreferences.getBoolean("is_login", false);
                        if (isLogin) {
                            btn_login.setVisibility(View.INVISIBLE);
                            btn_quit.setVisibility(View.VISIBLE);
                        } else {
                            btn_login.setVisibility(View.VISIBLE);
                            btn_quit.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case DialogUtils.LOGIN_FAILED:
                        Toast.makeText(HomeAct.this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG)
                                .show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // 初始标讯信息的提醒
    private void setNotice() {
        // Queries next-day notices on a worker thread and posts one notification per row.
        new Thread() {
            @SuppressWarnings("static-access")
            public void run() {
                try {
                    SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(HomeAct.this);
                    sql.open();
                    // 首先判断次日是否有标讯提醒
                    Cursor cursor = sql.fetchNextDayNotice();
                    if (cursor != null && cursor.getCount() > 0) {
                        // 设置提醒标讯
                        Notification messageNotification = new Notification();
                        messageNotification.icon = R.drawable.icon;
                        messageNotification.tickerText = "标讯通信息";
                        messageNotification.defaults = Notification.DEFAULT_ALL;
                        messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        NotificationManager messageNotificationManager = (NotificationManager) HomeAct.this
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Ids start at 1000 and rise by one per row, so three rows post ids 1000,
                        // 1001 and 1002 and none replaces another.
                        int messageNotificationID = 1000;
                        int id;
                        InfoDetail info = null;
                        while (cursor.moveToNext()) {
                            info = new InfoDetail();
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            info.setId(id);
                            info.setF_Proj_name(cursor.getString(cursor.getColumnIndex("f_Proj_name")).trim());
                            info.setAreaname(cursor.getString(cursor.getColumnIndex("areaname")).trim());
                            info.setRemark(cursor.getString(cursor.getColumnIndex("remark")).trim());
                            info.setTime(cursor.getString(cursor.getColumnIndex("time")).trim());
                            info.setTitle(cursor.getString(cursor.getColumnIndex("title")).trim());
                            info.setUrl(cursor.getString(cursor.getColumnIndex("url")).trim());
                            String endTime = cursor.getString(cursor.getColumnIndex("end_time")).trim();
                            info.setEndTime(endTime);
                            Intent intent = new Intent(HomeAct.this, FavoriteAct.class);
                            // Every row uses request code 0 with FLAG_UPDATE_CURRENT, so all
                            // notifications share one PendingIntent that opens FavoriteAct.
                            PendingIntent pi = PendingIntent.getActivity(HomeAct.this, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            // Content text is the end time in brackets, followed by the project
                            // name.
                            messageNotification.setLatestEventInfo(HomeAct.this, "标讯通信息", "[" + info.getEndTime() + "开标]"
                                    + info.getF_Proj_name(), pi);
                            messageNotificationManager.notify(messageNotificationID, messageNotification);
                            messageNotificationID++;
                        }
                    }
                    cursor.close();
                    sql.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // 次日10点触发标讯提醒广播
        Calendar calendar = Calendar.getInstance();
        // Adds 24 hours and then sets the time to 10:00:00.000, so a launch at 08:00 or at 21:30
        // both give 10:00 the next day, never the same day.
        calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(this, NoticeReceiver.class);
        // Request code 0 and no flags give an equal PendingIntent on every launch, and
        // AlarmManager.set replaces an alarm with an equal PendingIntent, so only one stays
        // pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
