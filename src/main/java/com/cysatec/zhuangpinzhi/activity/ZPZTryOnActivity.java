/*
 * Collects a try-out application for the item named by the aid extra: contact fields, eight
 * profile choices shown as list rows, and an address label. On start it submits an address query
 * and fills the contact fields from its answer while a wait dialog spins. Each profile row shows
 * element 0 of its DATA_SOURCE list as the current choice. The date picker or the choice screen's
 * result overwrites that element, and the option lists in hash stay untouched. The commit button
 * checks the text fields, packs everything into one JSON string and submits it with a rand/key
 * pair, closing the screen on a 200 answer.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.SharedPreferencesDB;
import com.cysatec.zhuangpinzhi.http.CommitTryQuery;
import com.cysatec.zhuangpinzhi.http.UserAddressQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZPZTryOnActivity extends ZPZBaseActivity {

	/**
	 * Request code for the choice screen; onActivityResult acts only on results that carry it.
	 */
	public static final int FLAG_CHOOSE_TEXT = 0x001;

	private ListView listView;
	private MyAdapter myAdapter;
	private Button btn_press_commit;
	

	private EditText press_title,press_content_try,
	 edit_press_name,edit_press_telephone,
	 edit_press_email,edit_press_email_code,edit_press_datail_address;
	
	/**
	 * JSON text built in COMMIT and sent as the apply_product_list parameter.
	 */
	private String apply_product_list_add;//添加试用
	private RelativeLayout manager_address;
	private ImageView btn_tx_address_arrow,back_openmenucomment;
	private TextView tx_detail_address_country;
	private ImageView mProgressBar;
	private Dialog mWaitDialog ;
	private ProgressDialog progressDialog;
	private UserAddressQuery m_address_query;
	private String date_change;
	
	/**
	 * Taken from the launching intent's aid extra and sent with both the address query and the
	 * commit.
	 */
	String aid;
	
	public Context mcontext = null;

	/** 整个层级关系结构 */
	private HashMap<String, ArrayList<String>> hash = new HashMap<String, ArrayList<String>>();
	/** 数据源 */
	private HashMap<String, ArrayList<String>> DATA_SOURCE = new HashMap<String, ArrayList<String>>();
	
	private ArrayList<HashMap<String, ArrayList<String>>> info = new ArrayList<HashMap<String, ArrayList<String>>>();
	/**
	 * Category keys in row order. They are filled in hash's iteration order, so rows follow
	 * HashMap order rather than the order the categories were added in.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private CommitTryQuery try_query;

	/**
	 * Last value and position returned by the choice screen.
	 */
	private String cache = "";
	private String mposition;

	private LayoutInflater mInflater;

	/**
	 * aid and mcontext are set before initViews, because it sends aid with the address query and
	 * the adapter builds its inflater from mcontext.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_try_on);
		aid = getIntent().getStringExtra("aid");
		mcontext = this;
		initViews();
	}

	/**
	 * Binds the form, builds the category option lists and the adapter, then starts the address
	 * query and shows the wait dialog.
	 */
	private void initViews() {
		press_title = (EditText) findViewById(R.id.press_title);
		press_content_try = (EditText) findViewById(R.id.press_content_try);
		edit_press_name = (EditText) findViewById(R.id.edit_press_name);
		edit_press_telephone = (EditText) findViewById(R.id.edit_press_telephone);
		edit_press_email = (EditText) findViewById(R.id.edit_press_email);
		edit_press_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		edit_press_email_code = (EditText) findViewById(R.id.edit_press_email_code);
		edit_press_datail_address = (EditText) findViewById(R.id.edit_press_datail_address);
		
		btn_press_commit = (Button) findViewById(R.id.btn_press_commit);
		tx_detail_address_country = (TextView) findViewById(R.id.tx_detail_address_country);
		btn_tx_address_arrow = (ImageView) findViewById(R.id.btn_tx_address_arrow);
		manager_address = (RelativeLayout) findViewById(R.id.linear_address_arrow);
		back_openmenucomment = (ImageView) findViewById(R.id.back_openmenucomment);
		

		back_openmenucomment.setOnClickListener(BACK);
		btn_press_commit.setOnClickListener(COMMIT);
		manager_address.setOnClickListener(ADDRESS);

		 // The first option added to each list becomes that category's default choice, since
		 // COMMIT and the rows both read element 0.
		 ArrayList<String> list_section = new ArrayList<String>();
		 ArrayList<String> list_char = new ArrayList<String>();
		 list_section.add("男");
		 list_section.add("女");
		 
		 hash.put("性别", list_section);
		 
		 ArrayList<String> list_skin = new ArrayList<String>();
		 ArrayList<String> list_get_skin = new ArrayList<String>();
		 list_skin.add("中性");
		 list_skin.add("混合性");
		 list_skin.add("油性");
		 list_skin.add("干性");
		 list_skin.add("过敏性");
		 list_skin.add("先天敏感");
		 
		 hash.put("肤质", list_skin);
		 
		 ArrayList<String> list_salary = new ArrayList<String>();
		 ArrayList<String> list_get_salary = new ArrayList<String>();
		 list_salary.add("2000元以下");
		 list_salary.add("2000-5000元");
		 list_salary.add("5000-10000元");
		 list_salary.add("10000-20000元");
		
		 hash.put("月薪", list_salary);
		 
		 ArrayList<String> list_record = new ArrayList<String>();
		 ArrayList<String> list_get_record = new ArrayList<String>();
		 list_record.add("大专以下");
		 list_record.add("大专");
		 list_record.add("本科");
		 list_record.add("硕士");
		 list_record.add("博士");
		 list_record.add("博士以上");
		 
		 hash.put("学历", list_record);
		 
		 ArrayList<String> list_date = new ArrayList<String>();
		 ArrayList<String> list_get_date = new ArrayList<String>();
		 // Birth has no option list, only a default. Its row opens a date picker instead of the
		 // choice screen, and a picked date replaces this value.
		 list_date.add("1990-05");
		 date_change = "1990-05";
		 hash.put("出生年月", list_date);
	
		 ArrayList<String> list_hair = new ArrayList<String>();
		 ArrayList<String> list_get_hair = new ArrayList<String>();
		 list_hair.add("干性");
		 list_hair.add("油性");
		 list_hair.add("中性");
		 list_hair.add("混合性");
		 list_hair.add("受损发质");
		 
		 hash.put("发质", list_hair);
		 
		 ArrayList<String> list_beautiful = new ArrayList<String>();
		 ArrayList<String> list_get_beatuiful = new ArrayList<String>();
		 list_beautiful.add("2500元以下");
		 list_beautiful.add("2500-5000元");
		 list_beautiful.add("5000-1万元");
		 list_beautiful.add("1万-3万元");
		 list_beautiful.add("3万-12万元");
		 
		 hash.put("美容月消费", list_beautiful);
		 
		 ArrayList<String> list_vocation = new ArrayList<String>();
		 ArrayList<String> list_get_vocation = new ArrayList<String>();
		 list_vocation.add("白领");
		 list_vocation.add("公务员");
		 list_vocation.add("企业主");
		 list_vocation.add("编辑/记者");
		 list_vocation.add("时装设计师");
		 list_vocation.add("模特");
		 list_vocation.add("化妆/造型/发型");
		 list_vocation.add("摄影师");
		 list_vocation.add("平面设计师");
		 list_vocation.add("艺术家");
		 list_vocation.add("音乐人");
		 list_vocation.add("代理人/经纪人");
		 list_vocation.add("市场/PR");
		 list_vocation.add("演员");
		 list_vocation.add("电影人");
		 list_vocation.add("动画动漫从业者");
		 list_vocation.add("建筑/室内设计");
		 list_vocation.add("作家");
		 list_vocation.add("健康管理");
		 list_vocation.add("心理咨询");
		 list_vocation.add("职业咨询");
		 list_vocation.add("理财咨询");
		 list_vocation.add("导游");
		 list_vocation.add("互联网人");
		 list_vocation.add("家庭主妇");
		 list_vocation.add("学生");
		 list_vocation.add("自由职业者");
		 list_vocation.add("其他");
		 
		 hash.put("职业", list_vocation);

		 // DATA_SOURCE gets a fresh copy of each option list. Overwriting element 0 with a choice
		 // therefore never alters the options in hash that the choice screen receives.
		 for (Map.Entry<String, ArrayList<String>> entry : hash.entrySet()) {
			 ArrayList<String> list_a = new ArrayList<String>();
			 
			 String key = entry.getKey();
			 for (String string : entry.getValue()) {
			 	list_a.add(string);
			 }
			 DATA_SOURCE.put(key, list_a);
			 list.add(key);
		 }

		listView = (ListView) findViewById(R.id.elist);
		myAdapter = new MyAdapter(hash, list, DATA_SOURCE);
		listView.setAdapter(myAdapter);
		
		// The query object is built once. The same req_user, aid and fid values are sent again
		// with the commit.
		if(m_address_query == null)
		{
			m_address_query = new UserAddressQuery(this);
			m_address_query.setSinglePage(true);
			m_address_query.addParam("req_user", AccountPreference.getUid(this));
			m_address_query.addParam("aid", aid);
			m_address_query.addParam("fid", "try");
			m_address_query.setCacheListener(listener);
		}
		// The wait dialog is shown right after submitting; the listener below either closes it or
		// swaps its content.
		m_address_query.submit();
		showWaitDialog();
	}
	
	
	/**
	 * On a 200 answer, copies name, tel, email, postcode and address from the response map into
	 * the editable fields, so the user starts from the saved contact data.
	 */
	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener() {
		
		@Override
		public void resultDataHasArrived(int flag) {
			if(flag == 200){
				edit_press_name.setText(""+m_address_query.m_resp_hm_address.get("name"));
				edit_press_telephone.setText(""+m_address_query.m_resp_hm_address.get("tel"));
				edit_press_email.setText(""+m_address_query.m_resp_hm_address.get("email"));
				edit_press_email_code.setText(""+m_address_query.m_resp_hm_address.get("postcode"));
				edit_press_datail_address.setText(""+m_address_query.m_resp_hm_address.get("address"));
				// A 200 or any other server answer closes the wait dialog. On -999 it turns into a
				// cancelable no-network tip.
				mWaitDialog.dismiss();
			}else if(flag == -999){
				mWaitDialog.setContentView(R.layout.tips_nonetwork);
				mWaitDialog.setCancelable(true);
			}else{
				mWaitDialog.dismiss();
			}
		}

		@Override
		public void fromFileCacheTimeOut(String filename) {
		}
	};

	/**
	 * Builds a centred, wrap-content dialog around the loading layout and starts its frame
	 * animation. The bar's drawable must be an AnimationDrawable, or the cast fails.
	 */
	public void showWaitDialog() {
		mWaitDialog = new Dialog(this, R.style.progress_dialog);

		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(  
                R.layout.layout_loading_dialog, null);  
		mProgressBar = (ImageView) root.findViewById(R.id.xlistview_header_progressbar);
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar.getDrawable(); 
		mProgressBar.setVisibility(View.VISIBLE);
		mAnimationDrawable.start();
		mWaitDialog.setContentView(root);
		Window dialogWindow = mWaitDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		mWaitDialog.show();
	}
	
	/**
	 * Stops the animation before dismissing. It relies on mProgressBar, which is set in the same
	 * showWaitDialog call that creates mWaitDialog, so the null check covers both.
	 */
	private void hideDialog() {
		if (mWaitDialog != null) {
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
			mProgressBar.setVisibility(View.INVISIBLE);
			mAnimationDrawable.stop();
			mWaitDialog.dismiss();
		}
	}
	/**
	 * Runs on start and again on return from the address screen. When the default_try flag is set,
	 * the stored address name is shown. Hiding the label does not clear its text, and COMMIT reads
	 * that text whatever its visibility.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(SharedPreferencesDB.getDefault_try(mcontext)){
			tx_detail_address_country.setVisibility(View.VISIBLE);
			btn_tx_address_arrow.setVisibility(View.VISIBLE);
			tx_detail_address_country.setText(SharedPreferencesDB.getAddressName(mcontext));
		}else{
			tx_detail_address_country.setVisibility(View.INVISIBLE);
			btn_tx_address_arrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Submits the application. The progress dialog opens first so that both the empty-field exit
	 * and focusListener can dismiss it.
	 */
	public View.OnClickListener COMMIT = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			openProgressDialog();
			//标题
			String apply_title = press_title.getText().toString().trim();
			//试用原因
			String apply_content = press_content_try.getText().toString().trim();
			//联系人
			String name = edit_press_name.getText().toString().trim();
			//联系电话
			String tel = edit_press_telephone.getText().toString().trim();
			//电子邮件
			String email = edit_press_email.getText().toString().trim();
			//邮政编码
			String postcode = edit_press_email_code.getText().toString().trim();
			//居住地址
			String address = tx_detail_address_country.getText().toString()+ edit_press_datail_address.getText().toString().trim();
			
			// address joins the untrimmed label text with the trimmed detail, so it is empty only
			// when both are; for example, an empty label with the detail Room 3 passes.
			if(apply_title.equals("") || apply_content.equals("") || name.equals("") || tel.equals("") || email.equals("") || postcode.equals("") || address.equals("")){
				Toast.makeText(mcontext, "输入框不能为空", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				return;
			}
			
			//性别
			String sex = DATA_SOURCE.get("性别").get(0);
			//出生年月
			String birth = DATA_SOURCE.get("出生年月").get(0);
			//肤质
			String skin_type = DATA_SOURCE.get("肤质").get(0);
			//发质
			String hair_type = DATA_SOURCE.get("发质").get(0);
			//月薪
			String mon_pay = DATA_SOURCE.get("月薪").get(0);
			//美容月消费
			String expense = DATA_SOURCE.get("美容月消费").get(0);
			//学历
			String edu = DATA_SOURCE.get("学历").get(0);
			//职业
			String profession = DATA_SOURCE.get("职业").get(0);
			// Each profile value above is element 0 of its DATA_SOURCE list, which is the first
			// option unless the user picked another. For example, sex stays 男 and birth stays
			// 1990-05 when untouched.
			try {
				JSONObject jsonObject = new JSONObject();
				//标题
				jsonObject.put("apply_title", apply_title);
				//试用原因
				jsonObject.put("apply_content", apply_content);
				//联系人
				jsonObject.put("name", name);
				//联系电话
				jsonObject.put("tel", tel);
				//电子邮件
				jsonObject.put("email", email);
				//邮政编码
				jsonObject.put("postcode", postcode);
				//居住地址
				jsonObject.put("address", address);				
				//性别
				jsonObject.put("sex", sex);
				//出生年月
				jsonObject.put("birth", birth);
				//肤质
				jsonObject.put("skin_type", skin_type);
				//发质
				jsonObject.put("hair_type", hair_type);
				//月薪
				jsonObject.put("mon_pay", mon_pay);
				//美容月消费
				jsonObject.put("expense", expense);
				//学历
				jsonObject.put("edu", edu);
				//职业
				jsonObject.put("profession", profession);
			
			// Kept in the field so the request below can send it; if a JSON exception is thrown,
			// the field keeps its earlier value.
			apply_product_list_add = jsonObject.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing default_try before the request means onResume hides the address label the
			// next time this screen resumes.
			SharedPreferencesDB.setDefault_try(mcontext, false);
			// rand is the current Date's toString text, and key is derived from the uid and that
			// same text, so both parameters must use this one RandCode value.
			String RandCode = String.valueOf(new Date());
			try_query = new CommitTryQuery(mcontext);
			try_query.addParam("req_user", AccountPreference.getUid(mcontext));
			try_query.addParam("fid", "try");
			try_query.addParam("aid", aid);
			try_query.addParam("rand", RandCode);
			try_query.addParam("key", AppUtil.getMD5Key(AccountPreference.getUid(mcontext), RandCode));
			try_query.addParam("apply_product_list", apply_product_list_add);
			try_query.setCacheListener(focusListener);
			try_query.submit();
		}
	};
	
	public View.OnClickListener BACK = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Opens the address screen; onResume then shows the stored address name, if any, when this
	 * screen comes back.
	 */
	public View.OnClickListener ADDRESS = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ZPZTryOnActivity.this, Detail_LocationActivity.class);
			startActivity(intent);
		}
	};
	
	

	/**
	 * show() creates the dialog non-cancelable with an indeterminate spinner; the next call then
	 * lets the back key cancel it.
	 */
	private void openProgressDialog() {
		progressDialog = ProgressDialog.show(ZPZTryOnActivity.this, null, "提交中..", true, false);
		progressDialog.setCancelable(true);
	}

	/**
	 * Handles the commit answer. A 200 shows success and finishes, -999 reports a network error,
	 * and any other code shows the server msg from the response head. The progress dialog is
	 * dismissed in every case.
	 */
	private BaseHttpConnection.IDataResultListener focusListener = new BaseHttpConnection.IDataResultListener() {
		
		@Override
		public void resultDataHasArrived(int flag) {
			
			if(flag == 200){
				
				Toast.makeText(mcontext, "提交成功", Toast.LENGTH_LONG).show();
				finish();
				
			}else if(flag == -999){
				Toast.makeText(mcontext, "网络异常", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mcontext, ""+try_query.m_resp_hm_head.get("msg"), Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}

		@Override
		public void fromFileCacheTimeOut(String filename) {

		}
	};	
	
	/**
	 * Shows one row per category. It holds the same map and list objects as the activity, not
	 * copies, so changes made through DATA_SOURCE appear on the next redraw.
	 */
	class MyAdapter extends BaseAdapter {
		/** 整个层级关系结构 */
		HashMap<String, ArrayList<String>> hash_new;
		ArrayList<String> mlist_cache;
		/** 数据源 */
		HashMap<String, ArrayList<String>> data_source;

		public MyAdapter(HashMap<String, ArrayList<String>> mdata, ArrayList<String> mlist,
				 HashMap<String, ArrayList<String>> source) {
			hash_new = mdata;
			mlist_cache = mlist;
			data_source = source;
			// Sets the activity's inflater, which getView uses.
			mInflater = LayoutInflater.from(mcontext);
		}

		/**
		 * Notifies through the activity's myAdapter field, which is this same adapter once
		 * initViews has stored it.
		 */
		public void SetData(HashMap<String, ArrayList<String>> source) {
			this.data_source = source;
			myAdapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Eight categories give eight rows. The count comes from data_source while the keys
			// come from mlist_cache, so both must hold the same categories.
			return data_source != null ? data_source.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Maps the row position to its key in mlist_cache, then returns that category's
			// current list.
			return data_source != null ? data_source.get(mlist_cache.get(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on each call and convertView is ignored, so every redraw shows the
		 * latest element 0.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
				ArrayList<String> data = (ArrayList<String>) getItem(position);
				
				final ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.expandable_group, null);

				holder.select_text_title = (TextView) convertView.findViewById(R.id.select_text_title);
				
				holder.select_text_name = (TextView) convertView.findViewById(R.id.select_text_name);
				holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
				holder.relative = (RelativeLayout) convertView.findViewById(R.id.relative);

				holder.select_text_title.setText(mlist_cache.get(position) + ":");
				holder.select_text_name.setText(data.get(0));
				holder.relative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// list is the same object as mlist_cache, so position resolves to the same
						// key here.
						if(list.get(position).equals("出生年月")){
							Calendar c = Calendar.getInstance();
							// Opens at today's date. DatePicker months start at 0, hence month +
							// 1. Picking 5 March 1995 gives 1995-3-5, unpadded, unlike the 1990-05
							// default. The row label is set directly because no notify follows.
							new DatePickerDialog(
									ZPZTryOnActivity.this,
									new DatePickerDialog.OnDateSetListener() {
										public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
											
											holder.select_text_name.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
											date_change = year + "-" + (month + 1) + "-" + dayOfMonth;
											DATA_SOURCE.get("出生年月").set(0, date_change);
										}
									},
									c.get(Calendar.YEAR), // 传入年份
									c.get(Calendar.MONTH), // 传入月份
									c.get(Calendar.DAY_OF_MONTH)// 传入天数
									).show();
						}else{
							
							// The choice screen gets the key, the full option list from hash_new
							// (the untouched originals) and the position as text, and it answers
							// through onActivityResult.
							Intent intent = new Intent(ZPZTryOnActivity.this,Manager_Deatail_Activity.class);
							Bundle bundle = new Bundle();
							
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("title", list.get(position));
							hash.put("value", hash_new.get(list.get(position)));
							hash.put("position", position+"");
							
							bundle.putSerializable("info", hash);
							intent.putExtras(bundle);
							startActivityForResult(intent, FLAG_CHOOSE_TEXT);
						}
					}
				});

			return convertView;
		}

	}
	
	/**
	 * Plain container for one row's views; getView creates one per row and never stores it as a
	 * tag.
	 */
	public class ViewHolder {
		TextView select_text_title;
		TextView select_text_name;
		
		ImageView img_arrow;

		RelativeLayout relative;

	}

	/**
	 * change02 must be exactly one of the category keys, because it selects the DATA_SOURCE list.
	 * change01 replaces that list's element 0, and SetData then redraws all rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_TEXT && resultCode == RESULT_OK) {
			
			String change01 = data.getStringExtra("change01");
			String position = data.getStringExtra("position");
			String title = data.getStringExtra("change02");

			cache = change01;
			mposition = position;
			
			
			ArrayList<String> arr = DATA_SOURCE.get(title);
			arr.set(0, cache);
			DATA_SOURCE.put(title, arr);

			myAdapter.SetData(DATA_SOURCE);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}
}
