/*
 * Activity that shows one item from a list of Vine items passed in its intent: user name, time,
 * text, profile image, a page counter and a looping video. onCreate reads the list and position,
 * initVariable binds views and gestures, and onActionSetDataForCurrentPage fills the page. If the
 * item lacks video info, that method fetches the item's page and parses the info.
 * onActionGetVideoInfoDone then loads the thumbnail and reuses or downloads the video file, ending
 * in onActionDisplayVideoSuccess or onActionDisplayVideoFail. Paging does not refresh in place: it
 * starts a new Details at the new index and finishes this one. The static item field carries the
 * shown item to the static shareApp.
 */
package com.sellarel;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Picasso;
import com.sellarel.data.VineItem;
import com.sellarel.net.ParsingUtils;
import com.sellarel.widget.SwipeDetector;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class Details extends SherlockActivity implements View.OnClickListener {

	/**
	 * Desktop browser user agent, set globally for AQuery requests in onCreate.
	 */
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2";

	/**
	 * Static so the static shareApp can read it; each call to onActionSetDataForCurrentPage
	 * overwrites it, from whichever Details instance runs.
	 */
	private static VineItem item;

	private GestureDetector mGestureDetector;
	private View mBtnPrev;
	private View mBtnNext;
	/**
	 * Index into mItems of the item on screen, shown 1-based in the page counter.
	 */
	private int mCurrentPage;
	private ArrayList<VineItem> mItems;
	private TextView mTvPageStatus;

	private LinearLayout layout_share;
	private ImageView imIcon;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvContent;
	private ImageView mVideoBackground;
	private VideoView mVideoPlayer;
	private View mVideoLoading;
	private View mVideoError;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_details);

		AjaxCallback.setAgent(DEFAULT_USER_AGENT);
		// A missing list extra becomes an empty list, so later size() calls have a list to work
		// on; the position defaults to 0.
		mItems = getIntent().getParcelableArrayListExtra(
				VineItem.EXTRA_VINE_LIST);
		if (mItems == null) {
			mItems = new ArrayList<VineItem>();
		}
		Log.d("item", mItems.size() + "");
		mCurrentPage = getIntent().getIntExtra(
				VineItem.EXTRA_CURRENT_POSITION, 0);

		initVariable();
		onActionSetDataForCurrentPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When returning to the activity, restarts playback from a previously saved video file if
		// the player is not already playing.
		VineItem curItem = mItems.get(mCurrentPage);
		if (curItem.isVideoFileExist() && !mVideoPlayer.isPlaying()) {
			onActionDisplayVideoSuccess(curItem._videoSavedFilePath);
		}
	}

	private void initVariable() {
		aq = new AQuery(this);

		// Video Player
		mVideoPlayer = (VideoView) findViewById(R.id.videoView);
		// Looping is set once the media is prepared, so each video repeats until the page changes.
		mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});

		// Video Background
		mVideoBackground = (ImageView) findViewById(R.id.frame_image);
		// Video Loading
		mVideoLoading = findViewById(R.id.frame_loading);
		// Video Error
		mVideoError = findViewById(R.id.frame_error);

		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvContent = (TextView) findViewById(R.id.tv_title);
		imIcon = (ImageView) findViewById(R.id.logo);
		mTvPageStatus = (TextView) findViewById(R.id.text_number);

		// SwipeDetector classifies the fling: a right swipe goes to the next item and a left swipe
		// to the previous one. Exceptions are swallowed, and returning false leaves the event
		// unconsumed.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						try {
							SwipeDetector swipe = new SwipeDetector(e1, e2,
									velocityX, velocityY);
							if (swipe.isRightSwipe()) {
								onActionNextItem();
							} else if (swipe.isLeftSwipe()) {
								onActionPrevItem();
							}
						} catch (Exception e) {
							// nothing
						}
						return false;
					}
				});
		View vContainer = findViewById(R.id.contenner);
		// Touches on the container are fed to the gesture detector; without this, flings would
		// never be seen.
		vContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		mBtnPrev = findViewById(R.id.layout_pre);
		mBtnNext = findViewById(R.id.layout_next);

		// --- Event click ---
		mBtnPrev.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);

		layout_share.setOnClickListener(this);
	}

	/**
	 * Set data for current page
	 */
	@SuppressWarnings("deprecation")
	private void onActionSetDataForCurrentPage() {
		// Resets the video area to a black background with the loading view. It cancels any
		// pending thumbnail load so an old image cannot land here, and stops playback.
		mVideoPlayer.setVisibility(View.INVISIBLE);
		mVideoBackground.setVisibility(View.VISIBLE);
		mVideoLoading.setVisibility(View.VISIBLE);
		mVideoError.setVisibility(View.INVISIBLE);
		Picasso.with(this).cancelRequest(mVideoBackground);
		mVideoBackground.setImageResource(R.drawable.video_black);
		mVideoPlayer.stopPlayback();
		// Show Hide Button
		if (mCurrentPage == 0) {
			mBtnNext.setEnabled(true);
			mBtnPrev.setEnabled(false);

		} else if (mCurrentPage == (mItems.size() - 1)) {
			mBtnNext.setEnabled(false);
			mBtnPrev.setEnabled(true);
		} else {
			mBtnNext.setEnabled(true);
			mBtnPrev.setEnabled(true);
		}

		/** Details vine */
		item = mItems.get(mCurrentPage);
		mTvName.setText(item._username);
		mTvTime.setText(item.getFormatDate());
		mTvContent.setText(item._text);
		// --- Image Profile show
		Picasso.with(this).load(item._userProfileImg)
				.placeholder(R.drawable.no_image).error(R.drawable.no_image)
				.into(imIcon);
		// Status page
		mTvPageStatus.setText(new StringBuilder().append(mCurrentPage + 1)
				.append("/").append(mItems.size()).toString());

		mVideoPlayer.setVisibility(View.GONE);
		mVideoLoading.setVisibility(View.VISIBLE);
		mVideoError.setVisibility(View.GONE);

		if (item.hasVideoInfo()) {
			Log.d("Vine", "Video info is already fetched. Now show it");
			onActionGetVideoInfoDone();
		} else {
			// Get video information and then....
			Log.d("Vine", "Fetch video info: " + item._videoUrl);
			// The item is captured so the callback can tell whether the page still shows the item
			// it fetched for.
			final VineItem fetchedItem = item;
			aq.ajax(item._videoUrl, String.class,
					new AjaxCallback<String>() {
						@Override
						public void callback(String url, String html,
								AjaxStatus status) {
							Log.d("Vine",
									"Fetched video Info Callback: status="
											+ status.getMessage() + "/"
											+ status.getCode());
							// A null or empty response leaves the item unchanged, so hasVideoInfo
							// stays false and the next step shows the error view.
							if (html != null && html.length() > 0) {
								String[] info = ParsingUtils
										.parseVineVideoInfo(html);
								fetchedItem.updateVideoInfo(info);
							}
							Log.d("Vine", "Fetched done: @image="
									+ fetchedItem._videoImg0Url);
							// A page left before its answer came keeps the screen for the new one.
							if (fetchedItem == item) {
								onActionGetVideoInfoDone();
							}
						}
					});
		}
	}

	private void onActionGetVideoInfoDone() {
		// Reads the item again from mItems at the current index; this local shadows the static
		// field.
		final VineItem item = mItems.get(mCurrentPage);
		if (!item.hasVideoInfo()) {
			Crouton.makeText(this, "Fail to load video", Style.ALERT).show();
			mVideoPlayer.setVisibility(View.GONE);
			mVideoLoading.setVisibility(View.GONE);
			mVideoError.setVisibility(View.VISIBLE);
		} else {
			// Video Info is successfully fetched. Show video progressing.
			Picasso.with(this).load(item._videoImg0Url).placeholder(R.color.black)
					.error(R.drawable.video_black).into(mVideoBackground);
			Log.d("Video", "Start downloading video: @url="
					+ item._videoFullUrl);
			if (item.isVideoFileExist()) {
				Log.e("Vine", "Video is existed. SHOW IT. Don't download.");
				onActionDisplayVideoSuccess(item._videoSavedFilePath);
			} else {
				// Display video from URL and save it to SDCARD
				aq.ajax(item._videoFullUrl, File.class,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File file,
									AjaxStatus status) {
								// A callback whose URL differs from this item's full video URL is
								// ignored, so it cannot start the wrong video.
								if (!url.equalsIgnoreCase(item._videoFullUrl)) {
									Log.e("Vine",
											"Play previous video. WRONG. RETURN");
									return;
								}
								// A null file means the download failed.
								if (file != null) {
									String saveToPath = file.getAbsolutePath();
									Log.d("Video", "Video: @from=" + url);
									Log.d("Video", "Video: @saveTo="
											+ saveToPath + " @size="
											+ file.length());
									// Remember the saved file so it isn't downloaded again
									item.updateVideoSavedFile(saveToPath);
									onActionDisplayVideoSuccess(saveToPath);
								} else {
									// Fail to load video
									onActionDisplayVideoFail();
								}
							}
						});
			}
		}
	}

	/**
	 * Points the player at the local file and starts it, then swaps the background, loading and
	 * error views out for the player.
	 */
	private void onActionDisplayVideoSuccess(String pathVideo) {
		mVideoPlayer.setVideoPath(pathVideo);
		mVideoPlayer.requestFocus();
		mVideoPlayer.start();
		mVideoPlayer.setVisibility(View.VISIBLE);
		mVideoBackground.setVisibility(View.GONE);
		mVideoLoading.setVisibility(View.GONE);
		mVideoError.setVisibility(View.GONE);
	}

	private void onActionDisplayVideoFail() {
		Crouton.makeText(this, "Fail to load video", Style.ALERT).show();
		Log.d("Video", "Fail to load video");
		mVideoPlayer.setVisibility(View.GONE);
		mVideoLoading.setVisibility(View.GONE);
		mVideoError.setVisibility(View.VISIBLE);
	}

	/** Next Action **/
	private void onActionNextItem() {
		// The bound check keeps the index inside the list, so swipes and button presses at either
		// end do nothing.
		if (mCurrentPage < mItems.size() - 1) {
			mCurrentPage++;
			startNewVideoActivity();
		}
	}

	/** Prev Action **/
	private void onActionPrevItem() {
		if (mCurrentPage > 0) {
			mCurrentPage--;
			startNewVideoActivity();
		}
	}

	/**
	 * Opens a fresh Details with the whole list and the new index, then finish() removes this one,
	 * so Back does not step through earlier pages.
	 */
	private void startNewVideoActivity() {
		Intent i = new Intent(Details.this, Details.class);
		i.putExtra(VineItem.EXTRA_CURRENT_POSITION, mCurrentPage);
		i.putParcelableArrayListExtra(VineItem.EXTRA_VINE_LIST, mItems);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Routes the previous, share and next views by id; other ids are ignored.
		switch (v.getId()) {
		case R.id.layout_pre:
			onActionPrevItem();
			break;
		case R.id.layout_share:
			shareApp(this);
			break;
		case R.id.layout_next:
			onActionNextItem();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the current item's profile link with an ACTION_VIEW intent.
	 */
	public void onOpenProfileLink(View v) {
		String link = mItems.get(mCurrentPage).getTwitterProfileLink();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(intent);
	}

	public static final String SHARE_CHOOSER_TITLE = "Share this app";

	/**
	 * Reads the static item instead of taking one as a parameter, so it shares whatever item a
	 * Details page last set. The text is the profile link, a newline and the item's text, with the
	 * app name as the subject.
	 */
	public static void shareApp(Context context) {
		String link = item.getTwitterProfileLink();
		String content = item._text;
		String title = context.getResources().getString(R.string.app_name);
		String shareContent = link + "\n" + content;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		context.startActivity(Intent.createChooser(intent, SHARE_CHOOSER_TITLE));
	}
}
