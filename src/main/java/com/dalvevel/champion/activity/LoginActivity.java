/*
 * Logs a user in by phone number and SMS code, and links to the agreement, registration and
 * password-reset screens. Text changes in both fields go through setLoginEnable, so the login
 * button is enabled only while both fields hold text. setRequestCode starts a 60-second countdown
 * on the code button and sends a code request. setLogin validates the input before calling
 * UrlRequsetUtils.setLogin, and the LoginEvent subscriber acts on the LoginData outcome, so
 * EventBus registration happens in initView and is undone in onDestroy. On success, and on back
 * when a MYFRAG extra was given, MainActivity.instance is finished and a fresh MainActivity is
 * started.
 */
package com.dalvevel.champion.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.champion.R;
import com.dalvevel.champion.event.LoginEvent;
import com.dalvevel.champion.modle.LoginData;
import com.dalvevel.champion.utils.TitleUtils;
import com.dalvevel.champion.utils.UrlRequsetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageView img_finish;
    private TextView text_title, text_login, text_code, text_regist, text_pwd, text_code_second;
    private RelativeLayout relative_back, relative_img_finish;
    private LinearLayout linear_agreement;
    private EditText edit_phone, edit_code;
    /**
     * MYFRAG extra, read in onStart. When it is non-empty, leaving this screen restarts
     * MainActivity instead of only closing this one.
     */
    private String myfrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TitleUtils.setActionbarStatus(this);
        //设置Actionbar的样式（通知栏的颜色一致）
        initView();

    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so LoginEvent posts reach this activity
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        img_finish = (ImageView) findViewById(R.id.img_finish);
        text_title = (TextView) findViewById(R.id.text_title);
        text_login = (TextView) findViewById(R.id.text_login);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        text_code = (TextView) findViewById(R.id.text_code);
        text_code_second = (TextView) findViewById(R.id.text_code_second);
        text_regist = (TextView) findViewById(R.id.text_regist);
        text_pwd = (TextView) findViewById(R.id.text_pwd);
        relative_img_finish = (RelativeLayout) findViewById(R.id.relative_img_finish);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back);
        linear_agreement = (LinearLayout) findViewById(R.id.linear_agreement);
        linear_agreement.setOnClickListener(this);
        relative_back.setVisibility(View.VISIBLE);
        relative_back.setOnClickListener(this);
        relative_img_finish.setVisibility(View.VISIBLE);
        relative_img_finish.setOnClickListener(this);
        text_title.setText("登录");

        // Starts disabled and grey because both fields begin empty. onTextChanged flips it later.
        setLoginEnable(false, R.drawable.login_text_bg_enable, "#8A8A8A");

        text_login.setOnClickListener(this);
        text_code.setOnClickListener(this);
        edit_phone.addTextChangedListener(this);
        edit_code.addTextChangedListener(this);
        text_regist.setOnClickListener(this);
        text_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_back:
                //带有MYFRAG参数时，关闭并重新打开主界面
                if (!TextUtils.isEmpty(myfrag)) {
                    // Finishes the current main screen through its static instance and starts a
                    // new one, so the main screen is rebuilt after leaving login.
                    MainActivity.instance.finish();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.relative_img_finish:
                //带有MYFRAG参数时，关闭并重新打开主界面
                if (!TextUtils.isEmpty(myfrag)) {
                    MainActivity.instance.finish();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.text_code:
                setRequestCode();
                break;
            case R.id.text_login:
                setLogin();
                break;
            case R.id.linear_agreement:
                Intent intent1 = new Intent(LoginActivity.this, AgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.text_regist:
                Intent intent = new Intent(LoginActivity.this, LoginRegistActivity.class);
                // LoginRegistActivity uses the TITLE extra both as its heading and as its mode
                // switch. This exact string selects registration, and any other value, such as the
                // one sent for text_pwd, selects password reset.
                intent.putExtra("TITLE", "注册账号");
                startActivity(intent);
                break;
            case R.id.text_pwd:
                Intent intent2 = new Intent(LoginActivity.this, LoginRegistActivity.class);
                intent2.putExtra("TITLE", "忘记密码");
                startActivity(intent2);
                break;
        }
    }

    private void setRequestCode() {
        String result_phone = edit_phone.getText().toString();
        // Only emptiness is checked here, unlike setLogin, so a number the regex would reject
        // still gets a code request.
        if (TextUtils.isEmpty(result_phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {

            // Runs 60 000 ms with 1 000 ms ticks. Each tick shows whole seconds left by integer
            // division, e.g. 42 600 ms shows 42, and onFinish brings back the code button.
            CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    text_code_second.setVisibility(View.VISIBLE);
                    text_code.setVisibility(View.GONE);
                    text_code_second.setEnabled(false);
                    text_code_second.setText((millisUntilFinished / 1000) + "秒");

                }

                @Override
                public void onFinish() {
                    text_code_second.setVisibility(View.GONE);
                    text_code.setVisibility(View.VISIBLE);
                }
            };
            // The countdown starts independently of the request, so the code button stays hidden
            // for the full minute whatever the request returns.
            countDownTimer.start();
            // This screen sends type 2, while LoginRegistActivity sends 1 or 3.
            UrlRequsetUtils.setRequsetCode(this, result_phone, 2);

        }
    }

    private void setLogin() {
        // The phone is not trimmed while the code is, so a phone with surrounding spaces fails
        // isMobileNO.
        String result_phone = edit_phone.getText().toString();
        String result_code = edit_code.getText().toString().trim();
        boolean mobileNO = isMobileNO(result_phone);
        if (!mobileNO) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(result_code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else{

                // Reached only with a phone that passes isMobileNO and a non-empty trimmed code.
                UrlRequsetUtils.setLogin(this,result_phone,result_code);

            }

        }

    }

    /**
     * 判断是不是手机号
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
            // digits. For example 13812345678 matches, while 12812345678 and the 10-digit
            // 1381234567 do not. A null input makes matcher throw, and the catch turns that into
            // false.
            Pattern p = Pattern.compile("^1[345789]{1}\\d{9}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so it rereads both fields rather than using s. The code
        // is trimmed, so a code made only of spaces keeps the button disabled.
        String result_phone = edit_phone.getText().toString();
        String result_code = edit_code.getText().toString().trim();
        if (!TextUtils.isEmpty(result_phone) && !TextUtils.isEmpty(result_code)) {
            setLoginEnable(true, R.drawable.login_text_bg, "#ffffffff");
        } else {

            setLoginEnable(false, R.drawable.login_text_bg_enable, "#8A8A8A");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setLoginEnable(boolean isEnable, int login_text_bg, String textColor) {
        text_login.setEnabled(isEnable);
        text_login.setBackgroundResource(login_text_bg);
        // textColor must be a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or this
        // call throws.
        text_login.setTextColor(Color.parseColor(textColor));
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        LoginData loginData = (LoginData) event.getObject();
        // Status 1 means success. Any other status only shows loginData.msg and leaves the user on
        // this screen.
        if (loginData.status == 1) {
            //登录成功后关闭并重新打开主界面
            MainActivity.instance.finish();
            Toast.makeText(this, loginData.msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, loginData.msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart rather than onCreate, so the value is in place before any back click and
        // is reread each time the activity starts.
        myfrag = getIntent().getStringExtra("MYFRAG");
    }
}
