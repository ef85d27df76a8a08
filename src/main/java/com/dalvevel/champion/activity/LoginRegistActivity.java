/*
 * Serves both account registration and password reset on one form, picking the mode from the TITLE
 * extra that LoginActivity sets. The code button checks the phone, starts a 60-second countdown,
 * and requests a code of type 1 for registration or 3 otherwise. The submit button validates all
 * four fields and calls setRegist or setUpdatePwd. Three EventBus subscribers handle the replies:
 * RegistEvent and UpdDatePwdEvent close the screen on status 1, while CodeEvent only shows its
 * message.
 */
package com.dalvevel.champion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.champion.R;
import com.dalvevel.champion.event.CodeEvent;
import com.dalvevel.champion.event.RegistEvent;
import com.dalvevel.champion.event.UpdDatePwdEvent;
import com.dalvevel.champion.modle.CodeData;
import com.dalvevel.champion.modle.RegistData;
import com.dalvevel.champion.utils.TitleUtils;
import com.dalvevel.champion.utils.UrlRequsetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginRegistActivity extends Activity implements View.OnClickListener {
    private RelativeLayout relative_back;
    private TextView text_title;
    private EditText edit_phone, edit_code, edit_pwd1, edit_pwd2;
    private TextView text_code, text_login, text_code_second;
    private LinearLayout linear_agreement;
    /**
     * TITLE extra. setRequestCode and setCommit compare it with the registration title, so any
     * other value, including the password-reset title, runs the reset path.
     */
    private String result_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        TitleUtils.setActionbarStatus(this);
        //设置Actionbar的样式（通知栏的颜色一致）
        initView();
    }

    private void initView() {
        EventBus.getDefault().register(this);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back);
        text_title = (TextView) findViewById(R.id.text_title);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_pwd1 = (EditText) findViewById(R.id.edit_pwd1);
        edit_pwd2 = (EditText) findViewById(R.id.edit_pwd2);
        text_code = (TextView) findViewById(R.id.text_code);
        text_login = (TextView) findViewById(R.id.text_login);
        text_code_second = (TextView) findViewById(R.id.text_code_second);
        linear_agreement = (LinearLayout) findViewById(R.id.linear_agreement);
        linear_agreement.setOnClickListener(this);
        relative_back.setVisibility(View.VISIBLE);
        relative_back.setOnClickListener(this);
        result_title = getIntent().getStringExtra("TITLE");
        text_title.setText("" + result_title);
        text_code.setOnClickListener(this);
        text_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_back:
                finish();
                break;
            case R.id.linear_agreement:
                Intent intent1 = new Intent(LoginRegistActivity.this, AgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.text_code:
                setRequestCode();
                break;
            case R.id.text_login:
                setCommit();
                break;
        }
    }

    private void setCommit() {
        String result_phone = edit_phone.getText().toString().trim();
        String result_code = edit_code.getText().toString().trim();
        String result_pwd1 = edit_pwd1.getText().toString().trim();
        // Every field is trimmed here, unlike setRequestCode, which checks the raw phone text.
        String result_pwd2 = edit_pwd2.getText().toString().trim();

        // Checks run in the order phone, code, new password, confirmation. Only the first failure
        // is shown, and nothing is sent.
        boolean mobileNO = isMobileNO(result_phone);
        if (!mobileNO) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(result_code)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(result_pwd1)) {
                Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(result_pwd2)) {
                Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Both passwords are passed on as typed. The exact registration title picks
                // setRegist, and anything else picks setUpdatePwd.
                if (result_title.equals("注册账号")) {
                    UrlRequsetUtils.setRegist(this, result_phone, result_code, result_pwd1, result_pwd2);
                } else {
                    UrlRequsetUtils.setUpdatePwd(this, result_phone, result_code, result_pwd1, result_pwd2);
                }

            }

        }

    }

    @Subscribe
    public void onEventMainThread(UpdDatePwdEvent event) {
        CodeData codeData = (CodeData) event.getObject();
        // On status 1 the screen closes and the message is shown. Other statuses leave the form
        // open with codeData.msg.
        if (codeData.status == 1) {
            finish();
            Toast.makeText(this, codeData.msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, codeData.msg, Toast.LENGTH_SHORT).show();
        }

    }

    private void setRequestCode() {
        String result_phone = edit_phone.getText().toString();
        // Unlike LoginActivity, a code is requested only for a phone that passes isMobileNO.
        boolean mobileNO = isMobileNO(result_phone);
        if (!mobileNO) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // Same 60-second countdown with one-second ticks as the login screen: e.g. 15 400 ms
            // left shows 15, and onFinish brings back the request button.
            CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    text_code.setVisibility(View.GONE);
                    text_code_second.setVisibility(View.VISIBLE);
                    text_code_second.setText((millisUntilFinished / 1000) + "秒");

                }

                @Override
                public void onFinish() {
                    text_code.setVisibility(View.VISIBLE);
                    text_code_second.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
            // As on the login screen, the countdown is already running whether or not this request
            // succeeds.
            if (result_title.equals("注册账号")) {
                UrlRequsetUtils.setRequsetCode(this, result_phone, 1);

            } else {
                UrlRequsetUtils.setRequsetCode(this, result_phone, 3);
            }


        }
    }

    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            // Same 11-digit rule as LoginActivity.isMobileNO: a 1, a second digit from 3, 4, 5, 7,
            // 8 or 9, then nine digits. For example 15912345678 passes and 16912345678 fails.
            Pattern p = Pattern.compile("^1[345789]{1}\\d{9}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Code replies only show their message. Status is not checked, so the countdown keeps
        // running even after a failure.
        CodeData object = (CodeData) event.getObject();

        Toast.makeText(this, object.msg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEventMainThread(RegistEvent event) {
        RegistData object = (RegistData) event.getObject();
        // Status 1 ends registration and returns to the previous screen. Any other status keeps
        // the form open for another try.
        if (object.status == 1) {
            Toast.makeText(this, object.msg, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, object.msg, Toast.LENGTH_SHORT).show();
        }

    }
}
