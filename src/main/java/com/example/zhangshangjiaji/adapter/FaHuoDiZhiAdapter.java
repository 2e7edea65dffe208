/*
 * Backs the shipping-address list: each row shows one address, a marker when it is the default,
 * and a sliding layout that its image button opens to reveal set-default, edit and delete buttons.
 * Only one row is meant to be open at a time; opendPosition records which, and slidingMap gives
 * the click handler the layout of every bound position. Set-default and delete each build a JSON
 * body (appid, an AddressBook list of one-key maps, checkString, page) and post it through
 * HttpUtil. On status "0000" they start FaHuoDiZhiBuActivity, and edit hands the entry to
 * FaHuoDiZhiBuUpdateActivity.
 */
package com.example.zhangshangjiaji.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.activity.FaHuoDiZhiBuActivity;
import com.example.zhangshangjiaji.activity.FaHuoDiZhiBuUpdateActivity;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.DeleteDiZhiBuResutEntity;
import com.example.zhangshangjiaji.entity.DiZhiBuListEntity;
import com.example.zhangshangjiaji.entity.UpdateDiZhiBuResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.view.SlidingLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @describe：发货地址（fahuodizhi_listview_item）
 */
public class FaHuoDiZhiAdapter extends BaseAdapter {

	private Context mContext;
	private List<DiZhiBuListEntity> fahuodizhiList;
	/**
	 * Holder of the row bound most recently; it is a field, so each getView call overwrites it,
	 * and the click listeners use the captured imgbtn rather than this field.
	 */
	private ViewHolder holder;
	/**
	 * Position to the sliding layout last bound for it; rows are recycled, so two positions can
	 * point at the same layout.
	 */
	private HashMap<Integer, SlidingLayout> slidingMap;
	private FaHuoDiZhiAdapter adpAdapter;
	/**
	 * Position of the open row, or -1 when none is open; getView reads it to reopen or close each
	 * row it binds.
	 */
	private int opendPosition = -1;
	private float x, ux;

	/**
	 * Set inside each request method and read again in that request's response callback, so a
	 * callback parses with whichever mapper was assigned last.
	 */
	private ObjectMapper mapper;

	private String TAG = "FaHuoDiZhiAdapter";

	/**
	 * Relative action names given to HttpUtil.post.
	 */
	private final String DELETE_URL = "deleteAddressBook.action";
	private final String UPDATE_URL = "editAddressBook.action";

	/**
	 * The list is kept by reference, so later changes to it appear on the next redraw.
	 */
	public FaHuoDiZhiAdapter(Context context, List<DiZhiBuListEntity> fahuodizhiList) {
		this.mContext = context;
		this.fahuodizhiList = fahuodizhiList;
		this.slidingMap = new HashMap<Integer, SlidingLayout>();
	}

	@Override
	public int getCount() {
		return this.fahuodizhiList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fahuodizhiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the address id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fahuodizhi_listview_item, null);
			holder = new ViewHolder();

			holder.btn = (ImageButton) convertView.findViewById(R.id.fahuodizhi_item_btn);
			holder.moren_btn = (Button) convertView.findViewById(R.id.fahuodizhi_item_moren);
			holder.bianji_btn = (Button) convertView.findViewById(R.id.fahuodizhi_item_bianji);
			holder.delete_btn = (Button) convertView.findViewById(R.id.fahuodizhi_item_shanchu);
			holder.moren_str = (TextView) convertView.findViewById(R.id.fahuodizhi_item_moren_str);
			holder.dizhi_str = (TextView) convertView.findViewById(R.id.fahuodizhi_item_dizhi);
			holder.slidingLayout = (SlidingLayout) convertView.findViewById(R.id.fahuodizhi_item_slidinglayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the value 1 shows the default marker; any other value hides it.
		if (this.fahuodizhiList.get(position).getIsDefault() == 1) {
			holder.moren_str.setVisibility(View.VISIBLE);
		} else {
			holder.moren_str.setVisibility(View.GONE);
		}

		// Registers this row's layout so a tap on any row's button can close every known layout.
		this.slidingMap.put(position, holder.slidingLayout);

		holder.dizhi_str.setText(this.fahuodizhiList.get(position).getAddress());

		final ImageButton imgbtn = holder.btn;

		// 设置OnClick
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The test does not depend on i, so either every layout is reset or none is; e.g.
				// row 2 open and row 5 tapped gives 2 != 5, so all close before row 5 toggles,
				// while tapping row 5 again skips the loop and the toggle closes it.
				Set<Integer> keySet = slidingMap.keySet();
				for (Integer i : keySet) {
					if (opendPosition != position) {
						slidingMap.get(i).setDefault();
						notifyDataSetInvalidated();
					}
				}
				// A true result from toggle is treated as "now open": the position is recorded and
				// the red icon shown, otherwise the grey icon shows.
				if (slidingMap.get(position).toggle()) {
					opendPosition = position;
					imgbtn.setImageResource(R.drawable.fahuodizhibu_shezhitubiao_hong);
				} else {
					opendPosition = -1;
					imgbtn.setImageResource(R.drawable.fahuodizhibu_shezhitubiao_hui);
				}
			}
		});

		holder.moren_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the open position makes the next rebind close this row.
				opendPosition = -1;
				morenDiZhiBuHttp(position);
			}
		});

		holder.bianji_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				opendPosition = -1;
				Intent intent = new Intent(mContext, FaHuoDiZhiBuUpdateActivity.class);
				Bundle bundle = new Bundle();
				// The whole entry travels as a Serializable under the key "DIZHIBU".
				bundle.putSerializable("DIZHIBU", fahuodizhiList.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		holder.delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				opendPosition = -1;
				// Confirmation dialog built from the shared selectdialog layout; the request is
				// sent only after the yes button is pressed.
				final Dialog deleteDialog = new Dialog(mContext, R.style.dialog);
				deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deleteDialog.setContentView(R.layout.selectdialog);
				TextView textView = (TextView) deleteDialog.findViewById(R.id.select_dialog_str);
				textView.setText("是否删除当前地址？");
				Button yes_btn = (Button) deleteDialog.findViewById(R.id.select_dialog_yes);
				yes_btn.setText(mContext.getString(R.string.shanchu));
				yes_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
						// Passes the address id and the position, which the method uses again to
						// build the check string.
						deletedizhibuHttp(fahuodizhiList.get(position).getId(), position);
					}
				});
				Button no_btn = (Button) deleteDialog.findViewById(R.id.select_dialog_no);
				no_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				deleteDialog.show();
			}
		});

		// Open or closed state is reapplied on every bind because recycled views keep whatever
		// state their last position left them in.
		if (this.opendPosition == position) {
			imgbtn.setImageResource(R.drawable.fahuodizhibu_shezhitubiao_hong);
			holder.slidingLayout.open();
		} else {
			holder.slidingLayout.setDefault();
			imgbtn.setImageResource(R.drawable.fahuodizhibu_shezhitubiao_hui);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		SlidingLayout slidingLayout;
		ImageButton btn;
		Button moren_btn;
		Button bianji_btn;
		Button delete_btn;
		TextView moren_str;
		TextView dizhi_str;
	}

	/**
	 * @describe：删除地址簿 AddressBook
	 */
	private void deletedizhibuHttp(String id_str, int position) {
		try {

			// The appid and check string come from a UserEntity built from the username held in
			// MainApplication.
			UserEntity userEntity = new UserEntity(MainApplication.getMainApplication().getUsername());

			// AddressBook is sent as a list of single-key maps, username first and id second, not
			// as one object.
			List<Object> AddressBook = new ArrayList<Object>();
			Map<String, Object> username = new HashMap<String, Object>();
			username.put("username", userEntity.getUsername()); // 用户名
			AddressBook.add(username);
			Map<String, Object> id = new HashMap<String, Object>();
			id.put("id", id_str);
			AddressBook.add(id);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("AddressBook", AddressBook);

			// 校验串：appid + 用户名 + 地址簿id + 0
			String str = URLEncoder.encode(
					(userEntity.getAppid() + userEntity.getUsername()
							+ fahuodizhiList.get(position).getId() + 0), "UTF-8").toString();
			// The check input is appid, username, the list entry's id and a literal 0 joined as
			// text, then URL-encoded as UTF-8; e.g. appid "A1", username "bob", id "7" gives
			// "A1bob70".
			map.put("checkString", userEntity.getCheckString(str));

			// Page is always sent as the string "0".
			map.put("page", "0");

			StringWriter stra = new StringWriter();
			mapper = new ObjectMapper();
			// The body is serialized to JSON text and sent as the single form field parameterJson.
			mapper.writeValue(stra, map);
			Log.d(TAG, stra.toString());

			RequestParams params = new RequestParams();
			params.put("parameterJson", stra);

			HttpUtil.post(DELETE_URL, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.d(TAG, response.toString());
					try {
						DeleteDiZhiBuResutEntity mEntity = mapper.readValue(response.toString(),
								DeleteDiZhiBuResutEntity.class);
						// Only status "0000" gives feedback and a new address list screen; any
						// other status is silently ignored.
						if (mEntity.getStatus().equals("0000")) {
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mContext, FaHuoDiZhiBuActivity.class);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @describe：设为默认地址。 更新（编辑）地址簿信息，
	 */
	private void morenDiZhiBuHttp(int position) {
		try {

			UserEntity userEntity = new UserEntity(MainApplication.getMainApplication().getUsername());

			// The full record is resent with isDefault forced to 1, in the order the check string
			// below also follows.
			List<Object> AddressBook = new ArrayList<Object>();
			Map<String, Object> username = new HashMap<String, Object>();
			Map<String, Object> name = new HashMap<String, Object>();
			Map<String, Object> mobile = new HashMap<String, Object>();
			Map<String, Object> telephone = new HashMap<String, Object>();
			Map<String, Object> address = new HashMap<String, Object>();
			Map<String, Object> isDefault = new HashMap<String, Object>();
			Map<String, Object> id = new HashMap<String, Object>();
			Map<String, Object> remark = new HashMap<String, Object>();

			username.put("username", userEntity.getUsername());// 用户名
			name.put("name", fahuodizhiList.get(position).getName());// 名字
			mobile.put("mobile", fahuodizhiList.get(position).getMobile());// 手机
			telephone.put("telephone", fahuodizhiList.get(position).getTelephone());// 电话
			address.put("address", fahuodizhiList.get(position).getAddress());// 地址
			// Always 1 here, whatever the entry currently holds, since this request only sets the
			// default.
			isDefault.put("isDefault", 1);// 默认地址
			id.put("id", fahuodizhiList.get(position).getId());// 地址簿id
			remark.put("remark", fahuodizhiList.get(position).getRemark());// 备注

			AddressBook.add(username);
			AddressBook.add(name);
			AddressBook.add(mobile);
			AddressBook.add(telephone);
			AddressBook.add(address);
			AddressBook.add(isDefault);
			AddressBook.add(id);
			AddressBook.add(remark);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("AddressBook", AddressBook);

			// 校验串：appid + 用户名 + 名字 + 手机 + 电话 + 地址 + 1 + 地址簿id + 0 + 备注
			DiZhiBuListEntity mEntity = fahuodizhiList.get(position);

			// Order: appid, username, name, mobile, telephone, address, 1, id, 0, remark.
			// A null field is joined as the text "null".
			String str = userEntity.getAppid() + userEntity.getUsername()
					+ mEntity.getName() + mEntity.getMobile() + mEntity.getTelephone()
					+ mEntity.getAddress() + 1 + mEntity.getId() + 0 + mEntity.getRemark();

			// The unencoded check input is logged before URLEncoder replaces it.
			Log.d(TAG, str);

			str = URLEncoder.encode(str, "UTF-8").toString();

			map.put("checkString", userEntity.getCheckString(str));

			map.put("page", "0");

			StringWriter stra = new StringWriter();
			// A new mapper is created per request, and the callback below reads the field again
			// when the response arrives.
			mapper = new ObjectMapper();
			mapper.writeValue(stra, map);
			Log.d(TAG, stra.toString());

			RequestParams params = new RequestParams();
			params.put("parameterJson", stra);

			// Posts to the edit action, so the server treats setting the default as an ordinary
			// edit of the whole record.
			HttpUtil.post(UPDATE_URL, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.d(TAG, response.toString());
					try {
						UpdateDiZhiBuResutEntity mEntity = mapper.readValue(response.toString(),
								UpdateDiZhiBuResutEntity.class);
						// On "0000" the address list screen is started again, so the new default
						// marker comes from a fresh load rather than from this adapter.
						if (mEntity.getStatus().equals("0000")) {
							Toast.makeText(mContext, "设置默认地址成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mContext, FaHuoDiZhiBuActivity.class);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
