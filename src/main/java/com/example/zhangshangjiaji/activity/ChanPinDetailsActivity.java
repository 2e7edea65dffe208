/*
 * Shows one product passed in the intent as a serialized ChanpinEntity under the CHANPIN key.
 * Name, title and detail text go into TextViews. If the entity has a picture URI, the shared
 * ImageLoader fetches it and the view is resized to DeviceUtil's width value, keeping the bitmap's
 * aspect ratio. The back button finishes the activity through onClick.
 */
package com.example.zhangshangjiaji.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.ChanpinEntity;
import com.example.zhangshangjiaji.util.DeviceUtil;
import com.example.zhangshangjiaji.util.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChanPinDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanoin_details);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	private void initView() {
		// The extra must be present, because every field read below is taken from this entity.
		ChanpinEntity chanpintity = (ChanpinEntity) getIntent()
				.getSerializableExtra("CHANPIN");
		Button back = (Button) findViewById(R.id.back_chanpin_details);
		back.setOnClickListener(this);

		TextView huodongname = (TextView) findViewById(R.id.chanpin_details_name);
		TextView title = (TextView) findViewById(R.id.chanpin_details_title);
		TextView neirong = (TextView) findViewById(R.id.chanpin_details_neirong);
		final ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);

		huodongname.setText(chanpintity.getName());
		title.setText(chanpintity.getTitle());
		neirong.setText(chanpintity.getDetailed());

		String uri = chanpintity.getPictrue();
		// A null or empty picture URI hides the image view so it takes no space. Otherwise loading
		// starts and the view is filled later, when the bitmap arrives.
		if (TextUtils.isEmpty(chanpintity.getPictrue())) {
			iv_pic.setVisibility(View.GONE);
		} else {
			iv_pic.setVisibility(View.VISIBLE);

			// 加载商品图片
			ImageLoader.getInstance().loadImage(uri,
					new MainApplication.AnimateFirstDisplayListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							int bH = loadedImage.getHeight();
							int bW = loadedImage.getWidth();

							// The height keeps the bitmap's aspect ratio at the new width, and
							// multiplying before dividing keeps integer precision. With a width
							// value of 1080 and an 800x600 bitmap: 1080*600/800 = 810.
							int p_h = DeviceUtil
									.getScreenPixelsWidth(ChanPinDetailsActivity.this)
									* bH / bW;

							Log.i("info", "====bh=" + bH + ";bw=" + bW
									+ ";p_h=" + p_h
									+ ";app.getDisplayHightAndWightPx()[1]="
									+ DeviceUtil
											.getScreenPixelsWidth(ChanPinDetailsActivity.this));

							// The cast requires the ImageView's parent to be a LinearLayout. The
							// params object is changed in place before the bitmap is set.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_pic
									.getLayoutParams();
							params.width = DeviceUtil
									.getScreenPixelsWidth(ChanPinDetailsActivity.this);
							params.height = p_h;

							iv_pic.setImageBitmap(loadedImage);
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_chanpin_details:
			finish();
			break;

		default:
			break;
		}
	}

}
