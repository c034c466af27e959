/*
 * Shows video progress in the small control bar as a seek bar counted in whole seconds and a
 * "played / total" time text. Both are filled once in onCreated and refreshed on every video
 * position change.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.text.SpannableStringBuilder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.util.TimeTextUtil;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.engine.util.TimeFormatUtil;

/**
 * 视频文档小界面控制栏
 * 
 */
public class VideoDocMiniCtrlBarPlugin extends VideoPlugin {

	/** 时间显示 **/
	private TextView mTvTime;

	/** 进度条显示 **/
	private SeekBar mSbVideo;

	/**
	 * 视频文档小界面控制栏
	 * 
	 * @param context
	 *            上下文
	 * @param pluginEntry
	 *            插件实体类
	 */
	public VideoDocMiniCtrlBarPlugin(PluginContext context, PluginEntry pluginEntry) {
		super(context, pluginEntry);
	}

	@Override
	public void onCreated() {
		super.onCreated();

		mTvTime = (TextView) findViewById(R.id.tv_time);
		mSbVideo = (SeekBar) findViewById(R.id.sb_video);

		// Milliseconds are divided down to whole seconds with truncation; for example a duration
		// of 125,500 ms gives a max of 125, and a position of 61,999 ms gives progress 61.
		mSbVideo.setMax((int) (getVideoPlayer().getDuration() / 1000L));
		mSbVideo.setProgress((int) (getVideoPlayer().getPosition() / 1000L));
		setTime(getTime());
	}

	@Override
	public void onVideoPositionChanged() {
		super.onVideoPositionChanged();

		// The bar is still null if a position change arrives before onCreated has looked up the
		// views.
		if (mSbVideo != null) {
			mSbVideo.setMax((int) (getVideoPlayer().getDuration() / 1000L));
			mSbVideo.setProgress((int) (getVideoPlayer().getPosition() / 1000L));
		}
		// setTime does its own null check on the text view, so it runs without the seek bar guard.
		setTime(getTime());
	}

	/**
	 * 设置当前播放时间
	 * 
	 * @param time
	 *            毫秒
	 */
	private void setTime(long time) {
		if (mTvTime == null) {
			return;
		}
		// The text uses getTime() and getLength(), while the bar uses the player's getPosition()
		// and getDuration(); both times are formatted by TimeFormatUtil with the flag false.
		String playTime = TimeFormatUtil.formatTime(time, false);
		String endTime = TimeFormatUtil.formatTime(getLength(), false);

		SpannableStringBuilder builder = TimeTextUtil.buildTimeText(getContext(), playTime, endTime,
		        " / ");
		mTvTime.setText(builder);
	}

}
