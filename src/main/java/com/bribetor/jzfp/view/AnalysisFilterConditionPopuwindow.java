/*
 * Full-screen popup for picking filter thresholds: a composite score from 0 to 100 plus either
 * per-capita income with a has-house choice (type "2") or an incidence percent (type "1"). On open
 * and on reset, background threads step each seek bar from its progress counter up to a target.
 * Each bar's listener copies every progress change into its text field and value field. Confirm
 * reads the text fields, validates them, hands the numbers to the onConfirm callback and
 * dismisses. Any other type shows no type rows and starts no animation, and confirm then passes 0
 * for money and percent.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bribetor.jzfp.model.AnalysisFilterCondition;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_yn.R;

public class AnalysisFilterConditionPopuwindow extends PopupWindow {
	private static AnalysisFilterConditionPopuwindow analysisFilterConditionDialog = null;
	private Context mContext = null;
	/**
	 * Each flag keeps its animation thread looping. A thread clears its own flag at the target,
	 * and touching a bar clears it so the animation stops moving under the user. Reset first
	 * clears the thread fields, and a thread that wakes to find itself replaced stops without
	 * another step, so an old thread neither runs beside the new one nor moves the reset counters
	 * or clears the new thread's flag.
	 */
	volatile boolean scoreAnimating=true;
	volatile boolean moneyAnimating=true;
	volatile boolean incidenceAnimating=true;
	/**
	 * "1" means has house and "0" means none; the constructor replaces the default with the filter
	 * condition's value, and confirm passes it on.
	 */
	private String isHasHouse = "1";
	/**
	 * score, money and percent track each bar's latest progress; the temp fields are the targets
	 * the animation threads count toward.
	 */
	private int score;
	private int money;
	private volatile int tempScore;
	private volatile int tempMoney;
	private int percent;
	private volatile int tempPercent;
	private EditText scoreText;
	private EditText moneyText;
	private EditText percentText;
	private SeekBar scoreSeekBar;
	private SeekBar moneySeekBar;
	private SeekBar incidenceSeekBar;
	private TextView confirmButton;
	private TextView resetButton;
	private TextView hasHouseText;
	private TextView noHouseText;
	private LinearLayout isHasHouseLayout;
	private LinearLayout poor_incidence_layout;
	private LinearLayout per_person_layout;
	private onConfirm onConfirm;
	private String type;
	private AnalysisFilterCondition startCondition;
	/**
	 * Each field names the one thread allowed to animate its bar; a thread keeps looping only
	 * while the field still refers to it.
	 */
	volatile ScoreAnimation scoreAnimation;
	volatile MoneyAnimation moneyAnimation;
	volatile IncidenceAnimation incidenceAnimation;
	/**
	 * Progress counters start at 0 and are shared by the animation threads and the user-drag
	 * listeners.
	 */
	volatile int scoreSeekBarProgress ;
	volatile int moneySeekBarProgress ;
	volatile int incidenceSeekBarProgress ;

	/**
	 * Filter values are copied into both the value and the target fields before initPopuwindow,
	 * because it shows the values in the text fields and starts threads that read the targets.
	 */
	public AnalysisFilterConditionPopuwindow(Context mContext,View view,int width,int height,String type,AnalysisFilterCondition startCondition,AnalysisFilterCondition filterCondition,onConfirm onConfirm) {
		super(view,width,height);
		this.mContext = mContext;
		this.type = type;
		this.score = filterCondition.getScore();
		this.money = filterCondition.getMoney();
		this.onConfirm = onConfirm;
		this.tempScore = filterCondition.getScore();
		this.tempMoney = filterCondition.getMoney();
		this.percent = filterCondition.getPercent();
		this.tempPercent = filterCondition.getPercent();
		this.isHasHouse = filterCondition.getIsHasHouse();
		this.startCondition =startCondition;
		initPopuwindow(mContext, view);
	}
	/**
	 * Inflates the filter layout and sizes the popup to fill its parent in both directions.
	 */
	public static AnalysisFilterConditionPopuwindow init(Context mContext,String type,AnalysisFilterCondition startCondition,AnalysisFilterCondition filterCondition,onConfirm onConfirm) {
		 View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.filter_dialog, null, false);
		 int width = LayoutParams.MATCH_PARENT;
		 int height = LayoutParams.MATCH_PARENT;
		return new AnalysisFilterConditionPopuwindow(mContext,popupWindow_view, width, height,  type, startCondition, filterCondition, onConfirm);
	}
	 /* 
	* <p>Description:初始化数据</p> 
	*/ 
	public void initPopuwindow(Context mContext,View view) {
		// Focusable with a background set, so the popup takes focus and its EditTexts can receive
		// keyboard input.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		scoreText = (EditText)view.findViewById(R.id.score);
		// The text starts at the incoming value, but each animation step fires the listener, which
		// rewrites the text as the bar counts up.
		scoreText.setText(score+"");
		moneyText = (EditText)view.findViewById(R.id.money);
		moneyText.setText(money+"");
		percentText = (EditText)view.findViewById(R.id.percent);
		percentText.setText(percent+"");
		scoreSeekBar = (SeekBar)view.findViewById(R.id.seekBar01);
		moneySeekBar = (SeekBar)view.findViewById(R.id.seekBar02);
		incidenceSeekBar = (SeekBar)view.findViewById(R.id.seekBar03);
		confirmButton = (TextView)view.findViewById(R.id.confirm_button);
		isHasHouseLayout = (LinearLayout) view.findViewById(R.id.isHasHouse_layout);
		per_person_layout = (LinearLayout) view.findViewById(R.id.per_person_layout);
		poor_incidence_layout = (LinearLayout) view.findViewById(R.id.poor_incidence_layout);
		hasHouseText = (TextView) view.findViewById(R.id.has_house);
		noHouseText = (TextView) view.findViewById(R.id.no_house);
		resetButton = (TextView) view.findViewById(R.id.reset_button);	
		// Highlights the incoming house choice before any click.
		showHouseChoice(isHasHouse);
		hasHouseText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hasHouseText.setBackgroundResource(R.drawable.blue_bg);
				hasHouseText.setTextColor(Color.WHITE);
				noHouseText.setBackgroundResource(0);
				noHouseText.setTextColor(Color.BLACK);
				isHasHouse = "1";
			}
		});
		noHouseText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				noHouseText.setBackgroundResource(R.drawable.blue_bg);
				noHouseText.setTextColor(Color.WHITE);
				hasHouseText.setBackgroundResource(0);
				hasHouseText.setTextColor(Color.BLACK);
				isHasHouse = "0";
			}
		});
		// SeekBar clamps progress to its max, so a money target above 9999 leaves the bar at 9999
		// while the thread keeps counting up to the target.
		scoreSeekBar.setMax(100);
		scoreSeekBar.setOnSeekBarChangeListener(new ScoreSeekBarListener());
		moneySeekBar.setMax(9999);
		moneySeekBar.setOnSeekBarChangeListener(new MoneySeekBarListener());
		incidenceSeekBar.setMax(100);
		incidenceSeekBar.setOnSeekBarChangeListener(new IncidenceSeekBarListener());
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read from the text fields, not the bars, so typed numbers count. For
				// example, type "1" with score "60" and percent "30" calls onSetData(60, 0, 30,
				// isHasHouse); the figure for the hidden row stays 0.
				String finalMoney = StringHelper.convertToString(moneyText.getText());
				String finalScore = StringHelper.convertToString(scoreText.getText());
				String finalPercent= StringHelper.convertToString(percentText.getText());
				int backMoney = 0;
				int backPercent = 0;
				if(StringHelper.isBlank(finalScore)){
				    showToast("请选取或输入综合得分");
				}else if(Integer.parseInt(finalScore)>100){
					showToast("请选取或输入合适的综合得分");
				}else{
					if("2".equals(type)){
						if(StringHelper.isBlank(finalMoney)){
							showToast("请选取或输入人均可支配收入");
							return;
						}else{
							// Money is only checked for blankness; it has no upper limit here.
							backMoney = Integer.parseInt(finalMoney);	
						}
					}else if("1".equals(type)){
						if(StringHelper.isBlank(finalPercent)){
							showToast("请选取或输入贫困发生率");
							return;
						}else if(Integer.parseInt(finalPercent)>100){
							showToast("请选取或输入合适贫困发生率");
							return;
						}else{
							backPercent = Integer.parseInt(finalPercent);
						}
					}
					int backScore= Integer.parseInt(finalScore);
					// The house choice is sent for every type, even type "1", where its row is
					// hidden.
					onConfirm.onSetData(backScore, backMoney,backPercent,isHasHouse);
					dismiss();
				}
			}
		});
		// Type picks which rows are visible and which two bars animate; the score bar animates for
		// both types.
		if ("2".equals(type)) {
			isHasHouseLayout.setVisibility(View.VISIBLE);
			poor_incidence_layout.setVisibility(View.GONE);
			per_person_layout.setVisibility(View.VISIBLE);
			scoreAnimation = new ScoreAnimation();
			scoreAnimation.start();
			moneyAnimation = new MoneyAnimation();	
			moneyAnimation.start();
		}else if("1".equals(type)){
			isHasHouseLayout.setVisibility(View.GONE);
			poor_incidence_layout.setVisibility(View.VISIBLE);
			per_person_layout.setVisibility(View.GONE);
			scoreAnimation = new ScoreAnimation();
			scoreAnimation.start();
			incidenceAnimation = new IncidenceAnimation();
			incidenceAnimation.start();
		}
		resetButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				scoreAnimation = null; moneyAnimation = null; incidenceAnimation = null;
				if ("2".equals(type)){
					// Counters and bars go back to 0 before the new threads start, so they count
					// from 0 up to the start condition's targets. setProgress(0) fires the
					// listener, which sets score to 0 as well.
					scoreSeekBarProgress = 0;
					scoreText.setText("0");
					scoreAnimating = true;
					scoreSeekBar.setProgress(0);
					moneySeekBarProgress = 0;
					moneyText.setText("0");
					moneyAnimating = true;
					moneySeekBar.setProgress(0);
					// The highlight follows the start value, as when the popup opens.
					showHouseChoice(startCondition.getIsHasHouse());
					isHasHouse = startCondition.getIsHasHouse();
					// Targets come from startCondition, not from the filter values the popup
					// opened with.
					tempScore = startCondition.getScore();
					tempMoney = startCondition.getMoney();
					scoreAnimation = new ScoreAnimation();
					scoreAnimation.start();
					moneyAnimation = new MoneyAnimation();	
					moneyAnimation.start();
				}else if ("1".equals(type)){
					scoreSeekBarProgress = 0;
					scoreText.setText("0");
					scoreAnimating = true;
					scoreSeekBar.setProgress(0);
					incidenceSeekBarProgress = 0;
					percentText.setText("0");
					incidenceAnimating = true;
					incidenceSeekBar.setProgress(0);
					// In this branch the house choice is left as it was.
					tempScore = startCondition.getScore();
					tempPercent = startCondition.getPercent();
					scoreAnimation = new ScoreAnimation();
					scoreAnimation.start();
					incidenceAnimation = new IncidenceAnimation();
					incidenceAnimation.start();
				} 		
			}
		});
	}
	/**
	 * Any value other than "1", null included, highlights the no-house option.
	 */
	private void showHouseChoice(String isHasHouse) {
		if("1".equals(isHasHouse)){
			hasHouseText.setBackgroundResource(R.drawable.blue_bg);
			hasHouseText.setTextColor(Color.WHITE);
			noHouseText.setBackgroundResource(0);
			noHouseText.setTextColor(Color.BLACK);
		}else{
			noHouseText.setBackgroundResource(R.drawable.blue_bg);
			noHouseText.setTextColor(Color.WHITE);
			hasHouseText.setBackgroundResource(0);
			hasHouseText.setTextColor(Color.BLACK);
		}
	}
	/**
	 * Receives the validated numbers; the last argument is the house choice, "1" or "0".
	 */
	public interface onConfirm{
		void onSetData(int score,int money,int percent,String isShow);
	}
	/**
	 * Adds 1 to the shared counter about every 10 ms, so a target of 60 takes roughly 0.6 s. An
	 * interrupted sleep is logged and the loop goes on.
	 */
	class ScoreAnimation extends Thread {
		public void run() {
			super.run();
			while (scoreAnimating && scoreAnimation == this) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (scoreAnimation != this) {
					break;
				}
				// The counter may have been set by a user drag, so counting resumes from wherever
				// the bar was left.
				scoreSeekBarProgress++;
				if (scoreSeekBarProgress >= tempScore) {
					scoreAnimating = false;
				}
				scoreSeekBar.setProgress(scoreSeekBarProgress);
			}
		}
	}
	/**
	 * Steps about a fortieth of the target every 50 ms, so any target takes roughly 40 steps or 2
	 * s. A target of 2000 steps by 50.
	 */
	class MoneyAnimation extends Thread {
		@Override
		public void run() {
			super.run();
			 while (moneyAnimating && moneyAnimation == this) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (moneyAnimation != this) {
					break;
				}
				 // step at least 1 so small amounts still reach their target
				 int step = Math.max(1, tempMoney / 40);
				 moneySeekBarProgress = moneySeekBarProgress + step;
				// The last step can overshoot: with a target of 2010 and a step of 50 the counter
				// reaches 2050, but the bar is set to exactly 2010.
				if (moneySeekBarProgress >= tempMoney) {
					moneyAnimating = false;
					moneySeekBar.setProgress(tempMoney);
				} else {
					moneySeekBar.setProgress(moneySeekBarProgress);
				}
			}
		}
	}
	/**
	 * Animates the incidence bar toward tempPercent, with the same flag and thread checks as
	 * ScoreAnimation.
	 */
	class IncidenceAnimation extends Thread {
		public void run() {
			super.run();
			while (incidenceAnimating && incidenceAnimation == this) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (incidenceAnimation != this) {
					break;
				}
				 // Same pacing as ScoreAnimation: a percent of 30 takes about 0.3 s.
				 incidenceSeekBarProgress++;
				if (incidenceSeekBarProgress >= tempPercent) {
					incidenceAnimating = false;
				}
				incidenceSeekBar.setProgress(incidenceSeekBarProgress);
			}
		}
	}
	/**
	 * Changes from the user and from the animation thread both update the text and score, but only
	 * user changes write the shared counter, keeping it in line with where the user left the bar.
	 */
	class ScoreSeekBarListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
			if (fromUser) {
				Log.d("test", "" + i);
				scoreSeekBarProgress = i;
			}
			scoreText.setText("" + i);
			score = i;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			scoreAnimating = false;
			Log.d("test", "myThread stop");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}
	/**
	 * Same pattern for income: each progress change updates the money text and field, and a touch
	 * stops the money animation.
	 */
	class MoneySeekBarListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
			if (fromUser) {
				Log.d("test", "" + i);
				moneySeekBarProgress = i;
			}
			moneyText.setText("" + i);
			money =i;
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			moneyAnimating = false;
			Log.d("test", "myThread stop");
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		
		}
	}
	/**
	 * Same pattern for incidence, feeding percentText and percent.
	 */
	class IncidenceSeekBarListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
			if (fromUser) {
				Log.d("test", "" + i);
				incidenceSeekBarProgress = i;
			}
			percentText.setText("" + i);
			percent =i;
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			incidenceAnimating = false;
			Log.d("test", "myThread stop");
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		
		}
	}
	/**
	 * 信息提示
	 */
	protected void showToast(String toast) {
		ToastUtil tt = new ToastUtil(mContext);
		tt.setText(toast);
		tt.showToast(2000);
	}
}
