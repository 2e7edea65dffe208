/*
 * Turns a list of chat messages into ListView rows, using a left layout for received messages and
 * a right layout for sent ones. When MainActivity.tag is 1, each message body is shown as raw
 * text. Otherwise the body is parsed into a type digit and a URL-encoded payload, which becomes
 * text, an image or a Speex voice clip that plays when tapped. refreshList swaps in a new backing
 * list and scrolls to the newest row. getView builds every row from scratch each time it is
 * called.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.activity.MainActivity;
import com.example.zhangshangjiaji.myasmack.IMMessage;
import com.example.zhangshangjiaji.myutil.ImageChang;
import com.example.zhangshangjiaji.myutil.TextUtil;
import com.gauss.recorder.SpeexPlayer;

import java.net.URLDecoder;
import java.util.List;

/**
 * 聊天界面ListView对应的Adapter，有自己定义的布局
 */

public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Backing list, replaced wholesale by refreshList; getCount treats null as empty.
	 */
	private List<IMMessage> items;
	private ListView adapterList;
	private MediaPlayer play;

	public MessageListAdapter(Context context, List<IMMessage> items,
			ListView listview) {

		this.context = context;
		this.items = items;
		this.adapterList = listview;
	}

	/**
	 * 刷新消息列表
	 */
	public void refreshList(List<IMMessage> items) {
		this.items = items;
		notifyDataSetChanged();
		try {
			// Jumps to the last row so the newest message is visible. An empty list passes -1
			// here. A null list throws at this call, and the catch below swallows it after the
			// data change has already been signalled.
			adapterList.setSelection(items.size() - 1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is never reused, so a fresh row is inflated for every position and the
		// sent/received layout choice cannot carry over between rows.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取msg
		final IMMessage message = items.get(position);
		View view;
		// 创建新的View对象
		if (message.getMsgType() == IMMessage.RECEIVED) {
			view = inflater.inflate(R.layout.chat_listview_item_left, null);
		} else {
			view = inflater.inflate(R.layout.chat_listview_item_right, null);

		}
		final RelativeLayout chatRight = (RelativeLayout) view
				.findViewById(R.id.rl_chat_right);
		LinearLayout msgLayout = (LinearLayout) view.findViewById(R.id.llr);
		final ImageView TX_wz = (ImageView) view.findViewById(R.id.tx_wz);
		ImageView head = (ImageView) view.findViewById(R.id.from_head);
		TextView data = (TextView) view.findViewById(R.id.formclient_row_date);
		TextView msg = (TextView) view.findViewById(R.id.formclient_row_msg);

		// 对View进行填充
		if (message.getMsgType() == IMMessage.RECEIVED) {

			head.setImageResource(R.drawable.default_avatar);
		} else {

			head.setImageResource(R.drawable.default_avatar);

		}

		// Keeps characters 5 to 15 of the time string, so a "yyyy-MM-dd HH:mm:ss" value shows as
		// "MM-dd HH:mm". A time shorter than 16 characters throws here, before the try block
		// starts.
		data.setText(message.getTime().substring(5, 16));
	try {
		String str = message.getContent();
		Log.d("聊天内容", str);
		if (MainActivity.tag == 1) {
			TX_wz.setVisibility(View.GONE);
			msg.setVisibility(View.VISIBLE);
			msg.setCompoundDrawables(null, null, null, null);
			msg.setText(str);
		} else {
			// 第二个字符为消息类型，第四个字符起为URL编码的内容
			String type = str.substring(1, 2);
			String stresult = str.substring(3);
			// For content "[0]hi%21", type is "0" and the decoded content is "hi!". trim then
			// drops whitespace around the decoded text.
			final String content = URLDecoder.decode(stresult, "utf-8").trim();
			Log.d("content", content);
			switch (Integer.parseInt(type)) {

			case 0:// 文字
				TX_wz.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setCompoundDrawables(null, null, null, null);
				msg.setText(content);
				break;

			case 1:// 图片
				// Image messages hide the text bubble entirely and show only the bitmap built from
				// the decoded content.
				msgLayout.setVisibility(View.GONE);
				TX_wz.setVisibility(View.VISIBLE);
				ImageChang imageChang = new ImageChang();
				TX_wz.setImageBitmap(imageChang.toBitmap(content));
				break;

			case 2:// 语音
				final String voicePath = 
						Environment.getExternalStorageDirectory().getPath()
						+ message.getPath();
				Log.d("srrrrrr", voicePath);
				// The whole bubble becomes the play button. The listener captures this call's
				// message and content.
				chatRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							if (message.getMsgType() == IMMessage.RECEIVED) {
								// Received clips arrive as Base64 text in the content. Each tap
								// writes that text to the same fixed file, replacing any earlier
								// clip, and then plays the file.
								String receivePath = Environment
										.getExternalStorageDirectory()
										.getPath()
										+ "/jj_record/receive.spx";
								TextUtil textutil = new TextUtil();
								textutil.decoderBase64File(content, receivePath);
								SpeexPlayer splayer = new SpeexPlayer(receivePath);
								splayer.startPlay();
							} else {
								// Sent clips play from the local file at external storage plus
								// message.getPath().
								SpeexPlayer splayer = new SpeexPlayer(
												 voicePath);
								splayer.startPlay();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Voice rows show the text bubble without setting its text and hide the image
				// view.
				msg.setVisibility(View.VISIBLE);
				TX_wz.setVisibility(View.GONE);

				break;

			 default:
				break;
			}
		}
	
		} catch (Throwable e) {
			 e.printStackTrace();
			 // Any parse failure, such as a too-short string, a non-digit type or a bad encoding,
			 // falls back to showing the raw content.
			 msg.setText(message.getContent());
		}

		return view;
	}

}
