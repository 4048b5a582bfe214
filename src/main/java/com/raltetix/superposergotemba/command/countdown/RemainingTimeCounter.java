/*
 * Counts down to a deadline and writes the remaining time to a TextView once per second, showing
 * whole days while a day or more remains and an HH:mm:ss clock below that.
 */
package com.raltetix.superposergotemba.command.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 残り時間カウントダウン用カウンタークラスです。
 * 残り1日未満: 残り時間 HH:mm:ss
 * 残り1日以上: 残り日数 x日
 */
public final class RemainingTimeCounter extends CountDownTimer {

	/** 時刻表示用テキストビュー。 */
	private TextView display;

	/** 時刻表示用フォーマット定義。 */
	private SimpleDateFormat timeFormat;

	/**
	 * コンストラクタ。
	 * @param millisInFuture 残時間（ミリ秒）
	 * @param display 表示用テキストビュー
	 */
	public RemainingTimeCounter(long millisInFuture, TextView display) {
		super(millisInFuture, 1000);
		this.timeFormat = new SimpleDateFormat("HH:mm:ss");
		this.display = null;
		this.display = display;
	}

	/**
	 * カウントダウン終了時イベントです。
	 */
	@Override
	public final void onFinish() {
		this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.display.setText("残り時間\n" + this.timeFormat.format(0));
	}

	/**
	 * 一定間隔毎に定期的に呼び出されるイベントです。
	 * @see com.raltetix.superposergotemba.command.countdown.RemainingTimeCounter#timeFormat
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
		// GMT makes the formatter treat the millisecond count as an offset from the epoch with no
		// zone shift, so it prints elapsed hours, minutes and seconds.
		this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Integer division by 86,400,000 ms floors to whole days: 90,000,000 ms gives 1 and shows
		// "1日", while 3,723,000 ms gives 0 and shows 01:02:03.
		long days = millisUntilFinished / (1000 * 60 * 60 * 24);
		if (days == 0) {
	        this.display.setText("残り時間\n" + this.timeFormat.format(millisUntilFinished));
		} else {
			this.display.setText("残り日数\n" + days + "日");
		}
	}
}
