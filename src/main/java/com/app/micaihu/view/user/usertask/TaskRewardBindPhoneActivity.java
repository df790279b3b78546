/*
 * Screen that explains the phone-binding reward and offers a button to start binding. Its content
 * and button state are rebuilt on every onResume, so coming back from the binding screen shows the
 * current binding state. The button opens BindPhoneActivity with request code 1, and a RESULT_OK
 * for that code asks UserInfoManager to show a level-up if needed.
 */
package com.app.micaihu.view.user.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.view.login.activity.BindPhoneActivity;

public class TaskRewardBindPhoneActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The button has three states: disabled with the bind text when there is no task data, enabled
     * and wired up when the phone is not bound, and disabled with the bound text otherwise.
     */
    private void bindContent() {
        setTitle2("绑定手机");
        TextView tv_htmlcontent=(TextView)findViewById(R.id.tv_htmlcontent);
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        TextView tv_rule=(TextView)findViewById(R.id.tv_rule);
        TextView tv_rulecontent=(TextView)findViewById(R.id.tv_rulecontent);
        TextView tv_goto=(TextView)findViewById(R.id.tv_goto);
        // Html.fromHtml applies the font colour and turns each <br/> into a line break; the "\n"
        // counts only as whitespace in HTML.
        tv_title.setText(Html.fromHtml("<font color='#5a9722' >绑定手机即可获得30军功，30金币"+"\n"+"</font><br/>"));
        tv_htmlcontent.setText(Html.fromHtml("参与方式：<br/>1、在我的页面点击头像,进入个人信息页面<br/>2、在手机号一栏点击\"绑定手机号\"<br/>"));
        tv_rule.setText(Html.fromHtml("规则:<br/>"));
        tv_rulecontent.setText(Html.fromHtml("绑定手机号成功，即达到领取奖励的条件。在作战中心页面点击领取按钮即可获得30军功，30金币奖励.<br/>此奖励每个账号有且仅有一次。"));
        // Returning early here means getTask() is never read when hasTask() is false.
        if (!UserInfoManager.getInstance().hasTask()) {
            tv_goto.setEnabled(false);
            tv_goto.setText(getResources().getString(R.string.task_bindphone));
            return;
        }
        if (!UserInfoManager.getInstance().getUserInfo().getTask().getMobileBind()) {
            tv_goto.setEnabled(true);
            tv_goto.setText(getResources().getString(R.string.task_bindphone));
            tv_goto.setOnClickListener(this);
        } else {
            tv_goto.setEnabled(false);
            tv_goto.setText(getResources().getString(R.string.task_bindedphone));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is added here; the views are filled in by bindContent from onResume,
        // which runs after onCreate.
        addContentLayout(R.layout.activity_taskrewardbindphone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the request code that onClick passes to startActivityForResult.
            case 1:
                if (resultCode == RESULT_OK) {
                    UserInfoManager.getInstance().showLevelUpIfNeeded(TaskRewardBindPhoneActivity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_goto:
                startActivityForResult(new Intent(TaskRewardBindPhoneActivity.this, BindPhoneActivity.class), 1);
                break;
        }
    }
}
