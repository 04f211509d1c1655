/*
 * Turns text with [img]url[/img] tags into a SpannableString in which each tag is first drawn as
 * the app icon and later covered by a downloaded image. parser() finds every tag, sets a
 * placeholder span on it and records its position in mlist_position. setImage() starts one
 * download per URL and, on success, sets an image span over the range recorded for the tag at the
 * same index. So parser() must run before any download finishes, and the i-th URL belongs to the
 * i-th tag. The spans land on the same mSpanString that parser() returned.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.cysatec.zhuangpinzhi.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SPanParser {
	
	/**
	 * Character range of one whole [img]...[/img] match in mContent, end exclusive.
	 */
	class tagPosition {
		public int start;
		public int end;
	}
	
	private Context mContext;
	private String mContent;
	private SpannableString mSpanString;
	private ThreadPool m_thread_pool = ThreadPool.getThreadPool(1);
	private List<Runnable> mlistTask = new ArrayList<Runnable>();
	private ArrayList<tagPosition> mlist_position = new ArrayList<tagPosition>();
	private ArrayList<String> mlist_image = null;
	
	public SPanParser(Context ctx, String content) {
		mContext = ctx;
		mContent = content;
		mSpanString = new SpannableString(mContent);
	}
	
	/**
	 * A null or empty list starts nothing; otherwise each URL gets its own FiledownTask, and the
	 * whole task list is handed to the pool in one execute call.
	 */
	public void setImage(ArrayList<String> list_image) {
		if (list_image != null && list_image.size() > 0) {
			int size = list_image.size();
			for (int i = 0; i < size; i++) {
				String imgurl = list_image.get(i);
				final FiledownTask task = new FiledownTask(mContext, imgurl);
				final int index = i;
				// once downloaded, replace the placeholder span of the matching [img] tag
				task.setDownloadListener(new DownloadUtils.DownloadListener() {
					@Override
					public void downloading(DownloadUtils.STATE state, Object param) {
						if (state == DownloadUtils.STATE.SUCCESS) {
							// Decodes the downloaded file, passing 600 and 600 as the size limits
							// to AppUtil.readBitmapAutoSize.
							Bitmap bitmap = AppUtil.readBitmapAutoSize(new File(task.getFullName()), 600, 600);
							BitmapDrawable bd = new BitmapDrawable(bitmap);
							bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BASELINE);
							// Pairs the URL's index with the tag found at that index, so a list
							// with more URLs than tags makes get throw once that download
							// succeeds.
							tagPosition tagpos = mlist_position.get(index);
							mSpanString.setSpan(span, tagpos.start, tagpos.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				});
				mlistTask.add(task);
			}
			m_thread_pool.execute(mlistTask);
		}
	}
	
	public SpannableString parser() {
		tagPosition tagpostion;
		
		// Empty content gets no spans and returns the plain SpannableString.
		if (!mContent.equals("")) {
			// Lazy and single-line: "[img]a[/img]x[img]b[/img]" gives two matches, 0 to 12 and 13
			// to 25.
			String pattern = "\\[img\\](.*?)\\[/img\\]";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(mContent);
	        while (m.find()) {
	            tagpostion = new tagPosition();
	            tagpostion.start = m.start(0);
	            tagpostion.end = m.end(0);
	            // Placeholder shown until the real image arrives, sized at the icon's intrinsic
	            // bounds.
	            Drawable rep_d = mContext.getResources().getDrawable(R.drawable.icon);
                rep_d.setBounds(0, 0, rep_d.getIntrinsicWidth(), rep_d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(rep_d, ImageSpan.ALIGN_BASELINE);
                mSpanString.setSpan(span, tagpostion.start, tagpostion.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	            mlist_position.add(tagpostion);
	        }
		}
		
		
        return mSpanString;
	}
	
	private void downloadImage() {
		
	}
}
