/*
 * Lets the user report one item, whose id comes from the intent extras. The user picks one of
 * three fixed reasons from a list and may type extra text, and the header's right button sends
 * both, together with the current user id, to the Report endpoint. findViewById runs initdata
 * before init, because the adapter in init is built over the reasons list that initdata fills.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter.ReportAdapter;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity {

    @ViewInject(R.id.ar_nlv)
    private NestListView nlv;

    private ReportAdapter adapter;
    @ViewInject(R.id.ar_et_rest)
    private EditText etrest;
    @ViewInject(R.id.ar_tv_num)
    private TextView tvnum;

    private String cid;
    /**
     * Stays empty until a row is tapped, so a report sent without a choice carries an empty
     * reason.
     */
    private String reason = "";
    private VolleyBaseMethod volleyBaseMethod;

    private List<String> mdata=new ArrayList<>();

    private final int REPORT=1;
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        // Order matters: the reasons list must be filled before init creates the adapter over it.
        initdata();
        init();
    }

    private void initdata() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        // getExtras() must be non-null, so this screen has to be started with a bundle.
        cid=getIntent().getExtras().getString("id","");
        mdata.add("涉黄信息");
        mdata.add("卖家咋骗");
        mdata.add("无意义信息");
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("举报",0);
        setheaderrighttext("举报",0);
        setheaderRightClick(onClickListener);
        adapter=new ReportAdapter(this,mdata);
        nlv.setAdapter(adapter);
        nlv.setOnItemClickListener(onItemClickListener);
        setlistener();
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PostReport();
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears every check and then checks the tapped row, so only one reason is marked at a
            // time and reason follows the last tap.
            adapter.initCheck();
            adapter.changeCheck(position);
            adapter.notifyDataSetChanged();
            reason = mdata.get(position);
        }
    };
    private void setlistener() {
        etrest.addTextChangedListener(watcher);
    }
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the typed length against 50; for example, 12 characters display as "12/50".
            tvnum.setText(s.length()+"/50");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void PostReport() {
        HashMap<String ,String> par =new HashMap<>();
        par.put("id",cid);
        par.put("uid",UserUtils.getUserId(this));
        // Both text fields are URL-encoded with the platform default charset before sending, so
        // the Chinese reason strings go as percent-escapes.
        par.put("reason",URLEncoder.encode(reason));
        par.put("content",URLEncoder.encode(etrest.getText().toString()));

        // Uses the array request variant, while the other screens here use RequestObjectBase.
        volleyBaseMethod.RequestArrayBase(REPORT, HttpRequestAction.Report.getUrlPath(),par,responseListener);
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener =new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what){

                case REPORT:

                    break;

            }

        }

        @Override
        public void VolleyTimeOut(String msg) {

        }
    };
}
