/*
 * Shows an image for one of two other packages and logs each show, close and tap to TalkingData
 * with the current package name. The image and package come from a static index that advances
 * through four slots on each launch, so the rotation carries over between instances within the
 * process. Tapping the image opens that package's Play Store page with a referrer, then closes the
 * activity.
 */
package com.ixrotor.fangkong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class hutuiActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hutui_layout);
		ImageView img=findViewById(R.id.imageView_ht);
		ImageButton exit=findViewById(R.id.hutui_exit);
		// An alpha of 125 out of 255 makes the exit button's background about half transparent.
		exit.getBackground().setAlpha(125);
		Map<String,String> param=new HashMap<String,String>();
		// The package is read before m_imgidx advances, so it matches the image chosen below. At
		// index 0, the first package is logged, img_cooking1 is shown and the index becomes 1;
		// index 3 wraps back to 0.
		param.put("package", m_packages[m_imgidx]);
		m_curPackage=m_packages[m_imgidx];
		TalkingDataGA.onEvent("show_chaping", param);
		if(m_imgidx==0){
			m_imgidx=1;
			img.setImageResource(R.drawable.img_cooking1);

		}else if(m_imgidx==1){
			m_imgidx=2;
			img.setImageResource(R.drawable.img_ww1);

		}else if(m_imgidx==2){
			m_imgidx=3;
			img.setImageResource(R.drawable.img_cooking2);
		}else if(m_imgidx==3){
			m_imgidx=0;
			img.setImageResource(R.drawable.img_ww2);
		}
		
		img.setClickable(true);		
		img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				keyClickAds(v);
			}
		});
		exit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				keyExitHutui(v);
			}
		});
		
	}
	private void keyExitHutui(View v){
		Map<String,String> param=new HashMap<String,String>();
		param.put("package", m_curPackage);
		TalkingDataGA.onEvent("exit_chaping", param);
		finish();
	}
	private void keyClickAds(View v){
		Map<String,String> param=new HashMap<String,String>();
		param.put("package", m_curPackage);
		TalkingDataGA.onEvent("click_chaping", param);
		toGooglePlay(m_curPackage);
		
	}
	private void toGooglePlay(String pkg){
		Intent intent= new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri data=Uri.parse("https://play.google.com/store/apps/details?id="+pkg+"&referrer=utm_source%3Dhutui_cs%26utm_medium%3Dhutui_cs%26utm_term%3Dhutui_cs%26utm_content%3Dhutui_cs%26utm_campaign%3Dhutui_cs");
		intent.setData(data);
		intent.setPackage("com.android.vending");
		try{
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The activity closes whether or not the store page could be opened.
		finish();

		
	}
	/**
	 * Static, so it survives between launches of this activity and drives the image rotation.
	 */
	private static int m_imgidx=0;
	private String[] m_packages={"com.pizza.food.hotdog.simgame","com.ixrotor.strategy.ww2","com.pizza.food.hotdog.simgame","com.ixrotor.strategy.ww2"};
	private String m_curPackage="com.pizza.food.hotdog.simgame";
}
