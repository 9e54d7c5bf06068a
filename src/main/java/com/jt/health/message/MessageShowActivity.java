/*
 * Shows one message whose fields arrive as a JSON string in the "message" intent extra, filling
 * the title, an optional second title, the content and the date. An empty second title hides that
 * view together with its divider line.
 */
package com.jt.health.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jt.health.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageShowActivity extends Activity {
    /**
     * 消息头部
     */
    private TextView msg_title1;
    /**
     * 第二头部
     */
    private TextView msg_title2;
    /**
     * 消息内容
     */
    private TextView msg_content;
    /**
     * 消息日期
     */
    private TextView msg_date;

    /**
     * 返回按钮
     */
    private ImageView cancle;
    /**
     * 分割线1
     */
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题栏
        setContentView(R.layout.showmessage_layout);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        line = findViewById(R.id.line);
        msg_title1 = (TextView) findViewById(R.id.message_Tv);
        msg_title2 = (TextView) findViewById(R.id.message_second_Tv);
        msg_content = (TextView) findViewById(R.id.message_content_Tv);
        msg_date = (TextView) findViewById(R.id.msg_date);
        cancle = (ImageView) findViewById(R.id.icon_back);
        // The back icon only closes this screen.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShowActivity.this.finish();
            }
        });
        try {
            String msgInfo = getIntent().getStringExtra("message");
            Log.e("MessageShowActivity：",msgInfo);
            // getString throws JSONException for a missing key, and the catch then leaves that
            // field and every later one unfilled, while earlier fields keep their text.
            JSONObject msg_info  = new JSONObject(msgInfo);
            msg_title1.setText(msg_info.getString("msg_title1"));
            String title2 = msg_info.getString("msg_title2");
            // Only an exactly empty string hides the second title; any other value, even
            // whitespace, is shown.
            if (title2.equals("")){
                msg_title2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                msg_title2.setText(title2);
            }
            msg_content.setText(msg_info.getString("msg_content"));
            msg_date.setText(msg_info.getString("msg_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
