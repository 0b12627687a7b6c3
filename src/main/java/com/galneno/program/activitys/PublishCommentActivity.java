/*
 * Screen for writing a comment on the item whose id arrives as the "ggId" extra. A non-empty
 * trimmed text is sent to the comment endpoint with the publish button disabled while the request
 * runs. On success it broadcasts "ref_comment_list_action" with that id so a list can reload, then
 * closes.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class PublishCommentActivity extends AppCompatActivity {
    private EditText commentInput;
    private Context context;
    private TextView cancelView;
    private TextView publishView;

    /**
     * Id of the commented item, read once from the launching intent; without it submitComment
     * refuses to send.
     */
    private String ggId;

    private void initViews(){
        context=this;

        Intent intent=getIntent();
        ggId =intent.getStringExtra("ggId");
        commentInput= (EditText) findViewById(R.id.id_comment);
        cancelView= (TextView) findViewById(R.id.text_cancel);
        publishView= (TextView) findViewById(R.id.text_publish);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast.
                String commentStr = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(commentStr)){
                    submitComment(commentStr);
                }else {
                    ToastUtil.showShort(context,"内容不能为空");
                }
            }
        });

    }

    //提交评论
    private void  submitComment(String content){
        if(TextUtils.isEmpty(ggId)){
            ToastUtil.showShort(context,"操作失败,请重新操作");
            return;
        }
        // Disabling publish blocks repeat taps while the request is pending; both callbacks enable
        // it again.
        publishView.setEnabled(false);
        publishView.setEnabled(false);
        String url= "https://api.realty.example/ArticleGg/comment.action";
        // Sends ggId and the comment text as query parameters of a GET request.
        OkGo.get(url).params("ggId",ggId).params("content",content).execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("PublishCommentActivity","result"+ s);
                BaseBeanModel  mBeenModel= BaseBeanModel.fromJson(s,String.class);
                // The server's message is shown whatever the status.
                ToastUtil.showShort(context,mBeenModel.getMsg());
                publishView.setEnabled(true);
                publishView.setEnabled(true);
                // Only status 1 broadcasts the refresh and closes the screen; any other status
                // leaves the text in place so the user can retry.
                if(mBeenModel.getStatus()==1){
                    Intent intent=new Intent("ref_comment_list_action");
                    intent.putExtra("ggId", ggId);
                    sendBroadcast(intent);
                    finish();
                }
            }

           @Override
           public void onError(Call call, Response response, Exception e) {
              super.onError(call, response, e);
               publishView.setEnabled(true);
               publishView.setEnabled(true);
           }
       });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initViews();
    }
}
