/*
 * Shows one promotion passed in the intent under "FAVOURABLE": its title, a start time, a
 * start-to-end date range and the text. If the entry has a picture address, the image is loaded
 * and sized to the screen width.
 */
package com.example.zhangshangjiaji.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.FavourableEntity;
import com.example.zhangshangjiaji.util.DataUtil;
import com.example.zhangshangjiaji.util.DeviceUtil;
import com.example.zhangshangjiaji.util.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 优惠活动详情
 */
public class FavouurableDetailsActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourable_activity_details);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}
	/** 初始化视图*/
	private void initView() {
		// Callers must put a FavourableEntity under "FAVOURABLE"; its getters are called below
		// without a null check.
		FavourableEntity entity =(FavourableEntity) getIntent().getSerializableExtra("FAVOURABLE");
		Button back = (Button) findViewById(R.id.back_activity_details);
		back.setOnClickListener(this);
		TextView huodongname=(TextView)findViewById(R.id.activity_details_huodongname);
		TextView fabushijian=(TextView) findViewById(R.id.activity_details_fahushijian);
		TextView riqi=(TextView) findViewById(R.id.activity_details_riqi);
		TextView neirong=(TextView) findViewById(R.id.activity_details_neirong);
		huodongname.setText(entity.getTitle());
		// The same startTime is formatted twice: as month-day-hour-minute for the publish field,
		// and as the first date of the "start 到 end" range.
		fabushijian.setText(DataUtil.getDataUtil().getmmddhhmmData(entity.getStartTime()));
		riqi.setText(DataUtil.getDataUtil().getyyyymmddData(entity.getStartTime())+"到"+DataUtil.getDataUtil().getyyyymmddData(entity.getEndTime()));
		neirong.setText(entity.getDetailed());
		final ImageView iv_pic=(ImageView) findViewById(R.id.iv_pic);
		String uri=entity.getPictrue();
		// A null or empty address hides the image view, so no load is started.
		if (TextUtils.isEmpty(entity.getPictrue())) {
			//如果图片的地址为空,就不显示
			iv_pic.setVisibility(View.GONE);
			
		} else {
			//否则就显示图片
			iv_pic.setVisibility(View.VISIBLE);
			//加载图片,按屏幕宽度显示
			ImageLoader.getInstance().loadImage(uri, new MainApplication.AnimateFirstDisplayListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) 
				{
					//下载图片完成之后调用这方法
					//按图片的宽度和高度的比例来调整图片的高度
					//调整高度的具体操作 : 先(图片的高度/图片的宽度)再乘以屏幕的宽度即可;
					int bH=loadedImage.getHeight();	//bitmap Height 图片的高度
					int bW=loadedImage.getWidth();		//bitmap  Width 图片的宽度
					// Multiplying before dividing keeps integer precision. Example: a 600x400
					// bitmap on a 1080-pixel-wide screen gives 400*1080/600 = 720.
					int p_h=bH * DeviceUtil.getScreenPixelsWidth(FavouurableDetailsActivity.this) / bW ;
					// The cast requires the image view's parent to be a LinearLayout. The width
					// and height are changed on the existing params object.
					android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) 
							iv_pic.getLayoutParams();
						params.width = DeviceUtil.getScreenPixelsWidth(FavouurableDetailsActivity.this);
						params.height = p_h ;
						iv_pic.setImageBitmap(loadedImage);
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.back_activity_details:
			finish();
			break;
		default:break;
		}
	}
}
