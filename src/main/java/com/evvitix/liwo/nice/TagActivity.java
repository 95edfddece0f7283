/*
 * Lets the user pin draggable text labels onto a decoded photo, then publishes the photo together
 * with those labels. A touch on the square image records a fractional position, and the click that
 * follows opens a search dialog. Its rows either create a new label of a chosen kind or reuse a
 * recent one. Picking a row or a recent-tag chip calls addTag, which places a label at the
 * recorded position. Recent tags are kept in a list mirrored to SharedPreferences as JSON,
 * deduplicated and capped on each addition. On confirm every placed label is serialized with its
 * current position and sent by a background task; on success the activity broadcasts and returns
 * the file path, tags and server reply as its result.
 */
package com.evvitix.liwo.nice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.nice.util.TagUtil;
import com.evvitix.liwo.nice.view.DragTagLeftView;
import com.evvitix.liwo.nice.view.DragTagLeftView.TMPostLabelSymbol;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发图最后一步：给处理好的照片加标签（品牌、地点、名称），标签可以拖动、删除。
 * 点照片在点的位置加标签；下面可以按类型加，或者选最近用过的标签。
 * 完成时发布图片和标签，把图片路径、标签（tags，JSON）和发布的结果（ErrMessage、Score）交回TakePhotoActivity。
 */
public class TagActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = "TagActivity";
	/** 最近使用的标签最多记几个 */
	private static final int HISTORY_MAX = 20;
	/**
	 * Sets the order of the kind tiles in the first row and of the "add" rows in the search list;
	 * a flag of 0 elsewhere means any of these.
	 */
	private static final int[] FLAGS = new int[] { TagUtil.FLAG_BRAND,
			TagUtil.FLAG_ADDRESS, TagUtil.FLAG_NAME };

	private String fileUrl;
	private Bitmap mBitmap;
	private DragTagLeftView dragTagView;
	private Button btnRetake, btnConfirm, btnType1, btnType2;
	private LinearLayout llType1Container, llType2Container;
	private TextView tvNoti;
	private int colorNormal, colorActive;
	/** 下一个标签的位置（图片宽高的比例），点照片时更新 */
	private float touchX = 0.5f, touchY = 0.5f;
	/**
	 * Label views currently on the photo, in the order they were added; confirm serializes them in
	 * this order, and their count drives the hint.
	 */
	private List<View> labels = new ArrayList<View>();
	/**
	 * Recent tags, newest first, at most HISTORY_MAX; read by the recent row and the search list,
	 * and rewritten in storage by addHistory on each change.
	 */
	private List<TagItem> history;

	/**
	 * Built once on first use and reused; later openings only reset the hint, the text and the
	 * list.
	 */
	private Dialog searchDialog;
	private EditText etSearch;
	private TagSearchAdapter searchAdapter;
	/** 搜索框加的标签类型，0为不限 */
	private int searchFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag);
		// Without a "url" extra fileUrl stays null, the bitmap is never decoded and the activity
		// closes below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			fileUrl = bundle.getString("url");
		}
		colorNormal = getResources().getColor(R.color.white);
		colorActive = getResources().getColor(R.color.popup_categor_orange);
		dragTagView = (DragTagLeftView) findViewById(R.id.rl_tag_container);
		btnRetake = (Button) findViewById(R.id.btnRetake);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnType1 = (Button) findViewById(R.id.btn_type_1);
		btnType2 = (Button) findViewById(R.id.btn_type_2);
		llType1Container = (LinearLayout) findViewById(R.id.ll_type_1_container);
		llType2Container = (LinearLayout) findViewById(R.id.ll_type_2_container);
		tvNoti = (TextView) findViewById(R.id.tv_noti);

		btnRetake.setText("返回");
		btnConfirm.setText("完成");
		btnType1.setText("添加标签");
		btnType2.setText("最近使用");
		tvNoti.setText("点击照片添加标签，按住标签可以拖动");

		// 和上一步一样，照片是屏幕宽的正方形
		int width = BaseApplication.getInstance().getScreenWidth();
		ViewGroup.LayoutParams params = dragTagView.getLayoutParams();
		if (params != null)
		{
			params.width = width;
			params.height = width;
			dragTagView.setLayoutParams(params);
		}

		if (fileUrl != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at full size with default options; a null result from a missing or
			// unreadable file ends the activity before any listener is wired.
			mBitmap = BitmapFactory.decodeFile(fileUrl, opts);
		}
		if (mBitmap == null)
		{
			SystemUtil.showToast(this, "图片读取失败");
			finish();
			return;
		}
		dragTagView.getImageView().setImageBitmap(mBitmap);
		dragTagView.setDragEnabled(true);
		// 记下点的位置，点击时在这里加标签
		dragTagView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only the press is recorded, as a fraction of the view size, so the label lands
				// in the same relative spot at any layout size; for example, a tap at (270, 540)
				// on a 1080-pixel square gives touchX 0.25 and touchY 0.5.
				if (event.getAction() == MotionEvent.ACTION_DOWN && v.getWidth() > 0
						&& v.getHeight() > 0)
				{
					touchX = event.getX() / v.getWidth();
					touchY = event.getY() / v.getHeight();
				}
				// Returning false leaves the event unconsumed, so the view's click listener still
				// fires and opens the search dialog for the point just recorded.
				return false;
			}
		});
		dragTagView.setOnClickListener(this);
		btnRetake.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnType1.setOnClickListener(this);
		btnType2.setOnClickListener(this);

		// History must be loaded before both rows are built, because the recent row and later
		// searches read it.
		history = readHistory();
		initType1Container();
		initType2Container();
		showType(1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnRetake:
			finish();
			break;
		case R.id.btnConfirm:
			confirm();
			break;
		case R.id.rl_tag_container:
			// Flag 0 lets the dialog offer every kind.
			showSearchDialog(0);
			break;
		case R.id.btn_type_1:
			showType(1);
			break;
		case R.id.btn_type_2:
			showType(2);
			break;
		default:
			break;
		}
	}

	/** 切换下面的两栏：1 按类型加标签，2 最近使用 */
	private void showType(int type)
	{
		btnType1.setTextColor(type == 1 ? colorActive : colorNormal);
		btnType2.setTextColor(type == 2 ? colorActive : colorNormal);
		llType1Container.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		llType2Container.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
	}

	/** 标签类型：点了打开该类型的输入框 */
	private void initType1Container()
	{
		llType1Container.removeAllViews();
		int padding = SystemUtil.dip2px(this, 10);
		// Each tile captures its own flag, so tapping it opens the search dialog limited to that
		// kind.
		for (final int flag : FLAGS)
		{
			LinearLayout item = new LinearLayout(this);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			ImageView icon = new ImageView(this);
			icon.setImageResource(TagUtil.getIcon(flag));
			TextView name = new TextView(this);
			name.setText(TagUtil.getFlagName(flag));
			name.setTextColor(colorNormal);
			name.setGravity(Gravity.CENTER);
			item.addView(icon);
			item.addView(name);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showSearchDialog(flag);
				}
			});
			llType1Container.addView(item);
		}
	}

	/** 最近用过的标签：点了直接加上 */
	private void initType2Container()
	{
		llType2Container.removeAllViews();
		// An empty history shows a single line of text instead of chips.
		if (history.size() == 0)
		{
			TextView empty = new TextView(this);
			empty.setText("还没有用过的标签");
			empty.setTextColor(colorNormal);
			llType2Container.addView(empty);
			return;
		}
		int padding = SystemUtil.dip2px(this, 8);
		for (final TagItem tagItem : history)
		{
			TextView tv = new TextView(this);
			tv.setText(tagItem.name);
			tv.setTextColor(colorNormal);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(padding, padding, padding, padding);
			tv.setCompoundDrawablePadding(padding / 2);
			tv.setCompoundDrawablesWithIntrinsicBounds(TagUtil.getSmallIcon(tagItem.flag), 0, 0, 0);
			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping a chip places the tag at the last touched point; addHistory then
					// moves it to the front and rebuilds this row.
					addTag(tagItem.name, tagItem.flag);
				}
			});
			llType2Container.addView(tv);
		}
	}

	/** 在touchX、touchY处加一个标签 */
	private void addTag(String name, int flag)
	{
		// The label carries a TMPostLabelSymbol holding its kind, which confirm reads back when
		// serializing.
		final View label = TagUtil.createLabel(this, dragTagView, name, flag, true);
		TMPostLabelSymbol symbol = new TMPostLabelSymbol();
		symbol.flag = flag;
		label.setTag(symbol);
		ImageButton ibDelete = (ImageButton) label.findViewById(R.id.ib_tag_delete);
		ibDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both the view tree and labels must drop the label; otherwise confirm would still
				// publish it.
				dragTagView.removeView(label);
				labels.remove(label);
				updateNoti();
			}
		});
		// Uses the last touch fraction, which is the centre (0.5, 0.5) if the photo has not been
		// touched yet.
		dragTagView.addSymbolView(label, touchX, touchY);
		labels.add(label);
		updateNoti();
		// Every placed tag, new or reused, also refreshes the recent list.
		addHistory(name, flag);
	}

	private void updateNoti()
	{
		// The hint shows only while no label is on the photo.
		tvNoti.setVisibility(labels.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/** 输入标签的界面（布局tag_search），flag为0时每种类型都可以选 */
	private void showSearchDialog(int flag)
	{
		// Stored so that refreshSearch, which also runs on every keystroke, filters by the kind
		// this dialog was opened for.
		searchFlag = flag;
		if (searchDialog == null)
		{
			searchDialog = new Dialog(this, R.style.MyDialogStyle);
			searchDialog.setContentView(R.layout.tag_search);
			searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			etSearch = (EditText) searchDialog.findViewById(R.id.et_search_content);
			ListView lvSearch = (ListView) searchDialog.findViewById(R.id.lv_tag_search);
			etSearch.setBackgroundResource(R.drawable.bg_tag_search_edit);
			etSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tag_search_edit, 0, 0, 0);
			etSearch.setSingleLine(true);
			searchAdapter = new TagSearchAdapter(this);
			lvSearch.setAdapter(searchAdapter);
			lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					TagItem item = searchAdapter.getItem(position);
					searchDialog.dismiss();
					// Picking any row, new or recent, adds that name and kind at the last touched
					// point.
					addTag(item.name, item.flag);
				}
			});
			etSearch.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					refreshSearch();
				}
			});
		}
		etSearch.setHint(flag == 0 ? "输入标签" : "输入" + TagUtil.getFlagName(flag));
		// Each opening starts from an empty field, so the list first shows only the matching
		// recent tags.
		etSearch.setText("");
		refreshSearch();
		searchDialog.show();
	}

	/** 输入的文字可以加成各类型的标签，再列出包含该文字的最近使用的标签 */
	private void refreshSearch()
	{
		// Whitespace-only input counts as empty: no add rows appear, and every recent tag of the
		// allowed kind matches because any string contains the empty string.
		String text = etSearch.getText().toString().trim();
		List<TagItem> items = new ArrayList<TagItem>();
		if (!text.equals(""))
		{
			// For example, typing "coffee" with searchFlag 0 gives three add rows (brand, place,
			// name) followed by recent tags whose names contain it; with searchFlag 2 only the
			// place row and place-kind recent tags remain.
			for (int flag : FLAGS)
			{
				if (searchFlag == 0 || searchFlag == flag)
				{
					TagItem item = new TagItem(text, flag);
					item.title2 = "添加" + TagUtil.getFlagName(flag) + "标签";
					items.add(item);
				}
			}
		}
		for (TagItem h : history)
		{
			if ((searchFlag == 0 || searchFlag == h.flag) && h.name.contains(text))
			{
				TagItem item = new TagItem(h.name, h.flag);
				item.title2 = "最近使用";
				items.add(item);
			}
		}
		searchAdapter.setItems(items);
	}

	/** 发布图片和标签 */
	private void confirm()
	{
		JSONArray tags = new JSONArray();
		try
		{
			for (View label : labels)
			{
				TextView tvName = (TextView) label.findViewById(R.id.tv_tag_name);
				TMPostLabelSymbol symbol = (TMPostLabelSymbol) label.getTag();
				// Positions are read at confirm time, so labels dragged after placement are
				// published where they now sit.
				PointF point = dragTagView.getSymbolPosition(label);
				JSONObject object = new JSONObject();
				object.put("name", tvName.getText().toString());
				object.put("flag", symbol.flag);
				object.put("x", (double) point.x);
				object.put("y", (double) point.y);
				tags.put(object);
			}
		}
		catch (Exception e)
		{
			// A failure while building JSON stops the loop; labels already added to the array are
			// still published.
			Log.e(TAG, "标签数据出错：" + e);
		}
		// The array goes out as JSON text and is also handed back to the caller on success.
		new PublishTask(tags.toString()).execute();
	}

	/** 发布图片和标签；成功后通知礼物圈刷新，结果（ErrMessage、Score）交回TakePhotoActivity */
	class PublishTask extends AsyncTask<Void, Void, ErrorInfo>
	{
		private String tags;

		PublishTask(String tags)
		{
			this.tags = tags;
		}

		@Override
		protected void onPreExecute()
		{
			if (mDialog != null)
			{
				mDialog.show();
			}
		}

		@Override
		protected ErrorInfo doInBackground(Void... params)
		{
			// Runs off the main thread, passing an empty string as the second argument and the
			// JSON array text as tags.
			return TimeFlowService.addShare(new File(fileUrl), "", tags);
		}

		@Override
		protected void onPostExecute(ErrorInfo result)
		{
			if (mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			// A null result is reported as a network failure, and the activity stays open so the
			// user can try again.
			if (result == null)
			{
				SystemUtil.showToast(TagActivity.this, "发布失败，请检查网络");
				return;
			}
			SystemUtil.showToast(TagActivity.this, result.getErrMessage());
			// On a server-side failure only the message is shown and the screen stays open.
			if (!result.isTrue())
			{
				return;
			}
			// Sent only on success, with isTrue set to true.
			Intent broadcast = new Intent(ConstData.CITY_DELIVER_ACTION);
			broadcast.putExtra("isTrue", true);
			sendBroadcast(broadcast);

			Intent intent = new Intent(TagActivity.this, TakePhotoActivity.class);
			intent.putExtra("url", fileUrl);
			intent.putExtra("tags", tags);
			intent.putExtra("ErrMessage", result.getErrMessage());
			intent.putExtra("Score", result.getScore());
			// The caller receives result code 12 with these extras; finishing right after delivers
			// them.
			setResult(12, intent);
			finish();
		}
	}

	/** 最近使用的标签，新的在前 */
	private List<TagItem> readHistory()
	{
		// Missing preferences read as "[]", giving an empty list; malformed data is logged, and
		// any entries parsed before the error are kept.
		List<TagItem> list = new ArrayList<TagItem>();
		SharedPreferences sp = getSharedPreferences("TagActivity", Context.MODE_PRIVATE);
		try
		{
			JSONArray array = new JSONArray(sp.getString("history", "[]"));
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = array.getJSONObject(i);
				list.add(new TagItem(object.getString("name"), object.getInt("flag")));
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "读取最近使用的标签出错：" + e);
		}
		return list;
	}

	private void addHistory(String name, int flag)
	{
		// Walks backwards so removals don't shift indexes still to be visited, dropping every
		// entry with the same name and kind.
		for (int i = history.size() - 1; i >= 0; i--)
		{
			TagItem item = history.get(i);
			if (item.flag == flag && item.name.equals(name))
			{
				history.remove(i);
			}
		}
		// Example: history [A, B, C] plus B yields [B, A, C]; adding a new D to a full list of 20
		// puts D first and drops the oldest entry.
		history.add(0, new TagItem(name, flag));
		while (history.size() > HISTORY_MAX)
		{
			history.remove(history.size() - 1);
		}
		JSONArray array = new JSONArray();
		try
		{
			for (TagItem item : history)
			{
				JSONObject object = new JSONObject();
				object.put("name", item.name);
				object.put("flag", item.flag);
				array.put(object);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "保存最近使用的标签出错：" + e);
		}
		SharedPreferences.Editor editor = getSharedPreferences("TagActivity",
				Context.MODE_PRIVATE).edit();
		editor.putString("history", array.toString());
		// commit writes synchronously, so storage matches memory before the row is rebuilt.
		editor.commit();
		initType2Container();
	}

	@Override
	protected void onDestroy()
	{
		// Dismissed first so the dialog window isn't left attached to a destroyed activity.
		if (searchDialog != null && searchDialog.isShowing())
		{
			searchDialog.dismiss();
		}
		super.onDestroy();
		if (dragTagView != null)
		{
			// Detaches the bitmap before recycling it, so the view never draws a recycled bitmap.
			dragTagView.getImageView().setImageBitmap(null);
		}
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/** 一个标签：文字和类型 */
	static class TagItem
	{
		/**
		 * Two items count as the same tag when both name and flag match, which is how addHistory
		 * compares them.
		 */
		String name;
		int flag;
		/** 搜索列表第二行的说明 */
		String title2;

		TagItem(String name, int flag)
		{
			this.name = name;
			this.flag = flag;
		}
	}

	/** 输入标签时的列表（布局tag_search_item） */
	class TagSearchAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<TagItem> items = new ArrayList<TagItem>();

		TagSearchAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		void setItems(List<TagItem> items)
		{
			// Replaces the list reference without copying; refreshSearch builds a fresh list on
			// each call.
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public TagItem getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Row views are recycled through the holder, so every field is reset for each
			// position.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.tag_search_item, parent, false);
				holder = new ViewHolder();
				holder.image = (TextView) convertView.findViewById(R.id.tv_tag_search_image);
				holder.title = (TextView) convertView.findViewById(R.id.tv_tag_search_title);
				holder.title2 = (TextView) convertView.findViewById(R.id.tv_tag_search_title2);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			TagItem item = items.get(position);
			// The kind icon is set as the background; an unknown kind gives 0, which clears it.
			holder.image.setBackgroundResource(TagUtil.getSmallIcon(item.flag));
			holder.title.setText(item.name);
			holder.title2.setText(item.title2);
			return convertView;
		}

		class ViewHolder
		{
			TextView image;
			TextView title;
			TextView title2;
		}
	}
}
