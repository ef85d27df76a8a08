package com.dalvevel.champion.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dalvevel.champion.R;
import com.dalvevel.champion.event.RedCountEvent;
import com.dalvevel.champion.fragment.FindFrag;
import com.dalvevel.champion.fragment.HomeFrag;
import com.dalvevel.champion.fragment.MyFrag;
import com.dalvevel.champion.fragment.TypeFrag;
import com.dalvevel.champion.modle.LoginData;
import com.dalvevel.champion.modle.RedCountData;
import com.dalvevel.champion.utils.CacheUtils;
import com.dalvevel.champion.utils.TitleUtils;
import com.dalvevel.champion.utils.UrlRequsetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.QBadgeView;

/**
 * Hosts the four bottom tabs. Each tab swaps one of four fragment instances into frame_body; they
 * are created once with the activity and reused on every switch.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set to the last activity that ran onCreate. Nothing here resets it, so it still refers to
     * this activity after onDestroy.
     */
    public static MainActivity instance = null;
    private long firstPressedTime;
    private FrameLayout frame_body;
    private RadioGroup rg_tab;
    private QBadgeView badgeView;
    private FragmentManager supportFragmentManager = getSupportFragmentManager();
    private FragmentTransaction beginTransaction;
    private HomeFrag homeFrag = new HomeFrag();
    private TypeFrag typeFrag = new TypeFrag();
    private FindFrag findFrag = new FindFrag();
    private MyFrag myFrag = new MyFrag();
    private static final String DATA = "DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        TitleUtils.setActionbarStatus(this);

        instance = this;
        initView();
    }

    private void initView() {
        PushAgent.getInstance(this).onAppStart();
        // Paired with unregister in onDestroy. EventBus refuses to register a class without a
        // @Subscribe method, and onEventMainThread below is that method.
        EventBus.getDefault().register(this);
        frame_body = (FrameLayout) findViewById(R.id.frame_body);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        Button btn_my = (Button) findViewById(R.id.btn_my);
        badgeView = new QBadgeView(this);
        badgeView.bindTarget(btn_my);
        badgeView.setBadgeGravity(Gravity.CENTER | Gravity.TOP);
        // The listener is attached only after this check, so selecting the home tab here fires no
        // onCheckedChanged; initData commits the home fragment instead.
        rg_tab.check(R.id.rb_message);

        rg_tab.setOnCheckedChangeListener(this);

        initData();
    }



    private void initData() {
        beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.frame_body, homeFrag);
        beginTransaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        beginTransaction = supportFragmentManager.beginTransaction();
        switch (i) {
            case R.id.rb_message:
                beginTransaction.replace(R.id.frame_body, homeFrag);
                break;
            case R.id.rb_work:
                beginTransaction.replace(R.id.frame_body, typeFrag);
                break;
            case R.id.rb_contact:
                beginTransaction.replace(R.id.frame_body, findFrag);
                break;
            case R.id.rb_my:
                beginTransaction.replace(R.id.frame_body, myFrag);
                break;

        }
        beginTransaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests unread counts for the cached login's user_id. It does nothing when no login is
     * cached.
     */
    private void initRedCount() {
        String result_data = CacheUtils.getString(this, DATA, null);
        if (!TextUtils.isEmpty(result_data)) {
            Gson gson = new Gson();
            LoginData loginData = gson.fromJson(result_data, LoginData.class);
            UrlRequsetUtils.setRedCount(this, loginData.data.user_id);
        }
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread, whatever the method name
     * says. The event must be posted on the main thread because the badge view is touched.
     */
    @Subscribe
    public void onEventMainThread(RedCountEvent event) {
        RedCountData redCountData = (RedCountData) event.getObject();
        if (redCountData.status == 1) {
            // Badge number 0 hides the badge and -1 shows a dot with no number. A status other
            // than 1 leaves the badge as it was.
            if (redCountData.data.no_com_read_count == 0 && redCountData.data.no_hit_read_count == 0) {
                badgeView.setBadgeNumber(0);
            } else {
                badgeView.setBadgeNumber(-1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. firstPressedTime starts at 0, so the first press always
        // shows the hint and starts the window.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }


}
