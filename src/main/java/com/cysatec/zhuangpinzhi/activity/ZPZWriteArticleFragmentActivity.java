/*
 * Lets the user edit a forum post's title and body, insert emoji and photos, and send it all back
 * in one multipart upload. initViews reads the author, board and post ids from the Intent and
 * starts an ArticleContentQuery whose callback fills both fields. The camera button and the face
 * checkbox swap a camera or face fragment into the input panel through showPanel/hidePanel, and
 * those fragments report back through the ISelectImageListener callbacks. Each new photo is
 * recorded in mhImage. submit rewrites those photo tags into numbered placeholders and uploads the
 * matching files, and uplistenter reports progress and the result.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.component.MyEditText;
import com.cysatec.zhuangpinzhi.fragment.ZPZCameraControlFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZFacePanelFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZMyFaceControlFragment;
import com.cysatec.zhuangpinzhi.http.ArticleContentQuery;
import com.cysatec.zhuangpinzhi.http.MyImageUpload;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.packet.BaseHttpUpConnection;
import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 *  写帖子界面，提交标题、内容与图片
 */
public class ZPZWriteArticleFragmentActivity extends ZPZBaseFragmentActivity implements ZPZFacePanelFragment.ISelectImageListener {

    /**
     * Created anew by each showProgresDialog call; hideDialog dismisses whichever one was created
     * last.
     */
    private Dialog mProgressDialog;

    private RadioGroup group;
    private CheckBox cb_keyboard;
    private Button btn_camera;

    private EditText mEvTitle;

    private MyEditText mEvComment;
    /**
     * Container that shows or hides the whole camera/face area; the chosen fragment goes into its
     * input_panel_content child.
     */
    private View mInputSelectPanel;// 输入法选择面板
    private InputMethodManager mInputMethodManager;

	private ArticleContentQuery m_article_query;


    private final int OPEN_CAMERA_PANEL = 1;
    private final int OPEN_FACE_PANEL = 0;
    /**
     * Text inserted into the body for a newly shot photo, carrying the local file path, e.g.
     * "[img]/p/x.jpg[/img]".
     */
    private final String TEMP_IMAGE_TAG_FROMAT = "[img]%s[/img]";
    /**
     * Numbered placeholder that replaces a new photo's tag on submit; its number matches the
     * "userfile[n]" part name of the uploaded file.
     */
    private final String UPLOAD_IMAGE_TAG_FORMAT = "[zpimages_%d]";
    private HashMap<String, String> params  = new HashMap<String, String>();
    private boolean bHideShowKeyBord = true;

    /**
     * Maps each inserted photo tag to its local file path; submit uses it to tell new photos from
     * tags already in the loaded post, and clear deletes these files after a successful upload.
     */
    private HashMap<String, String> mhImage = new HashMap<String, String>();// 待上传的图片
    private Context mContext;

    private ProgressBar mProgressbar;

    private MyImageUpload mUploadTools;
    /**
     * Starting values only; initViews overwrites all three ids from the Intent extras.
     */
    private String mUserId = "2225";
    private String mfId = "90";
    private String mtId = "7871";

    /**
     * Local file paths indexed by placeholder number; slot 0 is never filled, so numbering starts
     * at 1.
     */
    private String[] upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_article);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mContext = this;
        initViews();
    }

    private boolean bEnableSubmit = false;

    /*
     * 初始化界面的组件
     */

    private void initViews() {
        // String.valueOf on a missing extra gives the text "null", so a missing id is sent to the
        // server as that word rather than failing here.
        mUserId = String.valueOf(getIntent().getStringExtra("authorid"));
        mfId = String.valueOf(getIntent().getStringExtra("fid"));
        mtId = String.valueOf(getIntent().getStringExtra("tid"));

        findViewById(R.id.btn_back_now).setOnClickListener(btnlistener);
        findViewById(R.id.btn_submit).setOnClickListener(btnlistener);
        ((TextView) findViewById(R.id.top_bar_title)).setText("写帖子");

        btn_camera = (Button) findViewById(R.id.comment_checkbox_camera);
        btn_camera.setOnTouchListener(mTouchListener);

        cb_keyboard = (CheckBox) findViewById(R.id.comment_checkbox_keyboard);

        cb_keyboard.setOnCheckedChangeListener(cblistener);

        mInputSelectPanel = findViewById(R.id.input_panel);
        mInputSelectPanel.setVisibility(View.GONE);

        mEvTitle = (EditText) findViewById(R.id.edit_title_comment);
        mEvTitle.setOnTouchListener(mTouchListener);

        mEvComment = (MyEditText) findViewById(R.id.edit_edit_add_comment);
        mEvComment.setOnTouchListener(mTouchListener);
        // The view is not attached to a window yet during onCreate, so this call may not hide
        // anything yet.
        mInputMethodManager.hideSoftInputFromWindow(mEvComment.getWindowToken(), 0);

        // 读取要编辑的帖子，填入标题与内容
        m_article_query = new ArticleContentQuery(this);
        m_article_query.addParam("req_user", mUserId);
        m_article_query.addParam("tid", mtId);
        // A fresh random value is sent with each request along with the key derived from it and
        // the user id.
        String randCode = UUID.randomUUID().toString();
        m_article_query.addParam("rand", randCode);
        m_article_query.addParam("key", AppUtil.getMD5Key(mUserId, randCode));
        m_article_query.setCacheListener(new BaseHttpConnection.IDataResultListener() {
            @Override
            public void resultDataHasArrived(int result) {
                if (result == 200) {
                    // The "" + prefix turns a missing field into the text "null" instead of a
                    // NullPointerException.
                    mEvTitle.setText("" + m_article_query.m_resp_hm_base.get("title"));
                    mEvComment.setText("" + m_article_query.m_resp_hm_base.get("content"));
                }
            }

            @Override
            public void fromFileCacheTimeOut(String LastUpdateTime) {
            }
        });
        // Registered as a cache listener, so the callback fires only when the query reports a
        // result code; any code other than 200 leaves both fields empty.
        m_article_query.submit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // Fragments that do not implement the listener throw ClassCastException, which is
            // swallowed, so the field keeps whatever listener was attached before.
            mselectListener = (ZPZFacePanelFragment.ISelectImageListener) fragment;
        } catch (Exception e) {
            // 非选择监听的Fragment，忽略
        }
        super.onAttachFragment(fragment);
    }

    /**
     * 触摸事件 1.展开选项面板 2.使输入框具有焦点，可以弹出键盘
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        Intent intent = null;

        // Returning false in every case lets the touched view go on handling the event itself, so
        // the text box still gets its cursor and focus.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {

                case R.id.comment_checkbox_camera:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mInputSelectPanel.getVisibility() == View.GONE) {
                            mInputSelectPanel.setVisibility(View.VISIBLE);
                        }
                        showPanel(OPEN_CAMERA_PANEL);
                        mInputMethodManager.hideSoftInputFromWindow(mEvComment.getWindowToken(),
                                0);
                    }
                    break;
                case R.id.edit_edit_add_comment:
                    // Focus is turned off on DOWN and restored on UP so the keyboard does not open
                    // on the press itself; unchecking cb_keyboard calls cblistener's unchecked
                    // branch only if the box was checked, and that branch hides the panel fragment
                    // and forces the keyboard open.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mInputSelectPanel.getVisibility() == View.GONE) {
                            mInputSelectPanel.setVisibility(View.VISIBLE);
                        }
                        hidePanel();
                        mEvComment.setFocusable(false);
                        cb_keyboard.setChecked(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mEvComment.setFocusable(true);
                        mEvComment.setFocusableInTouchMode(true);
                        mEvComment.requestFocus();
                        cb_keyboard.setBackgroundResource(R.drawable.cb_face_selector);
                    }
                    break;
                case R.id.edit_title_comment:
                    // Touching the title hides the whole panel and its fragment; the title field's
                    // own focus then brings up the keyboard.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 显示输入法，切换EditText，隐藏其他表情面板
                        if (mInputSelectPanel.getVisibility() == View.VISIBLE) {
                            mInputSelectPanel.setVisibility(View.GONE);
                        }
                        hidePanel();

                    }
                    break;
            }
            return false;
        }
    };
    /**
     * 表情面板选择监听
     */
    private CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
            // Checked means face mode: the keyboard closes, the panel opens with the face
            // fragment, and the button shows a keyboard icon for switching back.
            if (ischecked) {// 隐藏键盘，显示表情面板
                mInputMethodManager.hideSoftInputFromWindow(mEvComment.getWindowToken(), 0);
                if (mInputSelectPanel.getVisibility() == View.GONE) {
                    mInputSelectPanel.setVisibility(View.VISIBLE);
                }
                buttonView.setBackgroundResource(R.drawable.cb_keyboard_selector);
                showPanel(OPEN_FACE_PANEL);

            } else {
                if (mInputSelectPanel.getVisibility() == View.GONE) {
                    mInputSelectPanel.setVisibility(View.VISIBLE);
                }
                hidePanel();
                buttonView.setBackgroundResource(R.drawable.cb_face_selector);
                // SHOW_FORCED is used because the panel, not the text box, was last in front, so a
                // plain show request might be ignored.
                mInputMethodManager.showSoftInput(mEvComment, InputMethodManager.SHOW_FORCED);


            }
        }
    };

    /**
     * Removes the current panel fragment but keeps mfragment set, so a later call removes the same
     * instance again; an empty transaction is left uncommitted when nothing has been shown yet.
     */
    private void hidePanel() {
        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction frgTransaction = frgManager.beginTransaction();
        if (mfragment != null) {
            frgTransaction.remove(mfragment);
            frgTransaction.commit();
        }
    }

    private Fragment mfragment;

    /**
     * Always creates a new fragment and replaces the old one, so switching between camera and face
     * panels never reuses an instance; only the two panel constants set mfragment.
     */
    private void showPanel(int whichPanel) {
        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction frgTransaction = frgManager.beginTransaction();
        frgTransaction.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit);
        if (whichPanel == OPEN_CAMERA_PANEL) {//启动照相功能
            mfragment = ZPZCameraControlFragment.newInstance(false);
        }
        if (whichPanel == OPEN_FACE_PANEL) {//启动选取表情
            mfragment = ZPZMyFaceControlFragment.newInstance();
        }
        frgTransaction.replace(R.id.input_panel_content, mfragment);
        frgTransaction.commit();
    }

    private ZPZFacePanelFragment.ISelectImageListener mselectListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void OnShootingFinish(int imageIndex, String imagePath) {
        // An unreadable or missing file gives null, and then the photo is neither shown nor queued
        // for upload.
        Bitmap image = AppUtil.readBitmap(new File(imagePath));
        if (image != null) {
            // The tag includes the path, so shooting the same file twice gives identical tags that
            // share one mhImage entry.
            String iconTag = String.format(TEMP_IMAGE_TAG_FROMAT, imagePath);

            mEvComment.putImage(iconTag, image);
            mhImage.put(iconTag, imagePath);

        }
    }

    @Override
    public void OnSelectFaceFinish(String tag, Bitmap face) {
        if (face != null) {
            mEvComment.putFace(tag, face);
        }
    }

    private View.OnClickListener btnlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back_now:
                    finish();
                    break;
                case R.id.btn_submit:
                    hidePanel();
                    mInputMethodManager.hideSoftInputFromWindow(mEvComment.getWindowToken(), 0);
                    submit();
                    break;
                case R.id.btn_unbind_cancel:
                    hideDialog();
                    break;
            }
        }
    };

    //参数提交
    private void submit() {
        // Worked case: body "A[img]/p/x.jpg[/img]B" with that tag in mhImage gives
        // "A[zpimages_1]B" and upload[1]="/p/x.jpg".
        String content = mEvComment.getEditableText().toString();
        String patternStr = "\\[img\\](.*?)\\[/img\\]";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer(); //自定义StringBuffer类型的变量sb
        // Splitting with limit -1 keeps empty trailing parts, so n tags give n+1 pieces; the array
        // has a slot for each placeholder number from 1 to n, and a repeated tag takes its own
        // slot.
        upload = new String[pattern.split(content, -1).length];// 每个图片标记一格，同一图片可出现多次
        int index = 1;
        while (matcher.find()) {
            String tag = content.substring(matcher.start(0), matcher.end(0));
            // Skipping appendReplacement leaves this tag unchanged; the next appendReplacement or
            // appendTail copies it into sb with the text around it.
            if (!mhImage.containsKey(tag)) {
                continue;// 帖子原有的图片，保留原标记
            }
            String iconTag = String.format(UPLOAD_IMAGE_TAG_FORMAT, index);
            matcher.appendReplacement(sb, iconTag);
            // index moves on only for replaced tags, so placeholder numbers stay consecutive while
            // upload may keep null slots at the end, which the file loop skips.
            upload[(index++)] = mhImage.get(tag);
        }
        matcher.appendTail(sb);

        mUploadTools = new MyImageUpload(this, CommConfig.ADD_THREAD_URL);

        mUploadTools.putParam("ver", AppUtil.getAppVerName(this));
        mUploadTools.putParam("req_no", "000000000000");
        mUploadTools.putParam("req_deviceid", AppUtil.getDeviceId(this));
        mUploadTools.putParam("req_platform", "00");
        mUploadTools.putParam("req_user", mUserId);
        mUploadTools.putParam("req_time",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

        mUploadTools.putParam("fid", mfId);//帖子所属版块ID
        mUploadTools.putParam("tid", mtId);//帖子ID
        mUploadTools.putParam("title", mEvTitle.getText().toString());
        mUploadTools.putParam("content", sb.toString());

        String randCode = UUID.randomUUID().toString();
        mUploadTools.putParam("rand", randCode);
        mUploadTools.putParam("key", AppUtil.getMD5Key(mUserId, randCode));

        // Starts at 1 to match placeholder numbers; each file is sent as part "userfile[i]" with
        // the same i used in "[zpimages_i]".
        for (int i = 1; i < upload.length; i++) {
            if (upload[i] != null) {
                File img = new File(upload[i]);
                String Tag = "userfile[" + Integer.toString(i) + "]";
                mUploadTools.putFile(Tag, upload[i], "image/jpeg", img);
            }
        }

        mUploadTools.setUploadListener(uplistenter);
        mUploadTools.upload();

        // The dialog is created after upload() starts, so progress reported before it exists is
        // dropped because mProgressbar is still null.
        showProgresDialog();
    }

    private BaseHttpUpConnection.IUploadListener uplistenter = new BaseHttpUpConnection.IUploadListener() {

        @Override
        public void notifyUploadProgress(int precent) {
            // Zero is ignored, so the bar only moves once some progress has been reported.
            if (precent > 0) {

                if (mProgressbar != null) {
                    mProgressbar.setProgress(precent);
                }

            }
        }

        @Override
        public void notifyUploadResult(int result) {
            // Only 200 counts as success; there the local photo files are deleted and the screen
            // closes, while on failure the text and mhImage stay so the user can submit again.
            if (result == 200) {
                Toast.makeText(ZPZWriteArticleFragmentActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                clear();
                finish();
            } else {
                Toast.makeText(ZPZWriteArticleFragmentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
            hideDialog();
        }
    };


    /**
     * Deletes every recorded local photo, including ones whose tags the user later erased from the
     * body.
     */
    private void clear() {
        Iterator<Map.Entry<String, String>> iter = mhImage.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String value = entry.getValue();
            File tmpPhoto = new File(value);
            if (tmpPhoto != null && tmpPhoto.exists()) {
                tmpPhoto.delete();
            }

        }

    }

    public void showProgresDialog() {

        mProgressDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_upload_progress, null);

        mProgressbar = (ProgressBar) root.findViewById(R.id.progressbar_upload);

        //设置自定义的Dialog布局
        mProgressDialog.setContentView(root);

        // The dialog's cancel button goes through btnlistener, where it only dismisses the dialog;
        // the shown code does not stop the upload.
        root.findViewById(R.id.btn_unbind_cancel).setOnClickListener(btnlistener);

        //获取Window设置布局摆放的位置
        Window dialogWindow = mProgressDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);

        //获取WindowManager管理器的LayoutParams(属性)
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标（水平）
        lp.y = 0;//设置y坐标（竖直）
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Height follows screen width, e.g. 1080 px wide gives (int)(1080 / 2.618) = 412 px.
        lp.height = (int) (getResources().getDisplayMetrics().widthPixels / 2.618F);
        lp.alpha = 1.0f;//设置对话框的透明度

        //设置对话框的属性
        dialogWindow.setAttributes(lp);
        mProgressDialog.show();
    }

    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back always closes the screen straight away, even while a panel or the progress dialog
        // is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
