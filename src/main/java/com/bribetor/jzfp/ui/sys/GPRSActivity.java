/*
 * Lets the user claim a benefit for a phone number. submit validates the number and its
 * confirmation, then GetData calls SysClient.getMyBenefits off the UI thread with the cached area
 * code, user id, account and the number. The reply's data map carries a status and a message.
 * onPostExecute picks a success, failure or retry image by status, shows it with a frame overlay,
 * shows the message as a toast and dismisses the progress dialog. Tapping the image or the frame
 * hides both again.
 */
package com.bribetor.jzfp.ui.sys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

public class GPRSActivity extends BaseActivity {
    private Button mBtnOk;
    private EditText mAccount;
    private EditText mConfirmAccount;
    private SysClient client;
    private ImageView mResultIV;
    private FrameLayout mFrame;
    /**
     * Holds the latest server reply. doInBackground writes it and onPostExecute reads it, and
     * AsyncTask runs onPostExecute after doInBackground on the UI thread.
     */
    private Map<String, Object> resInfo = new HashMap<>();
    private String mobile;
    private String mConfirmMobile;
    private String mAreaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybenefits);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        client = new SysClient();
        // The area code is read once at creation, so Cache.USER_AREA_CODE must already hold an
        // "areaCode" entry when this screen opens, or this line throws.
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "我的福利", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        mBtnOk = (Button) findViewById(R.id.bt_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mAccount = (EditText) findViewById(R.id.account_tv);
        mConfirmAccount = (EditText) findViewById(R.id.account_confrim_tv);
        mResultIV = (ImageView) findViewById(R.id.result_iv);

        // The result image and the frame are always shown and hidden together, so a tap on either
        // one dismisses the whole overlay.
        mResultIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击事件
                mResultIV.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
            }
        });

        mFrame = (FrameLayout) findViewById(R.id.framelayout);

        mFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultIV.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
            }
        });

    }

    private void submit() {
        mobile = StringHelper.convertToString(mAccount.getText());
        mConfirmMobile = StringHelper.convertToString(mConfirmAccount.getText());
        // Checking stops at the first failure. Only the first number must pass isCDMAMobile; the
        // confirmation only has to look like a mobile number, because it must then equal the
        // first.
        if (mobile.equals("")) {
            showToast("手机号不能为空");
        } else if (!RegexlUtils.isMobile(mobile)) {
            showToast("请输入正确的手机号码！");
        } else if (!RegexlUtils.isCDMAMobile(mobile)) {
            showToast("该号码必须为电信号码！");
        } else if (mConfirmMobile.equals("")) {
            showToast("确认手机号不能为空");
        } else if (!RegexlUtils.isMobile(mConfirmMobile)) {
            showToast("请输入正确的确认手机号码！");
        } else if (!mobile.equals(mConfirmMobile)) {
            showToast("两次输入的手机号码不一致");
        } else {
            // Each valid tap starts a new GetData task, which reads the mobile field and
            // overwrites resInfo.
            new GetData().execute();
        }
    }

    class GetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed in the finally block of onPostExecute.
            progressDialog = CustomProgressDialog.show(GPRSActivity.this, "",
                    "正在领取,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Returns "000" whenever the call completes without throwing, whatever the reply
                // says, and "001" on any exception. The server's own resCode is checked later, in
                // onPostExecute.
                resInfo = client.getMyBenefits(mAreaCode, Cache.USER_ID, Cache.USER_ACCOUNT, mobile);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // A reply whose resCode is not "000" shows no image or toast; only the dialog
                    // is dismissed.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resMap = (Map<String, Object>) resInfo.get("data");
                        // A status of "1" selects the success image and "0" the failure image; any
                        // other value, for example "2", selects the retry image. Each case shows
                        // the server's message as a toast.
                        if (resMap.get("status").equals("1")) {
                            String msg = StringHelper.convertToString(resMap.get("message"));
                            mResultIV.setBackgroundResource(R.drawable.my_benefit_success);
                            mResultIV.setVisibility(View.VISIBLE);
                            mFrame.setVisibility(View.VISIBLE);
                            showToast(msg);
                        } else if (resMap.get("status").equals("0")) {
                            String msg = StringHelper.convertToString(resMap.get("message"));
                            mResultIV.setBackgroundResource(R.drawable.my_benefit_failure);
                            mResultIV.setVisibility(View.VISIBLE);
                            mFrame.setVisibility(View.VISIBLE);
                            showToast(msg);
                        } else {
                            String msg = StringHelper.convertToString(resMap.get("message"));
                            mResultIV.setBackgroundResource(R.drawable.my_benefit_again);
                            mResultIV.setVisibility(View.VISIBLE);
                            mFrame.setVisibility(View.VISIBLE);
                            showToast(msg);
                        }
                    }
                } else {
                    // resInfo is only reassigned when the call succeeds, so this branch reads
                    // "data" from the reply left by an earlier task, or from the initial empty
                    // map. Any exception raised here is caught below.
                    Map<String, Object> resMap = (Map<String, Object>) resInfo.get("data");
                    String msg = StringHelper.convertToString(resMap.get("message"));
                    mResultIV.setBackgroundResource(R.drawable.my_benefit_failure);
                    mResultIV.setVisibility(View.VISIBLE);
                    mFrame.setVisibility(View.VISIBLE);
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
