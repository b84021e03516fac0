/*
 * Hosts the Unity player and links it to Google Play Billing and TalkingData analytics through
 * static helpers. All of these helpers act on the activity instance that onCreate saves in
 * sContext, so none may run before onCreate. A purchase starts in pay, which launches the billing
 * flow on the UI thread and stores the pending index and SKU in static fields. onPurchasesUpdated
 * later matches the result against those fields, reports success or failure to the Unity object
 * "Main Camera" through buyover, and consumes what was bought. Other helpers log analytics events,
 * open store or web pages through intents, and show toasts, a progress dialog and an exit prompt.
 */
package com.ixrotor.fangkong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends UnityPlayerActivity implements PurchasesUpdatedListener {
	public static MainActivity sContext;
	/**
	 * True only while a startConnection call is pending, so initGpPay starts no second connection
	 * until one of the listener callbacks clears it.
	 */
	private boolean m_initGp=false;
	/**
	 * -1 means no purchase is waiting for a result; any other value is the caller's index, passed
	 * back to Unity through buyover.
	 */
	private static int mPayIndex =-1;
	private static float mPayPrice;
	private static BillingClient s_billClient;
	private static final String gpKey="YOUR_GOOGLE_PLAY_LICENSE_KEY";
	private static  String mCurSku;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		sContext=this;		
		String appKey="YOUR_TALKINGDATA_APP_ID";
		String chanId="play.google.com";
		TalkingDataGA.init(this, appKey, chanId);
		// The device id serves as an anonymous analytics account; tdSetLevel later reads and
		// raises this same object's level.
		mTdaccount=TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
		mTdaccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		PackageManager pm=getPackageManager();
		try{
			PackageInfo pi=pm.getPackageInfo(getPackageName(), 0);
			m_versionId=pi.versionName;
			// The app's version name is reported as the account's game server value.
			mTdaccount.setGameServer(m_versionId);
		}catch(Exception e){
			e.printStackTrace();
			
		}
		initGpPay();
		
	}
	private static void showAds(String msg){		
		Log.i("tag", "showAds:" + msg);
	}
	private void initGpPay(){
		if(m_initGp){
			return;
		}
		// The client is static and built only once, so later reconnection attempts from pay reuse
		// it with this activity as listener.
		if(s_billClient==null){
			s_billClient= BillingClient.newBuilder(this).setListener(this).build();
		}
		m_initGp=true;
		s_billClient.startConnection(new BillingClientStateListener() {
			
			@Override
			public void onBillingSetupFinished(int responseCode) {
				// The flag is cleared whatever responseCode says; queryPurchases then returns
				// early by itself if the client is not ready.
				m_initGp=false;
				queryPurchases();
			}
			@Override
			public void onBillingServiceDisconnected() {
				m_initGp=false;
				Toast.makeText(sContext, "can not connect google play", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Consumes every in-app purchase the client still reports as owned, so each product can be
	 * bought again; the consume results are ignored.
	 */
	private void queryPurchases(){
		if(!s_billClient.isReady()){
			return;
		}
		Purchase.PurchasesResult result = s_billClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result == null ) {
            return;
        }
        
        List<Purchase> purchases = result.getPurchasesList();
    	
        if( null == purchases || purchases.size() <= 0) {
            return;
        }
        int i;
        for (i = 0; i < purchases.size(); i++) {
        	s_billClient.consumeAsync(purchases.get(i).getPurchaseToken(), new ConsumeResponseListener(){
        		@Override
				public void onConsumeResponse(int responseCode, String purchaseToken) {				
				}
        	});        	
        }
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private static void showToast(String msg){			
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Toast.makeText(sContext, msg, Toast.LENGTH_LONG).show();
			}
		});
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){		
		return super.onKeyDown(keyCode, event);
	
	}
	/**
	 * Sends "PayIdx,result" to Unity, so index 3 succeeding gives "3,1"; every failure path passes
	 * 0 as result.
	 */
	private static void buyover(int PayIdx, int result){
		UnityPlayer.UnitySendMessage("Main Camera", "PauchesComplete", "" + PayIdx + "," + result);	
	}
	private static boolean m_isbuying=false;
	private static String mTrade;
	/**
	 * Runs on the UI thread; a call made while m_isbuying is set is dropped silently, without
	 * calling buyover.
	 */
	public static void pay(final int PayIdx, final String  sku, final String name, final float  priceIn, final int diamond){
		sContext.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(m_isbuying){
					return;
				}
				// When the client is not connected, the purchase fails at once with result 0 and a
				// new connection is started, so a later call can succeed.
				if(!s_billClient.isReady()){
					buyover(PayIdx,0);
					Toast.makeText(sContext, "Googleplay is not setup", Toast.LENGTH_LONG).show();
					mPayIndex=-1;
					sContext.initGpPay();
					m_isbuying=false;
					return;
				}
			
				// The trade number ties the charge request logged here to the onChargeSuccess call
				// in onPurchasesUpdated.
				mTrade=getOutTradeNo();
				TDGAVirtualCurrency.onChargeRequest(mTrade, name, priceIn, "", diamond, "default");				
				mPayIndex= PayIdx;
				mCurSku=sku;
				mPayPrice= priceIn;
				// From here until onPurchasesUpdated clears the flag, further pay calls are
				// ignored.
				m_isbuying=true;
				BillingFlowParams flow = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build();
				s_billClient.launchBillingFlow(sContext, flow);
				
			}
		});
		
	}
	/**
	 * Builds a 15-character id from ten digits of month, day, hour, minute and second, followed by
	 * the first five characters of a random int, which may begin with a minus sign.
	 */
	static String getOutTradeNo() {  
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");  
		Date date = new Date();  
		String key = format.format(date);  
		             
		Random r = new Random(System.currentTimeMillis());  
		key += r.nextInt(); 
		key = key.substring(0, 15);
		return key;  
	}  
	
	protected void onResume() {  
        super.onResume();  
        TalkingDataGA.onResume(this);
    }
    
    /**
     * Paired with the TalkingDataGA.onResume call above, so analytics sessions follow the
     * activity's visible lifetime.
     */
    protected void onPause() {  
        super.onPause();  
        TalkingDataGA.onPause(this);
    } 
   
    
	/**
	 * Starts hutuiActivity, which picks its own image each time it opens.
	 */
	private static void showHuTuiChaping(){
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Intent show=new Intent(sContext,hutuiActivity.class);
				sContext.startActivity(show);
				
			}
		});	

	}
	/**
	 * Parses param as semicolon-separated key,value pairs, so "a,1;b,2" becomes {a=1, b=2}. Each
	 * pair needs a comma, and a repeated key keeps its last value.
	 */
	private static void tdEvent(String eventid, String param){
		Log.i("tag", "eventid:" + eventid + ":param:" + param);
		String[] vtokens=param.split(";");
		Map<String,String> mParam=new HashMap<String,String>();
		for(int i=0;i<vtokens.length;i++){
			String[] tokens=vtokens[i].split(",");
			mParam.put(tokens[0], tokens[1]);
		}
		TalkingDataGA.onEvent(eventid, mParam);
	}
	private static TDGAAccount mTdaccount;
	/**
	 * The account level only ever rises, but the heroLevel event is logged on each call; level 5
	 * logs herolevel=level:5.
	 */
	private static void tdSetLevel(int level){
		if(level>mTdaccount.getLevel()){
			mTdaccount.setLevel(level);
		}
		Map<String,String> Param=new HashMap<String,String>();
		Param.put("herolevel", "level:"+level);
		TalkingDataGA.onEvent("heroLevel", Param);
	}
	private static void onPurchase(String sku, int pay, float rewardDiamond){
		TDGAItem.onPurchase(sku, pay, rewardDiamond);
	}
	private static void onUse(String sku, int pay){
		TDGAItem.onUse(sku, pay);
	}	
	private static void onTdReward(String reason, int diamond){
		TDGAVirtualCurrency.onReward(diamond, reason);
	}
	/**
	 * Mission ids get the "level:" prefix, so mission "7" is tracked as "level:7"; the success and
	 * failure helpers add the same prefix, which lets them match this begin.
	 */
	private static void onMissionBegin(String mission){		
		TDGAMission.onBegin("level:"+mission);
	}
	private static void onMissionSuccess(String mission){		
		TDGAMission.onCompleted("level:"+mission);
	}
	private static void onMissionFaild(String mission, String errMsg){		
		Log.i("tag", "onMissionFaild:"+errMsg);
		TDGAMission.onFailed("level:"+mission, errMsg);
	}	
	/**
	 * Opens the given URI only in the Play Store app; if no activity can handle it, the exception
	 * is printed and nothing else happens.
	 */
	private static void openByAppStroe(String mAddr){
	
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Intent intent= new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri data=Uri.parse(mAddr);
				intent.setData(data);
				intent.setPackage("com.android.vending");
				try{
					sContext.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Opens this app's own Play Store page, restricted to the store app like openByAppStroe.
	 */
	private static void Rate(){
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Intent intent= new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri data=Uri.parse("https://play.google.com/store/apps/details?id=com.ixrotor.fangkong");
				intent.setData(data);
				intent.setPackage("com.android.vending");
				try{
					sContext.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Unlike the store helpers, this sets no package, so any app that handles the URI may open it.
	 */
	private static void toWebView(String url){	
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Intent intent= new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri data=Uri.parse(url);
				intent.setData(data);
				try{
					sContext.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Shared by showProgress and dissMissProgress; null means no dialog is showing, or the last
	 * one was dismissed.
	 */
	public static ProgressDialog mProgressDialog=null;	
	private static void showProgress(String msg){
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				// An existing dialog is reused and only its message changes, so repeated calls
				// show one dialog rather than a stack.
				if(mProgressDialog==null){
					mProgressDialog=new ProgressDialog(sContext);
				}
				mProgressDialog.setIndeterminate(true);
				// The dialog cannot be cancelled, so only dissMissProgress removes it.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();						
			}
		});
		
	}
	/**
	 * Any exception from the parent's teardown is printed instead of propagated.
	 */
	protected void onDestroy() {
		try{
			super.onDestroy();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private static void dissMissProgress(){
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
					// Clearing the field makes the next showProgress build a fresh dialog.
					mProgressDialog=null;
				}
			}
		});
	}
	/**
	 * Returns 1 if pkg is installed now or was found installed in any earlier call, because each
	 * hit is stored under the package name in the "pkg" preferences and never removed; otherwise
	 * returns 0.
	 */
	private static int isInstallGame(String pkg){
		PackageManager pm =sContext.getPackageManager();
		List<PackageInfo> pkgList=pm.getInstalledPackages(0);
		for(int i=0;i<pkgList.size();i++){
			PackageInfo pi =pkgList.get(i);
			String name= pi.packageName;			
			if(name.equals(pkg)){
	            SharedPreferences setting = sContext.getSharedPreferences("pkg", MODE_PRIVATE);
	            setting.edit().putInt(pkg, 1).commit();				
				return 1;
			}
		}
        SharedPreferences setting = sContext.getSharedPreferences("pkg", MODE_PRIVATE);
        if(setting.contains(pkg)){
        	return 1;
        }
        
		return 0;
	}
	/**
	 * Always returns 0, whatever pos is.
	 */
	private static int canShowVedioAds(String pos){
		return 0;
	}
	private static void toGooglePlay(String pkg){
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				Intent intent= new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The referrer value is URL-encoded, so all of its utm fields stay inside one
				// query parameter of the store link.
				Uri data=Uri.parse("https://play.google.com/store/apps/details?id="+pkg+"&referrer=utm_source%3Dhutui_cs%26utm_medium%3Dhutui_cs%26utm_term%3Dhutui_cs%26utm_content%3Dhutui_cs%26utm_campaign%3Dhutui_cs");
				intent.setData(data);
				intent.setPackage("com.android.vending");
				try{
					sContext.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});		
		 
	}
	private static void moreGame(){
        // Logged as the map {param=1} through tdEvent's key,value parsing.
        tdEvent("moregame", "param,1");
	
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
			try{
			Intent intent= new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri data=Uri.parse("https://play.google.com/store/apps/developer?id=JOYNOWSTUDIO");
			intent.setData(data);
			intent.setPackage("com.android.vending");			
				sContext.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}				
			
			}
		});
	}
	/**
	 * The positive button only forwards QuitGame to Unity and does not finish the activity here;
	 * cancel just closes the dialog.
	 */
	private static void showExitGameDialog(){	
		sContext.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				AlertDialog.Builder builder=new AlertDialog.Builder(sContext)
						.setTitle("title")
						.setMessage("exit game?")
						.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;		
							}
						}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							    UnityPlayer.UnitySendMessage("Main Camera", "QuitGame", "1");
								return;
							}
						});
				AlertDialog dialog=builder.create();
				dialog.show();
				
			}
		});
	}
	@Override
	public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
		 // Cleared first, so pay accepts a new purchase whatever the outcome.
		 m_isbuying=false;
		 if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {       	
	           // Every purchase in the list is consumed, whether it matches the pending SKU or
	           // not.
	           for(Purchase purchase : purchases) {
            	  
            	  // Success is reported only for the SKU started by pay, and only once, since
            	  // mPayIndex is reset to -1 after buyover.
            	  if(purchase.getSku().equals(mCurSku)){
            		  if(mPayIndex!=-1){
            			  buyover(mPayIndex, 1);	             		 
                          mPayIndex=-1; 
                          TDGAVirtualCurrency.onChargeSuccess(mTrade);
            		  }
            	  }
            	  // Consume the purchase async
        		  s_billClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener(){
                  		@Override
          				public void onConsumeResponse(int responseCode, String purchaseToken) {				
          				}
                  });
		       }
		}else{
			String mTips="Sorry failed to buy";
			if(responseCode==BillingClient.BillingResponse.ITEM_ALREADY_OWNED){
				// item already owned: consume past purchases so it can be bought again
				s_billClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,new PurchaseHistoryResponseListener(){					
					@Override
					public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {	
						// Consumes happen only when the history query succeeds with a list; the
						// failure toast and buyover below run without waiting for this result.
						if (responseCode == BillingClient.BillingResponse.OK
				                && purchasesList != null) {
						for(Purchase purchase : purchasesList){
							s_billClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener(){
		                  		@Override
		          				public void onConsumeResponse(int responseCode, String purchaseToken) {				
		          				}
		                    });
		             
							}	
						}	
						}				
				});
			}else {
				// Codes not listed here, user cancel among them, keep the plain message.
				if(responseCode==BillingClient.BillingResponse.SERVICE_UNAVAILABLE){
					mTips+=":Network connection is down";
				}else if(responseCode==BillingClient.BillingResponse.BILLING_UNAVAILABLE){
					mTips+=":Billing API version is not supported for the type requested";
				}else if(responseCode==BillingClient.BillingResponse.ITEM_UNAVAILABLE){
					mTips+=":Requested product is not available for purchase";
				}else if(responseCode==BillingClient.BillingResponse.DEVELOPER_ERROR){
					mTips+=":Please contact the developer";
				}
			}
			Toast.makeText(sContext, mTips, Toast.LENGTH_LONG).show();
			buyover(mPayIndex, 0);	             		 
			// After this reset, the success branch above ignores later updates until pay stores a
			// new index.
			mPayIndex=-1;
		}
	}
	private static String m_versionId;

}
