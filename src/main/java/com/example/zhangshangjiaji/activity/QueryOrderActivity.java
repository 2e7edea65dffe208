/*
 * Lets the user enter a waybill number, posts it to the server and lists the returned cargo event
 * log. onCreate builds the progress dialog and wires up the views. The query button calls
 * queryOrderHttp only when the field is not blank. queryOrderHttp serializes the number to JSON,
 * attaches a fresh adapter to the list and sends the request. The response handler fills that
 * adapter, or clears it and shows a message, and onFinish hides the dialog that was shown before
 * sending.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.QueryOrderAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.YunDanResutEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class QueryOrderActivity extends BaseActivity {
    private final String TAG = "QueryOrderActivity";
    private EditText queryordercode;
    private ListView queryorderList;
    private ProgressDialog pDialog;
    /**
     * Assigned in queryOrderHttp before each request is sent; the response callback reads this
     * field to parse the reply.
     */
    private ObjectMapper mapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queryorder);
        MainApplication.getMainApplication().addActivity(QueryOrderActivity.this);// 添加Activity到Activity管理器
        // Shown only while a request is in flight; touching outside it does not close it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍后...");
        pDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_queryorder://返回
                finish();
                break;
            case R.id.queryorder_btn:
                // Blank or whitespace-only input stops here with a prompt, so no request goes out
                // with an empty waybill id.
                if (queryordercode.getText().toString().trim().equals("")){
                    T.showShort(QueryOrderActivity.this,"请输入订单号");
                }else {
                    queryOrderHttp();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        queryordercode = (EditText)findViewById(R.id.queryorder_yundanhao);
        // The QUERY_CODE extra passed by the caller prefills the field when it is non-empty.
        String query_str =  getIntent().getStringExtra("QUERY_CODE");
        if (!query_str.equals("")){
            queryordercode.setText(query_str);
        }
        Button back = (Button)findViewById(R.id.back_queryorder);
        back.setOnClickListener(this);

        ImageButton query = (ImageButton) findViewById(R.id.queryorder_btn);
        query.setOnClickListener(this);

        queryorderList = (ListView)findViewById(R.id.queryorder_listview);
    }

    private void queryOrderHttp(){
        try {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,"请检查网络连接", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }else {
            pDialog.show();
            // Builds the request body; for example, input " 123 " becomes
            // {"parameter":[{"waybillId":"123"}]}, sent below as the form field parameterJson.
            List<Object> yundan = new ArrayList<>();
            Map<String, Object> yundanhao = new HashMap<>();
            yundanhao.put("waybillId",queryordercode.getText().toString().trim());
            yundan.add(yundanhao);

            Map<String, Object> map = new HashMap<>();
            map.put("parameter",yundan);

            StringWriter stra = new StringWriter();
            mapper = new ObjectMapper();
            mapper.writeValue(stra, map);
            Log.d(TAG, stra.toString());

            RequestParams params = new RequestParams();
            params.put("parameterJson", stra);
            // A new adapter per query clears the previous results, and the callback writes only
            // into the adapter created for this request.
            final QueryOrderAdpater mAdpater = new QueryOrderAdpater(this);
            queryorderList.setAdapter(mAdpater);

            HttpUtil.post("findCargoEventLog.action", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d(TAG, response.toString());
                    try {

                        // Parsed twice: first as a generic result to test the data field and read
                        // msg, then as the typed waybill result for the list.
                        ResutEntity entity = mapper.readValue(response.toString(), ResutEntity.class);
                        // A null or empty data field shows the server message.
                        if (entity.getData()!=null&&!entity.getData().toString().equals("")) {
                            YunDanResutEntity resutEntity = mapper.readValue(response.toString(),YunDanResutEntity.class);
                            // Only status "0000" counts as success; any other status clears the
                            // list and shows the server message.
                            if (resutEntity.getStatus().equals("0000")) {
                                mAdpater.setlist(resutEntity.getData());
                            } else {
                                T.showShort(QueryOrderActivity.this, entity.getMsg());
                                mAdpater.setlist(null);
                            }
                        } else {
                            T.showShort(QueryOrderActivity.this, entity.getMsg());
                            mAdpater.setlist(null);
                        }

                    } catch (Exception e) {
                        // Any parse error clears the list without telling the user.
                        e.printStackTrace();
                        mAdpater.setlist(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // An HTTP or network failure clears the list and shows a generic no-data
                    // message.
                    mAdpater.setlist(null);
                    T.showShort(QueryOrderActivity.this, "没请求到数据");
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    // onFinish follows both success and failure, so the dialog is hidden either
                    // way.
                    pDialog.dismiss();
                }
            });

        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
