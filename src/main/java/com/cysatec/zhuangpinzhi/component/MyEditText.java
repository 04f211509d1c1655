/*
 * Shows inline images and emoticons inside editable text by covering placeholder tag strings with
 * ImageSpans, so the text itself keeps the tags. setText(String) finds [img]...[/img] tags, shows
 * a default drawable over each and records its offsets by tag for getSpanPostion. It then finds
 * {:n_nnn:} face codes, loads each one's asset through FaceManager and draws it at font height.
 * putImage and putFace insert a new tag with its drawable at the cursor. The custom
 * InputConnection tells an optional listener each time the input method finishes composing.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.FaceManager;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyEditText extends EditText {

	/**
	 * Offsets of one tag within the string passed to setText, with the tag text itself.
	 */
	public class POS {
		public int start;
		public int end;
		public String tag;
	}

	public interface OnFinishComposingListener {

		/**
		 * called when the input method finishes composing text
		 */
		void finishComposing();
	}

	/**
	 * Keyed by tag text, so a tag that appears twice keeps only the position of its last match.
	 */
	private HashMap<String, POS> mhmTagPos = new HashMap<String, POS>();
	private Context mcontext = null;
	private OnFinishComposingListener mFinishComposingListener;

	public MyEditText(Context context) {
		super(context);
		mcontext = context;
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	/**
	 * Line height from the font metrics at this text size, rounded up plus 2px; e.g. top -30.2 and
	 * descent 7.9 give 38.1, then 39, then 41. putFace and setText use it as both width and height
	 * of a face.
	 */
	public int getFontHeight() {
		float fontSize = this.getTextSize();
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();

		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * 插入图片
	 * 
	 * @param ImageTag
	 * @param image
	 */
	public void putImage(String ImageTag, Bitmap image) {

		// A newline and space go on each side of the image so it stands apart from the nearby
		// text; each insert uses the selection start read at that moment.
		Editable editable = getText();
		editable.insert(getSelectionStart(), "\n ");
		insertDrawable(AppUtil.convertBitmap2Drawable(image),
				getSelectionStart(), ImageTag);
		editable.insert(getSelectionStart(), "\n ");
	}

	/**
	 * 插入表情
	 * 
	 * @param FaceTag
	 * @param face
	 */
	public void putFace(String FaceTag, Bitmap face) {
		insertDrawable(AppUtil.convertBitmap2Drawable(face),
				getSelectionStart(), getFontHeight(), getFontHeight(), FaceTag);

	}

	/**
	 * Sizes the image from its intrinsic size passed through AppUtil.dip2px; a null drawable
	 * inserts nothing.
	 */
	public void insertDrawable(Drawable drawable, int start, String tag) {
		if (drawable != null) {
			insertDrawable(
					drawable,
					start,
					AppUtil.dip2px(mcontext, drawable.getIntrinsicWidth()),
					AppUtil.dip2px(mcontext, drawable.getIntrinsicHeight()), tag);
		}
	}

	public void insertDrawable(Drawable drawable, int start, int width,
			int height, String tag) {
		// The tag string becomes the inserted text and the span covers all of it, so getText still
		// returns the tag while the drawable is shown.
		SpannableString ss = new SpannableString(tag);
		drawable.setBounds(0, 0, width, height);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, tag.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		Editable edit = getText();

		// A start outside 0 to length - 1, including exactly the end, appends instead.
		if (start >= 0 && start < edit.length()) {
			edit.insert(start, ss);
		} else {
			append(ss);
		}
	}

	/**
	 * 替换占位符为表情或者图片
	 * 
	 * @param drawable
	 * @param tag
	 */
	public void replaceDrawable(Drawable drawable, int start, int end,
			int width, int height, String tag) {
		// Swaps the range start to end for the tag with its drawable; setText always passes the
		// matched text as the tag, so the length stays the same.
		SpannableString ss = new SpannableString(tag);
		drawable.setBounds(0, 0, width, height);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Editable edit = getText();
		if (start >= 0 && start < edit.length()) {
			edit.replace(start, end, ss);
		} else {
			// 起始位置超出文本范围，追加到末尾
			append(ss);
		}
		super.setText(edit);
	}

	/**
	 * 根据占位符字符串查找对应区域坐标
	 */
	public POS getSpanPostion(String Tag) {

		POS pos = null;

		if (mhmTagPos != null) {
			pos = mhmTagPos.get(Tag);
		}
		return pos;
	}

	/**
	 * Overload taking String, not an override of setText(CharSequence). An empty string returns at
	 * once and leaves the current text as it is.
	 */
	public void setText(String text) {
		// 将含有占位符字符串的内容转换为表情或者图片
		if (text.equals("")) {
			return;
		}

		super.setText(text);

		// The lazy .*? makes each tag its own placeholder, even with two tags in the same line.
		String patternStr = "\\[img\\](.*?)\\[/img\\]"; // []匹配
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(text);

		// Each match is replaced by text of equal length, so offsets from the original string stay
		// valid for later matches; e.g. "[img]a[/img]" at the start gives start 0 and end 12.
		while (matcher.find()) {
			POS pos = new POS();
			pos.start = matcher.start(0);
			pos.end = matcher.end(0);
			pos.tag = text.substring(pos.start, pos.end);
			Drawable drawable = mcontext.getResources().getDrawable(
					R.drawable.ic_editcomment_default);
			replaceDrawable(drawable, pos.start, pos.end,
					drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					pos.tag);
			mhmTagPos.put(pos.tag, pos);
		}
		// 表情
		pattern = Pattern.compile("\\{:[1-9]_[0-9]{3}:\\}"); // {}匹配
		matcher = pattern.matcher(text);
		while (matcher.find()) {

			String tag = text.substring(matcher.start(0), matcher.end(0));

			if (!tag.equals("")) {
				String face;
				try {
					// FaceManager maps the code to an asset path. A null or empty path, or a
					// bitmap that fails to decode, leaves the code as plain text. An IOException
					// is printed and that match is skipped.
					face = FaceManager.getFace(mcontext, tag);
					if (face != null && face.length() > 0) {
						InputStream is = mcontext.getAssets().open(face);
						Bitmap bpFace = BitmapFactory.decodeStream(is);
						is.close();
						if (bpFace != null) {
							Drawable drawable = new BitmapDrawable(bpFace);
							replaceDrawable(drawable, matcher.start(0),
									matcher.end(0), getFontHeight(),
									getFontHeight(), tag);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setOnFinishComposingListener(OnFinishComposingListener l) {
		mFinishComposingListener = l;
	}

	/**
	 * Wraps the input method's connection so the listener hears of each finished composition after
	 * the wrapped connection handles it, and returns that connection's result.
	 */
	public class MyInputConnection extends InputConnectionWrapper {

		public MyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean finishComposingText() {
			boolean finishComposing = super.finishComposingText();
			if (mFinishComposingListener != null) {
				mFinishComposingListener.finishComposing();
			}
			return finishComposing;
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new MyInputConnection(super.onCreateInputConnection(outAttrs),
				false);
	}

	// 根据宽度计算指定的高度变量
	@SuppressWarnings("unused")
	private int getFullScreenHeight(Drawable drawable) {
		float s = (float) drawable.getIntrinsicHeight()
				/ (float) drawable.getIntrinsicWidth();
		return (int) (s * (float) mcontext.getResources().getDisplayMetrics().widthPixels);
	}

	// 返回屏幕宽度
	@SuppressWarnings("unused")
	private int getFullScreenWidht(Drawable drawable) {
		return mcontext.getResources().getDisplayMetrics().widthPixels;
	}
}
