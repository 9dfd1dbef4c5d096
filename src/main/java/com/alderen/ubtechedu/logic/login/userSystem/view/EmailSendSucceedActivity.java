/*
 * Screen shown after an email has been sent, with a back button and a finish button. When the
 * launching intent carries a JimuMessage under "emailregister", the finish button is relabelled
 * and, when tapped, reopens RegisterActivity with that same message. Otherwise finish, like back,
 * opens SplashActivity. Every click path calls removeActivity on the application before starting
 * the next screen and finishing this one.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.login.SplashActivity;
import com.alderen.ubtechedu.push.JimuMessage;

//邮件发送成功后提示用户去邮箱查看的界面
public class EmailSendSucceedActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mFinish;
    private JimuMessage mMsg;
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_send_succeed);
        initView();
        initData();
        initEvent();
    }

    private void initData(){
        // isRegister becomes true only when this extra is present; without it, the finish button
        // keeps its label from the layout.
        mMsg = (JimuMessage) getIntent().getSerializableExtra("emailregister");
        if (mMsg != null){
            mFinish.setText(getString(R.string.activity_register_tv_title));
            isRegister = true;
        }
    }

    private void initView(){
        mBack = (ImageView) findViewById(R.id.im_guardian_back);
        mFinish = (TextView) findViewById(R.id.tv_guardian_finish);
    }

    private void initEvent(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns to SplashActivity, whatever isRegister holds.
                MyApplication.getApplication().removeActivity();
                Intent intent = new Intent(EmailSendSucceedActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRegister){
                    MyApplication.getApplication().removeActivity();
                    Intent intent = new Intent(EmailSendSucceedActivity.this, RegisterActivity.class);
                    intent.putExtra("emailregister", mMsg);
                    startActivity(intent);
                    finish();
                } else {
                    MyApplication.getApplication().removeActivity();
                    Intent intent = new Intent(EmailSendSucceedActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
