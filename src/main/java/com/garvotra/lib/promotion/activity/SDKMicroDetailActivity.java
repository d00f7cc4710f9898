/*
 * Shows a MicroDetail for a list of items handed over through RtEnv rather than through the
 * intent. The item list and pending floors are taken with RtEnv.rmv, while the start index and
 * scene come from intent extras. When the list is null or empty, no detail is built and the
 * activity shows nothing of its own.
 */
package com.garvotra.lib.promotion.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.zalriria.common.util.RtEnv;

import java.util.ArrayList;

public class SDKMicroDetailActivity extends FragmentActivity {
	MicroDetail detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts at the first item when no index extra is present.
		int index = getIntent().getIntExtra(MicroDetail.INDEX_KEY, 0);
		ArrayList<ItemData> datas = (ArrayList<ItemData>) RtEnv.rmv(MicroDetail.DATA_LIST);
		getIntent().getIntExtra(MicroDetail.FLOOR_KEY, 0);
		String pendingFoors = (String) RtEnv.rmv(MicroDetail.PENDING_FLOORS);
		String scene = getIntent().getStringExtra(MicroDetail.SCENE);

		if(datas != null && datas.size() != 0) {
			if(!TextUtils.isEmpty(scene)) {
				detail = new MicroDetail(this, index, datas, scene);
			} else {
				detail = new MicroDetail(this, index, datas, scene);
			}

			detail.setPendingFoors(pendingFoors);
		}
	}

	@Override
	protected void onPause() {
		// detail is null when no items arrived, hence the null checks. The detail is notified
		// before the superclass callback runs.
		if(detail != null) {
			detail.callOnPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(detail != null) {
			detail.callOnDestroy();
		}
		super.onDestroy();
	}
}
