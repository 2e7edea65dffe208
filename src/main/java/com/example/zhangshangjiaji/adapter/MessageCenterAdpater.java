/*
 * Backs the message-center list: each row shows a message's title, description and time, with a
 * button that opens its details and another that deletes it. setList swaps in a new list and
 * redraws. Opening details puts the message into the MainApplication object rather than into the
 * Intent, then starts MessageDetailsActivity. Deleting asks for confirmation in a dialog, removes
 * the record from CacheDB by id, drops it from the list at the row's position and redraws.
 */
package com.example.zhangshangjiaji.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.example.zhangshangjiaji.activity.MessageDetailsActivity;
import com.example.zhangshangjiaji.db.CacheDB;
import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:消息中心
 */
public class MessageCenterAdpater extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null: the constructor and setList both replace a missing list with an empty one.
	 */
	private List<MessageDetailEntity> messagecenterlist;

	private static String TAG = "MessageCenterActivity";

	public MessageCenterAdpater(Context context) {
		this.mContext = context;
		this.messagecenterlist = new ArrayList<MessageDetailEntity>();
	}

	/**
	 * The given list is kept by reference, so a later delete also removes the entry from the
	 * caller's list.
	 */
	public void setList(List<MessageDetailEntity> list) {
		if (list == null) {
			this.messagecenterlist = new ArrayList<MessageDetailEntity>();
		} else {
			this.messagecenterlist = list;
		}
		// Redraws the list so rows bind to the new contents.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.messagecenterlist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messagecenterlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the message id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.messagecenter_listview_item, null);
			holder = new ViewHolder();
			holder.delete_btn = (ImageButton) convertView.findViewById(R.id.messagecenter_item_delete);
			holder.join_btn = (ImageButton) convertView.findViewById(R.id.messagecenter_item_join_details);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so both click listeners act on the message bound here, even after the view is
		// recycled for another row.
		final MessageDetailEntity mesEntity = messagecenterlist.get(position);

		holder.tv_title.setText(mesEntity.getTitle());
		holder.tv_content.setText(mesEntity.getDescription());
		holder.tv_time.setText(mesEntity.getTime());

		holder.join_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen is given the message through the application object, so this
				// must be set before the activity starts.
				MainApplication.getMainApplication().setMessageDetailEntity(mesEntity);
				Intent messagecentrIntent = new Intent(mContext, MessageDetailsActivity.class);
				mContext.startActivity(messagecentrIntent);
			}
		});

		holder.delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation dialog using the shared selectdialog layout; nothing is deleted
				// until the yes button is pressed.
				final Dialog shanchuDialog = new Dialog(mContext, R.style.dialog);
				shanchuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				shanchuDialog.setContentView(R.layout.selectdialog);
				TextView textView = (TextView) shanchuDialog.findViewById(R.id.select_dialog_str);
				textView.setText("您要删除消息吗？");
				Button yes_btn = (Button) shanchuDialog.findViewById(R.id.select_dialog_yes);
				yes_btn.setText(mContext.getString(R.string.shanchu));
				yes_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shanchuDialog.dismiss();
						// 删除消息！
						CacheDB dao = new CacheDB(mContext);
						// The stored record is removed by message id, and the list entry by the
						// row position captured at bind time.
						dao.deleteByID(mesEntity.getId());
						messagecenterlist.remove(position);
						// Redrawing rebinds every row, so the rows after the removed one get
						// listeners with their new, shifted positions.
						notifyDataSetChanged();
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					}
				});

				Button no_btn = (Button) shanchuDialog.findViewById(R.id.select_dialog_no);
				no_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shanchuDialog.dismiss();

					}
				});
				shanchuDialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Caches both buttons and the three text views so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		ImageButton delete_btn, join_btn;
		TextView tv_title, tv_content, tv_time;
	}
}
