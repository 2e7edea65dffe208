/*
 * List adapter with exactly one row showing a single user's name, avatar and an add-friend button.
 * Clicking the button looks for the same username in the friend list kept by MainApplication. If
 * none is found, it sends the add request on a new thread through AsmackUtil. That thread reports
 * the result to mHandler, which shows a toast. The avatar is downloaded with HttpUtil, with a
 * default image as fallback.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.AsmackUtil;
import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class AddFriendAdpater extends BaseAdapter{

	private Context mContext;
	private String username;
	private String icon_uri;
	
	/**
	 * The username and avatar address are fixed here and shown on every call to getView.
	 */
	public AddFriendAdpater(Context context,String usr,String icon) {
		mContext=context;
		username=usr;
		icon_uri=icon;
	}
	@Override
	public int getCount() {
		// Always one row, for the user given to the constructor; getItem and getItemId carry no
		// data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		  // The row layout is inflated once and its views cached in a ViewHolder tag; a recycled
		  // view only gets its text, avatar and listener reset.
		  if (convertView == null) {
		   convertView = View.inflate(mContext,
		     R.layout.addfriend_lisitview_item, null);
		   holder = new ViewHolder();
		   holder.add = (ImageButton) convertView.findViewById(R.id.addfriend_add_btn);
		   holder.name = (TextView) convertView.findViewById(R.id.addfriend_item_username);
		   holder.icon_touxiang=(ImageView) convertView.findViewById(R.id.addfriend_item_touxiang);

		   convertView.setTag(holder);
		  } else {
		   holder = (ViewHolder) convertView.getTag();
		  }
		holder.name.setText(username);
		// The avatar is requested again on each getView call, since the adapter keeps no bitmap.
		refreshAvatar(icon_uri,holder.icon_touxiang);//刷新头像
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null list only writes a log line and sends nothing; a matching username shows
				// a toast and returns before any network work.
				List<Friend> friendList=MainApplication.getMainApplication().getFriendList();
				if(friendList!=null){
					Log.i("info", "===="+"friendList.size()====="+friendList.size());
					for(Friend friend:friendList){
						if(friend.getUsername().equals(username)){
							T.showShort(mContext, "已经是你的好友");
							return;
						}
					}
					// addUser runs off the main thread, and its boolean comes back as what 0 for
					// true and 1 for false.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
						if(AsmackUtil.getAsmackUtil().addUser(username)){
							Message msg=new Message();
							msg.what=0;
							mHandler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=1;
							mHandler.sendMessage(msg);
						}
						
						}
					}).start();
				}else{
				Log.i("info", "===="+"friendList用户名为空=====");
				}
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Bound to the looper of the thread that constructs the adapter; any what other than 0 counts
	  * as failure.
	  */
	 Handler mHandler = new Handler(){
	     @Override
	    public void handleMessage(Message msg) {

	      switch (msg.what) {
	            case 0: 
	            	T.showShort(mContext, "添加好友成功");
	             break;
	            default:
	            	T.showShort(mContext, "好友添加失败");
	             break;

	         }
	     }
	        
	 };
	 
	 /**
		 * 刷新头像
		 * @param avatar
		 * @param touxiang
		 */
	 private void refreshAvatar(String avatar, final ImageView touxiang) {
		        // A null or empty address skips the download and shows the default avatar; a
		        // non-200 success code and any failure do the same.
		        if (avatar != null && !avatar.equals("")) {
		            HttpUtil.get(avatar, new AsyncHttpResponseHandler() {
		                @Override
		                public void onSuccess(int i, Header[] headers, byte[] bytes) {
		                    if (i == 200) {
		                        // A body that is not an image decodes to null.
		                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		                        touxiang.setImageBitmap(bitmap);
		                        notifyDataSetChanged();
		                    } else {
		                        touxiang.setImageResource(R.drawable.default_avatar);
		                    }
		                }

		                @Override
		                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
		                	touxiang.setImageResource(R.drawable.default_avatar);
		                }
		            });
		        } else {
		        	touxiang.setImageResource(R.drawable.default_avatar);
		        }

		    }
	 class ViewHolder {
		   private TextView name;
		   private ImageButton add;
		   private ImageView icon_touxiang;
		}
}
