/*
 * Shows county small-loan figures by reusing the inherited county people-info screen. Only the
 * top-panel title and the client call that supplies the data change.
 */
package com.bribetor.jzfp.ui.county;

import android.os.Bundle;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 小额信贷：与人口信息页面相同，只是取数接口不同
 */
public class PoorCountyLoansInfoActivity extends PoorCountyPeopleInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this title replaces whatever the parent's setup put on
        // the panel.
        initTopPanel(R.id.topPanel, "小额信贷", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
    }

    @Override
    protected Map<String, Object> getData(CountyClient client, String countyCode, String year) throws Exception {
        // Passes the county code and year straight to the client; any exception goes to whoever
        // calls getData.
        return client.getCountySmallLoansInfo(countyCode, year);
    }
}
