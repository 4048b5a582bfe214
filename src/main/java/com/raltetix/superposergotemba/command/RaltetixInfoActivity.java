/*
 * Shows the help and FAQ page. Each onResume sets the title and font size and calls loadInfo,
 * which shows a progress dialog, arms a 7000 ms NoDataDialogRunnable2 timeout and requests the
 * info JSON with code 0. Branch 0 of onEvent puts the info_mng HTML from the first app_info entry
 * into the layout's WebView and clears the dialog and timeout; onPause clears them as well. The
 * hardware back key is swallowed, and backButton returns to the screen named by the shared
 * settings' memo text. Touches go to a GestureDetector that exists only after the window focus
 * first changes.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sensor.ResultCallback;
import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使い方・FAQ
 * 
 */
public class RaltetixInfoActivity extends Activity implements View.OnClickListener, Codes, ResultCallback {

    private final String tag = "RaltetixInfoActivity";
    
    RelativeLayout infoLayout = null;
	private LinearLayout 	headerLayout = null;    
	private Button 			backButton = null;
	private TextView 		titleView = null;
	private TextView 		smallTitleView = null;
	
	private WebView infoWebView = null;
	
	private Button 		menuButton = null;

    /**
     * Read from the intentData extra in the first onResume. Its memo text picks the screen that
     * backButton returns to.
     */
    RouteSettings shareData = null;

    DisplayInfo screenInfo = null;

    /**
     * Null until the first onWindowFocusChanged; onTouchEvent copes with that.
     */
    private GestureDetector gestureDetector = null;

    /**
     * Set true once the page HTML is handed to the WebView and false on an empty info_mng; a
     * JSONException leaves it unchanged.
     */
    boolean loaded = false;
	
	private ProgressDialog progressDialog = null;
	
	boolean loading = false;
	
	//タイムアウト関連
	private Handler timeoutHandler = null;
	private Runnable timeoutTask = null;
	
	/**
	 * A non-null handler marks a pending timeout. Removing the task and nulling the handler makes
	 * a second call do nothing.
	 */
	void cancelTimeout() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutHandler = null;
		}
	}
	
	/**
	 * 案内読み込み
	 */
	final void loadInfo() {
		// Cancelling before arming keeps a single pending timeout, even when onResume runs again
		// before a reply arrives.
		CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
		loading = true;
		cancelTimeout();
		timeoutTask = new NoDataDialogRunnable2(this);
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutTask, 7000);
		// The locale is the last path segment, for example .../info/app/22215/1/ja_JP. isLoaded
		// goes as the second task parameter in string form.
		String urlBase = shareData.getTitle() + "/info/app/22215/1/" + Locale.getDefault();
		new HttpGetTask(this, 0).execute(new String[]{urlBase, String.valueOf(shareData.isLoaded())});
	}
	
	/**
	 * バックグランド処理
	 */
	final void startWorker() {
		// Runs FinishInfoActivityDelayRunnable on a new thread; every back route calls it right
		// after startActivity.
		new Thread(new FinishInfoActivityDelayRunnable(this)).start();
	}
	
    /**
     * HttpGetTaskからのコールバック
     */
    @Override
    public final void onEvent(int statusCode, int resultCode, Object result) {    	
    	switch(resultCode) {
    	case 0:
    		// A non-200 status does nothing here, and neither does an empty String body. In both
    		// cases the dialog and timeout stay until the timeout task fires or the activity
    		// pauses.
    		if(statusCode == 200) {
    			if(result instanceof String) {
        			String resultStr = (String)result;
        			if(resultStr != null && resultStr.length() > 0) {
        		    	try {
        		    		JSONObject rootJson = new JSONObject(resultStr);
        		    		JSONArray json = rootJson.getJSONArray("app_info");
        		    		// Only the first app_info entry is read. An empty array or a missing
        		    		// info_mng key throws JSONException and ends in the no-data toast.
        		    		String info = json.getJSONObject(0).getString("info_mng");
        		    		if (info != null && info.length() > 0) {
        		    			infoWebView.loadDataWithBaseURL("about:blank", info, "text/html", "UTF-8", null);
        		    			loaded = true;
        		    		} else {
        		    			CommonUtils.showToast(this, getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
        		    			loaded = false;
        		    		}        		    	
        		    	} catch(JSONException e) {
        					CommonUtils.showToast(this, getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
        				} finally {
        					// Runs on every exit from the parse, whether it succeeded or not.
        					CommonUtils.dismissProgressDialog();
        					loading = false;
        					cancelTimeout();
        				}
        			}
    			} else {
					// A 200 reply that is not a String gets the same cleanup as the finally block,
					// plus the no-data toast.
					CommonUtils.dismissProgressDialog();
					loading = false;
					cancelTimeout();
					CommonUtils.showToast(this, getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG);    		    	    					
    			}
    		}
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * 戻るキー対応
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// The back key's down event is consumed so the system back never leaves this screen, which
    	// makes backButton the only way out.
    	if(event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch(event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
    			return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     * ボタン押下
     */
	@Override
	public void onClick(View v) {
		// The memo text names the screen that opened help. Thirteen values are matched, each
		// starting that activity with shareData and then the worker; any other value makes the
		// button do nothing.
		if(v == backButton){
			if (shareData.getMemoText().equals("top")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, TopActivity.class)
				.putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("route_search")) {
				//経路検索画面
				Intent intent = new Intent(RaltetixInfoActivity.this,RouteSearchActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("route_select")) {
	        	//経路選択画面
				Intent intent = new Intent(RaltetixInfoActivity.this, RouteSelectActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("route_detail")) {
	        	//経路詳細画面
				Intent intent = new Intent(RaltetixInfoActivity.this, RouteDetailActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("contents_route_search")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, ContentsRouteSearchActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("contents_route_select")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, ContentsRouteSelectActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("contents_route_select_detail")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, ContentsRouteSelectDetailActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("contents_route_detail")) {
				// The detail screen receives the returnActiveName extra as its memo text, together
				// with this intent's sub_content_id.
				shareData.setMemoText(this.getIntent().getStringExtra("returnActiveName"));
				Intent intent = new Intent(RaltetixInfoActivity.this, ContentsRouteDetailActivity.class).
						putExtra("intentData", shareData).putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id"));
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("category_route_search")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, CategoryRouteSearchActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("category_route_select")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, CategoryRouteSelectActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}else if(shareData.getMemoText().equals("category_route_select_detail")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, CategoryRouteSelectDetailActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("map_view_spot")) {
				//地図からスポット検索画面
				Intent intent = new Intent(RaltetixInfoActivity.this, MapViewSpotActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			} else if(shareData.getMemoText().equals("deals_select")) {
				Intent intent = new Intent(RaltetixInfoActivity.this, DealsSelectActivity.class).
						putExtra("intentData", shareData);
				startActivity(intent);
				startWorker();
			}
		}
	}
    
	/**
	 * アクティビティ作成時
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenInfo = new DisplayInfo(this);
		// 9.0 inches is the tablet cut-off here too, choosing the layout, the title size and the
		// WebView font size.
		if(screenInfo.getScreenInches() >= 9.0) {
			setContentView(R.layout.raltetix_info_tablet);			
		} else {
			setContentView(R.layout.raltetix_info);						
		}
		headerLayout = (LinearLayout)findViewById(R.id.header_layout_id);
		backButton = (Button)findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);        
		menuButton = (Button)findViewById(R.id.menulist_button_id);
		infoLayout = (RelativeLayout)findViewById(R.id.body_layout_id);
		titleView = (TextView)findViewById(R.id.title_id);
		smallTitleView = (TextView)findViewById(R.id.small_title_id);
		infoWebView = (WebView)findViewById(R.id.info_id);
		// The WebView comes from the layout and its client is set once. Content arrives only
		// through loadDataWithBaseURL in onEvent.
		infoWebView.setWebViewClient(new InfoWebViewClient(this));
	}
	
    /**
     * アクティビティ破棄時
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
    /**
     * アクティビティ隠蔽時
     */
    @Override
    protected void onPause() {
    	super.onPause();
		// Drops the dialog and removes any pending timeout, so NoDataDialogRunnable2 does not run
		// while the screen is hidden; the next onResume loads the page again.
		CommonUtils.dismissProgressDialog();
		loading = false;
		cancelTimeout();
    }
    
    /**
     * アクティビティ表示時
     */
	@Override
	protected void onResume() {
		super.onResume();
		if(shareData == null) {
			shareData = (RouteSettings)getIntent().getSerializableExtra("intentData");							
		}
		menuButton.setVisibility(View.INVISIBLE);
		// The title is a fixed string resource, and its byte count picks the view. On a tablet,
		// over 70 bytes uses the small title at 20sp and otherwise the main title at 24sp; on
		// phones the limit is 33 bytes and the layout's text sizes are kept. In UTF-8 an
		// eleven-character Japanese title is 33 bytes, so it still fits the main title on a phone.
		String titleText = getResources().getString(R.string.gotemba_help);
		if(screenInfo.getScreenInches() >= 9.0) {
			if(titleText.getBytes().length > 70) {
				smallTitleView.setText(titleText);
				smallTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			} else {
				titleView.setText(titleText);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if(titleText.getBytes().length > 33) {
				smallTitleView.setText(titleText);
			} else {
				titleView.setText(titleText);				
			}
		}
        if(screenInfo.getScreenInches() >= 9.0) {
            infoWebView.getSettings().setDefaultFontSize(20);
        } else {
            infoWebView.getSettings().setDefaultFontSize(15);        	
        }
	    // Called on every resume, so returning to the screen fetches the page again.
	    loadInfo();
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    
    /**
     * ジェスチャーイベント
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // Before the first focus change gestureDetector is null; the NullPointerException is
        // caught and the touch is reported as unhandled.
        boolean result = false;       
        try {
            result = gestureDetector.onTouchEvent(event);
        }
        catch (NullPointerException npe) {
        }
        return result;
    }
    
    /**
     * リスナー
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
        super.onWindowFocusChanged(hasFocus);
        // A new detector is built on every focus change, gained or lost, replacing the previous
        // one.
        gestureDetector = new GestureDetector(new RaltetixInfoGestureListener(this, (byte) 0));         
    }
}
